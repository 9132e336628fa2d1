/*
 * Builds the header card of a workout result screen. onCreateView inflates one layout, binds its
 * views, runs the initExtra hook, then fills the title, icon, rep count, elapsed time and calories
 * from abstract getters that subclasses supply. Taps on the hint and link texts go to the host
 * activity when it implements OnTopCardClickListener, while the repeat and share views call the
 * abstract onDoItAgain and onShare; each of these clicks is also logged through EventLogger. The
 * bound views are fields shared by all these methods, so none of them work before onCreateView has
 * run.
 */
package app.bmi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import java.util.Locale;

import app.analytics.AnalyticsTracker;
import analytics.EventLogger;
import fat.burnning.plank.fitness.loseweight.R;

public abstract class BaseResultHeaderFragment extends BaseLifecycleFragment implements View.OnClickListener {

    public Button doItAgainButton;
    protected Guideline topGuideline;
    protected View shareView;
    protected ImageView leftImage;
    protected ImageView rightImage;
    protected ImageView iconImage;
    public TextView subtitleText;

    protected Guideline bottomGuideline;
    protected TextView hintText;
    protected TextView linkText;
    protected TextView unitText;
    protected TextView countText;
    protected TextView caloriesText;
    protected TextView labelText;
    protected TextView timeText;
    protected TextView titleText;
    /**
     * Host activity, set in onAttach and again in onCreateView; refreshCalories and onClick use it
     * for strings, event logging and the top-card callback.
     */
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned here as well as in onAttach, so activity holds whatever getActivity() returns by the time the
        // views are built.
        activity = getActivity();

        View view = inflater.inflate(R.layout.fragment_header, null);
        bindViews(view);

        // initExtra runs after the views are bound but before initViews reads the abstract
        // getters, so a subclass override can prepare its data or adjust views here.
        initExtra();
        initViews();

        return view;
    }

    @Override
    protected String getLogTag() {
        return "BaseResultHeaderFragment";
    }

    /**
     * Implemented by the host activity to receive taps on the hint or link text; onClick checks it
     * with instanceof, so hosts that do not implement it are skipped.
     */
    public interface OnTopCardClickListener {
        /**
         * 点击顶部卡路里
         */
        void onTopCardClick();
    }

    protected void bindViews(View view) {
        countText = view.findViewById(R.id.count_view);
        timeText = view.findViewById(R.id.time_text);
        caloriesText = view.findViewById(R.id.calories_text);

        linkText = view.findViewById(R.id.link_text);
        hintText = view.findViewById(R.id.hint_text);
        unitText = view.findViewById(R.id.unit_text);

        titleText = view.findViewById(R.id.title_text);
        iconImage = view.findViewById(R.id.icon_image);
        doItAgainButton = view.findViewById(R.id.bt_do_again);
        shareView = view.findViewById(R.id.tv_share);
        subtitleText = view.findViewById(R.id.subtitle_text);

        leftImage = view.findViewById(R.id.left_image);
        labelText = view.findViewById(R.id.label_text);
        rightImage = view.findViewById(R.id.right_image);

        topGuideline = view.findViewById(R.id.left_top_guideline);
        bottomGuideline = view.findViewById(R.id.left_bottom_guideline);
    }

    protected void initExtra() {
        // 空实现, 供子类重写
    }

    protected void initViews() {
        linkText.setOnClickListener(this);
        hintText.setOnClickListener(this);

        try {
            // Catches any Throwable from the icon lookup or setImageResource, so a bad icon id
            // leaves the image unset while the rest of initViews still runs.
            iconImage.setImageResource(getIconResId());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String titleTextString = getTitleText();
        titleText.setText(titleTextString);

        long time = getDurationMillis();
        int count = getCount();
        updateStats(count, time);

        String source = "From 结果页";
        refreshCalories(source);
        doItAgainButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    public void updateStats(int count, long time) {
        countText.setText(String.valueOf(count));


        // Only counts above 1 take the plural label, so both 0 and 1 show the singular.
        if (count > 1) {
            unitText.setText(R.string.results_reps);
        } else {
            unitText.setText(R.string.results_rep);
        }

        // time is treated as milliseconds: 125500 gives 125 seconds, which splits into 2 minutes
        // and 5 seconds and shows as 02:05. %02d pads but does not cap, so 100 minutes shows as
        // 100:00.
        long seconds = time / 1000;

        long minutes = seconds / 60;
        seconds = seconds % 60;

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        timeText.setText(String.format(Locale.ENGLISH, "%02d", minutes) + ":" + String.format(Locale.ENGLISH, "%02d", seconds));
    }

    public void refreshCalories(String source) {
        Log.e("-refreshCal-", "refreshCal");
        // The hint is made INVISIBLE rather than GONE, so it keeps its layout space while the
        // calories value is shown.
        hintText.setVisibility(View.INVISIBLE);

        caloriesText.setVisibility(View.VISIBLE);
        double calories = getCalories();
        // Math.round rounds half up, so 123.5 shows as 124 and 123.4 shows as 123.
        caloriesText.setText(String.valueOf((long) (Math.round(calories))));
        linkText.getPaint().setUnderlineText(false);
        linkText.setText(activity.getString(R.string.results_burned));
    }

    protected abstract int getCount();

    protected abstract long getDurationMillis();

    protected abstract double getCalories();

    protected abstract String getTitleText();

    protected abstract int getIconResId();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int i_d = v.getId();
        // The hint and link text share one action: notify the host if it implements
        // OnTopCardClickListener, then log the event to both EventLogger and AnalyticsTracker.
        if (i_d == R.id.hint_text || i_d == R.id.link_text) {
            if (activity instanceof OnTopCardClickListener) {
                ((OnTopCardClickListener) activity).onTopCardClick();
            }
            EventLogger.logEvent(activity, "结果页", "点击顶部卡路里");
            String msg = "结果页-点击顶部卡路里";
            AnalyticsTracker.getInstance().log(msg);
        } else if (i_d == R.id.bt_do_again) {
            EventLogger.logEvent(activity, "结果页", "点击Do it again");
            onDoItAgain();
        } else if (i_d == R.id.tv_share) {
            EventLogger.logEvent(activity, "结果页", "点击Share");
            onShare();
        }
    }

    /**
     * Subclass hooks, called from onClick after the click has been logged.
     */
    protected abstract void onDoItAgain();

    protected abstract void onShare();
}
