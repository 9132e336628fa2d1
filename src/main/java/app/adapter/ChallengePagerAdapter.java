package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalor.workouthelper.vo.DayVo;

import java.util.ArrayList;

import app.promo.PrefsStore;
import app.ui.UiUtils;
import app.workout3.WorkoutPlanUtils;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Pages of the challenge tab: one card per challenge day with the day's goal, the best plank
 * record and a Go button that reports the page's position.
 */
public class ChallengePagerAdapter extends PagerAdapter {

    public interface OnDayClickListener {
        void onDayClick(int dayIndex);
    }

    private final Context context;
    private final ArrayList<DayVo> days;
    private int currentIndex = 0;
    private int planIndex = 0;
    private OnDayClickListener listener;

    public ChallengePagerAdapter(Fragment fragment, ArrayList<DayVo> days) {
        // The fragment must be attached here, since this context inflates every page.
        this.context = fragment.getContext();
        // A null list is treated as empty.
        this.days = days == null ? new ArrayList<DayVo>() : days;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPlanIndex(int planIndex) {
        this.planIndex = planIndex;
    }

    /** The page the tab shows first. */
    public int getCurrentPosition() {
        // Whatever setCurrentIndex stored; it is not checked against getCount.
        return currentIndex;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.lw_item_level_list_challenge, container, false);
        DayVo day = days.get(position);
        ImageView cover = view.findViewById(R.id.rr_cover_bg);
        // The same plan background on every page; set the plan index before pages are built.
        cover.setBackgroundResource(WorkoutPlanUtils.getPlanBgRes(planIndex));
        cover.setImageResource(R.drawable.icon_challenge);
        ((TextView) view.findViewById(R.id.tv_title)).setText(context.getString(R.string.plank_challenge_name)
                + " " + WorkoutPlanUtils.getDayTitle(context, position));
        ((TextView) view.findViewById(R.id.tv_challenge_title)).setText(R.string.goal);
        ((TextView) view.findViewById(R.id.tv_challenge_best_record)).setText(UiUtils.formatDuration(day.exerciseTime));
        // The best record is the same on every page and is read from prefs each time a page is
        // built; 0 or less shows no_record.
        int record = PrefsStore.getBestPlankRecord(context);
        TextView recordText = view.findViewById(R.id.tv_minus);
        if (record > 0) {
            recordText.setText(context.getString(R.string.best_record) + " " + UiUtils.formatDuration(record));
        } else {
            recordText.setText(R.string.no_record);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The page position is passed as the day index.
                    listener.onDayClick(position);
                }
            }
        };
        view.findViewById(R.id.btn_start).setOnClickListener(click);
        // The whole card and the Go button share one listener.
        view.setOnClickListener(click);
        // The view is both added and returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
