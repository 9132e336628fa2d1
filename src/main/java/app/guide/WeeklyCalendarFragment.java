/*
 * Shows all-time workout totals and a seven-day strip for the current week, with today highlighted
 * and days that have workouts marked as completed. updateSummary and buildWeekCalendar run
 * together from initData, onResume and refresh. buildWeekCalendar rebuilds the strip from scratch,
 * stores each day cell in dayViews under its formatted date, and records weekStartTime and
 * weekEndTime. 300 ms later, the completed days in that range are queried on a background thread
 * and posted back through handler to mark the matching cells. Tapping the strip or the history row
 * opens the history screen.
 */
package app.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LWHistoryActivity;

import java.util.Calendar;
import java.util.HashMap;

import base.BaseFragment;

import app.data.DataPoint2;
import app.workout2.AppUtils;
import app.workout3.WorkoutDbUtils;

import analytics.EventTracker;

import app.promo.CalorieFormatter;
import app.promo.DateUtils;
import analytics.EventLogger;
import app.promo.PrefsStore;

public class WeeklyCalendarFragment extends BaseFragment {

    /**
     * Created with the fragment, so runnables posted to it run on the thread that built the
     * fragment. loadCompletedDays uses it to reach the views from its worker thread.
     */
    private Handler handler = new Handler();
    private TextView currentNumText;
    private TextView calNumText;
    private TextView calTitleText;
    private TextView averageNumText;
    private TextView currentLabel;
    private LinearLayout historyLayout;
    /**
     * Holds the day cell for each shown date, keyed by app.workout2.DateUtils.formatDate of that
     * day; it is cleared and refilled on every rebuild.
     */
    private HashMap<String, View> dayViews = new HashMap<>();
    private long weekStartTime;
    private long weekEndTime;//显示的一周之后第一天
    private LinearLayout calendarLayout;
    private int firstDayOfWeek;//0=sunday;1=monday;2=saturday
    /**
     * The start of today, set again on each rebuild.
     */
    private long selectedTime;


    private void onHistoryClick(View v) {
        openHistory();
    }

    private void onCalendarClick(View v) {
        openHistory();
    }

    private void openHistory() {
        // Both checks keep the history screen from being started by a detached fragment.
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        EventLogger.logEvent(getActivity(), "LWCalendarActivity", "点击records", "");
        EventTracker.logEvent(getActivity(), "LWCalendarActivity-点击records");

        Intent intent = new Intent(getActivity(), LWHistoryActivity.class);
        startActivity(intent);
    }


    private void startLoadingCompletedDays() {
        if (!isAdded()) {
            return;
        }
        // Skipped when the strip has no cells, since there would be nothing to mark. Each call
        // starts a new thread.
        if (dayViews.size() > 0) {
            // Load completed days
            new Thread(() -> loadCompletedDays()).start();
        }
    }

