/*
 * Lets the user pick an integer between minNumber and maxNumber, both inclusive, shown with a
 * title and a unit. setValues must supply the values before the view is built, since onCreate only
 * restores them from saved state, and onSaveInstanceState writes them back under the same keys.
 * Taps on the minus and plus buttons step by one and report the new value to the listener. Holding
 * a button starts repeatHandler, which steps every 100 ms until the finger lifts, and the value is
 * reported on release. The set button reports the current value.
 */
package app.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fat.burnning.plank.fitness.loseweight.R;

public class SetNumberFragment extends Fragment {


  private TextView titleView, numberView, unitView;
  private ImageButton subButton, addButton;
  private TextView cancelButton;
  private TextView setButton;

  private String tip, unit;
  /**
   * fromSource is only carried through setValues and the saved state in this class.
   */
  private int minNumber, maxNumber, currentNumber,fromSource;


  public interface NumberChangeListener {
    void onNumberChanged(int number);
  }

  private NumberChangeListener numberChangeListener;


  private void bindViews(View view) {

    titleView = view.findViewById(R.id.title);
    numberView = view.findViewById(R.id.number);
    unitView = view.findViewById(R.id.unit);
    cancelButton = view.findViewById(R.id.btn_cancel);
    setButton = view.findViewById(R.id.btn_set);
    subButton = view.findViewById(R.id.btn_sub);
    addButton = view.findViewById(R.id.btn_add);

  }

  private void initData() {


  }
  private final int MSG_INCREASE = 0;
  private final int MSG_DECREASE = 1;
  // 长按时每100ms重复加减一次，直到手指抬起
  private Handler repeatHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Example with min 1, max 5 and value 4: holding plus shows 5 after the first message and
      // then 5 on every later tick.
      if (msg.what == MSG_INCREASE){
        if (currentNumber < maxNumber) currentNumber++;
      } else if (msg.what == MSG_DECREASE){
        if (currentNumber > minNumber) currentNumber--;
      }
      // The listener is not told during repeats, only on release.
      numberView.setText(currentNumber + "");
      // Each message re-sends itself, so the loop stops only when ACTION_UP removes all messages;
      // at a bound the value stops changing but the loop keeps running.
      repeatHandler.sendEmptyMessageDelayed(msg.what, 100);
    }
  };
  private void setupListeners() {
    titleView.setText(tip);
    numberView.setText(currentNumber + "");
    unitView.setText(unit);
    subButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // At minNumber the tap does nothing and the listener is not called.
        if (currentNumber > minNumber) {
          currentNumber--;
          numberView.setText(currentNumber + "");
          if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(currentNumber);
          }
        }
      }
    });
    subButton.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (repeatHandler != null) repeatHandler.sendEmptyMessage(MSG_DECREASE);
          return false;
      }
    });
    subButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false keeps the normal click and long-click handling. On release the repeat
        // stops and the value is reported, even if it did not change.
        if (event.getAction() == MotionEvent.ACTION_UP){
          if (repeatHandler != null) repeatHandler.removeCallbacksAndMessages(null);
          if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(currentNumber);
          }
        }
        return false;
      }
    });

    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // At maxNumber the tap does nothing.
        if (currentNumber < maxNumber) {
          currentNumber++;
          numberView.setText(currentNumber + "");
          if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(currentNumber);
          }
        }
      }
    });
    addButton.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (repeatHandler != null) repeatHandler.sendEmptyMessage(MSG_INCREASE);
        return false;
      }
    });
    addButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
          if (repeatHandler != null) repeatHandler.removeCallbacksAndMessages(null);
          if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(currentNumber);
          }
        }
        return false;
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


      }
    });
    setButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (numberChangeListener != null) {
          numberChangeListener.onNumberChanged(currentNumber);
        }

      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = savedInstanceState;
    // Only a recreated fragment has a bundle; on first creation the fields keep what setValues
    // stored.
    if (bundle != null) {
      tip = bundle.getString("tip");
      unit = bundle.getString("number_unit");
      minNumber = bundle.getInt("min");
      maxNumber = bundle.getInt("max");
      currentNumber = bundle.getInt("current_number");
      fromSource = bundle.getInt("from");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_set_number, null);
    bindViews(view);
    initData();
    setupListeners();
    return view;
  }

  /**
   * Must run before onCreateView, which copies these values into the views once; later calls don't
   * update the shown texts.
   */
  public void setValues(String tip, String unit, int min, int max, int currentNumber,int from) {
    this.tip = tip;
    this.unit = unit;
    this.minNumber = min;
    this.maxNumber = max;
    this.currentNumber = currentNumber;
    this.fromSource = from;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Bundle bundle = outState;
    if (bundle != null) {
      bundle.putString("tip", tip);
      bundle.putString("number_unit", unit);
      bundle.putInt("min", minNumber);
      bundle.putInt("max", maxNumber);
      // These keys must match the ones read in onCreate.
      bundle.putInt("current_number", currentNumber);
      bundle.putInt("from",fromSource);
    }
  }

  /**
   * A null listener is allowed; every notify checks for it.
   */
  public void setNumberChangeListener(NumberChangeListener listener) {
    this.numberChangeListener = listener;
  }
}
