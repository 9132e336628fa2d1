package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Profile step after the weight/height dialog: gender (1 = male, 2 = female) and birth month
 * (year and month; the time passed on is the first day of that month). Save reports both,
 * Previous goes back to the weight/height dialog, and every close reports onDialogDismissed.
 */
public class BirthMonthDialog extends DialogFragment {
    public static final int MIN_YEAR = 1900;
    public static final int DEFAULT_AGE = 30;

    /**
     * Female (2) by default; any value other than 1 is shown and saved as female.
     */
    private int gender = 2;
    private long birthTime = 0L;
    private BirthSelectionListener listener;

    private RadioGroup genderGroup;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    public void setInitialValues(int gender, long birthTime, BirthSelectionListener listener) {
        this.gender = gender;
        this.birthTime = birthTime;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_birth_month, container, false);
        genderGroup = v.findViewById(R.id.gender_group);
        yearPicker = v.findViewById(R.id.year_picker);
        monthPicker = v.findViewById(R.id.month_picker);

        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        // With no saved birth time (0 or less), the preselected year is DEFAULT_AGE years before
        // now.
        if (birthTime > 0) {
            birth.setTimeInMillis(birthTime);
        } else {
            birth.add(Calendar.YEAR, -DEFAULT_AGE);
        }
        yearPicker.setMinValue(MIN_YEAR);
        // Years run from MIN_YEAR to the current year, and wrapping is off so scrolling stops at
        // both ends.
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(birth.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months count from 0, while the picker shows 1 to 12.
        monthPicker.setValue(birth.get(Calendar.MONTH) + 1);
        genderGroup.check(gender == 1 ? R.id.gender_male : R.id.gender_female);

        v.findViewById(R.id.btn_previous).setOnClickListener(view -> {
            // The listener is read into a local before the dismiss, and onPrevious goes to that
            // listener afterwards.
            BirthSelectionListener l = listener;
            dismissAllowingStateLoss();
            if (l != null) {
                l.onPrevious();
            }
        });
        v.findViewById(R.id.btn_save).setOnClickListener(view -> {
            int selectedGender = genderGroup.getCheckedRadioButtonId() == R.id.gender_male ? 1 : 2;
            long time = getBirthTime();
            // onSave is called before the dismiss, so it comes ahead of onDialogDismissed.
            if (listener != null) {
                listener.onSave(selectedGender, time);
            }
            dismissAllowingStateLoss();
        });
        return v;
    }

    /** The first day (00:00) of the picked month. */
    public long getBirthTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight on the 1st in the default time
        // zone.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This fires on every close: Save, Previous, back or a tap outside.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    public interface BirthSelectionListener {
        void onSave(int gender, long birthTime);

        void onDialogDismissed();

        void onPrevious();
    }
}