    private void loadCompletedDays() {
        // Runs off the main thread. The query covers weekStartTime up to weekEndTime, the day
        // after the last shown cell, and a null result leaves the cells in their default state.
        final HashMap<String, ?> map = WorkoutDbUtils.getWorkoutsByDay(getActivity(),
                weekStartTime, weekEndTime);
        if (map == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyCompletedDays(map);
            }
        });
    }

    /**
     * Show completed days on calendar
     */
    private void applyCompletedDays(HashMap<String, ?> completedDays) {
        if (!isAdded()) {
            return;
        }
        try {
            // Show completed days on calendar
            HashMap<String, String> reviewMonths = new HashMap<>();
            // Only days in this week's views are marked. Keys come from app.workout2.DateUtils.formatDate, so
            // both sides must use the same key form.
            for (String date : completedDays.keySet()) {
                if (dayViews.containsKey(date)) {
                    View dayView = dayViews.get(date);
                    
                    ImageView image = dayView.findViewById(R.id.image_week_day);
                    image.setImageResource(R.drawable.ic_calendar_completed);
                    
                    TextView textDate = dayView.findViewById(R.id.text_week_date);
                    textDate.setVisibility(View.GONE);
                    
                    View leftItem = dayView.findViewById(R.id.view_complete_left);
                    View rightItem = dayView.findViewById(R.id.view_complete_right);
                    
                    // The right connector is tinted when the next day is also completed, drawn
                    // transparent when only the previous day is, and hidden for a lone day; the
                    // left connector mirrors this. For example, with Monday and Tuesday completed,
                    // Monday gets a transparent left and a tinted right, while Tuesday gets a
                    // tinted left and a transparent right.
                    if(completedDays.containsKey(app.workout2.DateUtils.addDays(date, 1))){
                        rightItem.setBackgroundColor(Color.parseColor("#407487FF"));
                        rightItem.setVisibility(View.VISIBLE);
                    }else if(completedDays.containsKey(app.workout2.DateUtils.addDays(date, -1))){
                        rightItem.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        rightItem.setVisibility(View.VISIBLE);
                    }else{
                        rightItem.setVisibility(View.GONE);
                    }
                    
                    if(completedDays.containsKey(app.workout2.DateUtils.addDays(date, -1))){
                        leftItem.setBackgroundColor(Color.parseColor("#407487FF"));
                        leftItem.setVisibility(View.VISIBLE);
                    }else if(completedDays.containsKey(app.workout2.DateUtils.addDays(date, 1))){
                        leftItem.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        leftItem.setVisibility(View.VISIBLE);
                    }else{
                        leftItem.setVisibility(View.GONE);
                    }

                    reviewMonths.put(date, date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSummary() {
        // Update total summary
        DataPoint2 total = WorkoutDbUtils.getTotalSummary(getActivity());
        // A null total leaves the previous numbers on screen.
        if (total != null) {
            int totalCount = total.count;
            long totalTime = total.time;
            double totalValue = CalorieFormatter.round(total.value, 1);

            // The plural label is used only for more than one workout, so 0 and 1 both show the
            // singular. Time is divided by 1000 before formatting, and calories are rounded to one
            // decimal.
            currentLabel.setText(totalCount > 1 ? getResources().getString(R.string.workouts) : getResources().getString(R.string.workout));
            currentNumText.setText(String.valueOf(totalCount));
            averageNumText.setText(AppUtils.formatHoursMinutesSeconds((int) (totalTime / 1000)));
            calNumText.setText(String.valueOf(totalValue));
        }
    }

    private void buildWeekCalendar() {
        // Build one calendar item per week day
        String[] weeks = getResources().getStringArray(R.array.week_abbr);

        firstDayOfWeek = PrefsStore.getInt2(getContext(), "first_day_of_week", 0);
        selectedTime = DateUtils.getDayStart(System.currentTimeMillis());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(selectedTime);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. add is how many days to step back to
        // the week's first day, and position is today's index in the strip. With Sunday first, a
        // Wednesday (4) gives add -3 and position 3.
        int w = date.get(Calendar.DAY_OF_WEEK);
        int add = -w + 1;
        int position = w - 1;
        new StringBuilder().append("mSelectedTime=====").append(selectedTime);
        new StringBuilder().append("dayOfWeek=====").append(w);
        // With Monday first, a Sunday steps back 6 days and sits at position 6. Any other day
        // steps back to Monday, so a Wednesday gives add -2 and position 2.
        if (firstDayOfWeek == 1) {
            // monday
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                add = -7 + 1;
                position = w + 5;
                date.add(Calendar.DAY_OF_MONTH, add);
            } else {
                add = Calendar.MONDAY - date.get(Calendar.DAY_OF_WEEK);
                position = w - 2;
                date.add(Calendar.DAY_OF_MONTH, add);
            }
        } else if (firstDayOfWeek == 2) {
            // saturday
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                // With Saturday first, Saturday itself starts the week at position 0. Any other
                // day steps back w days, so a Wednesday (4) lands on the previous Saturday and
                // sits at position 4.
                add = 0;
                position = 0;
                date.add(Calendar.DAY_OF_MONTH, add);
            } else {
                add = -w;
                position = date.get(Calendar.DAY_OF_WEEK);
                date.add(Calendar.DAY_OF_MONTH, add);
            }
        } else {
            date.add(Calendar.DAY_OF_MONTH, add);
        }
        // weekStartTime is the start of the first shown day, since selectedTime was already the
        // start of a day.
        weekStartTime = date.getTimeInMillis();

        // Both are cleared because this method runs on every resume and refresh; without that,
        // cells and keys from the previous build would pile up.
        dayViews.clear();
        calendarLayout.removeAllViews();

        // Each day
        for (int i = 0; i < weeks.length; i++) {
            // The cell is inflated without a parent, so its layout params are set here; weight 1
            // lets the cells share the row evenly.
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_weekly_calendar_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1f;
            view.setLayoutParams(layoutParams);

            TextView weekAbbr = view.findViewById(R.id.text_week_abbr);
            weekAbbr.setText(weeks[i]);

            // week_abbr is read as Sunday-first. Monday-first shifts each label by one and wraps
            // Sunday to the end, while Saturday-first puts entry 6 first and shifts the rest by
            // one. The remapping reads indexes up to 6, so the array needs at least seven entries.
            if (firstDayOfWeek == 1) {
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        weekAbbr.setText(weeks[i + 1]);
                        break;
                    case 6:
                        weekAbbr.setText(weeks[0]);
                        break;
                }
            } else if (firstDayOfWeek == 2) {
                switch (i) {
                    case 0:
                        weekAbbr.setText(weeks[6]);
                        break;
                    case 1:
                        weekAbbr.setText(weeks[0]);
                        break;
                    case 2:
                        weekAbbr.setText(weeks[1]);
                        break;
                    case 3:
                        weekAbbr.setText(weeks[2]);
                        break;
                    case 4:
                        weekAbbr.setText(weeks[3]);
                        break;
                    case 5:
                        weekAbbr.setText(weeks[4]);
                        break;
                    case 6:
                        weekAbbr.setText(weeks[5]);
                        break;
                }
            } else {
                weekAbbr.setText(weeks[i]);
            }

            TextView dateText = view.findViewById(R.id.text_week_date);
            dateText.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            
            ImageView fgRound = view.findViewById(R.id.image_week_day);
            // The cell is stored before date advances, so each key names the day shown in that
            // cell.
            dayViews.put(app.workout2.DateUtils.formatDate(date.getTimeInMillis()) + "", view);

            fgRound.setImageResource(R.drawable.bg_gray_circle);
            // Only the cell at position, which is today, gets the dark round background with white
            // 16 sp text; every other cell keeps the gray circle.
            if (i <= position) {
                if (i == position) {
                    fgRound.setImageResource(R.drawable.bg_black_round);
                    dateText.setTextColor(getResources().getColor(R.color.white));
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }
            calendarLayout.addView(view);
            // After the last pass, date points to the day after the shown week, which becomes
            // weekEndTime.
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendarLayout.setOnClickListener(view1 -> onCalendarClick(view1));

        weekEndTime = date.getTimeInMillis();

        // Completed days load 300 ms later, once the new cells are in place.
        handler.postDelayed(() -> startLoadingCompletedDays(), 300);
    }

    @Override
    public void initViews() {
        currentNumText = findView(R.id.current_num_tv);
        calNumText = findView(R.id.cal_num_tv);
        calTitleText = findView(R.id.cal_title_tv);
        averageNumText = findView(R.id.average_num_tv);

        currentLabel = findView(R.id.current_tv);

        historyLayout = findView(R.id.ll_history);
        calendarLayout = findView(R.id.calendar_view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_calendar;
    }

    @Override
    public void initData() {
        updateSummary();
        buildWeekCalendar();

        historyLayout.setOnClickListener(view -> onHistoryClick(view));
    }

    @Override
    public void onResume() {
        // Rebuilding on every resume moves the highlight when the day changes and refreshes the
        // totals and completed marks.
        super.onResume();
        updateSummary();
        buildWeekCalendar();
    }

    /**
     * A public entry point that runs the same summary update and rebuild for callers outside the
     * fragment.
     */
    public void refresh() {
        updateSummary();
        buildWeekCalendar();
    }
}
