/*
 * Lets the user pick a plank challenge duration on a wheel, then launches the workout screen with
 * it. initData loads a workout, fills the wheel from a static table of durations and preselects
 * the stored time by matching value; each wheel selection rewrites the title as hh:mm:ss. The
 * start button writes the chosen seconds into the first action of the loaded list and into
 * preferences, then opens LWDoActionActivity flagged as a challenge and closes this screen. Back,
 * from the toolbar or the hardware key, logs an event and returns to LWIndexActivity.
 */
package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.entity.WheelItem;
import cn.qqtheme.framework.widget.WheelView;

import com.android.utils.reminder.ReminderScheduler;
import base.BaseActivity;
import workout.WorkoutManager;
import workout.WorkoutRepository;
import app.promo.FontManager;
import app.promo.PrefsStore;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import analytics.EventTracker;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import app.workout2.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChallengeSettingActivity extends BaseActivity {

    private TextView titleView;
    private WheelView timeWheel;
    private View startButton;

    private ArrayList<ActionListVo> actionList = new ArrayList<>();

    private boolean isStarted = false;

    /**
     * Descending durations in seconds, shared by all instances; a wheel index maps straight into
     * this list.
     */
    private static final List<TimeItem> TIME_ITEMS = new ArrayList<>();

    static {
        // 5 h down to 1 h in 5-minute steps: 18000, 17700 and so on down to 3600, which is 49
        // entries.
        for (int time = 5 * 3600; time >= 3600; time -= 5 * 60) {
            TIME_ITEMS.add(new TimeItem(time));
        }

        // Continues the descent from just under 1 h to 10 min in 30-second steps: 3570 down to
        // 600, which is 100 entries.
        for (int time = 3570; time >= 600; time -= 30) {
            TIME_ITEMS.add(new TimeItem(time));
        }

        // 590 down to 10 s in 10-second steps, 59 entries, for 208 in total.
        for (int time = 590; time >= 10; time -= 10) {
            TIME_ITEMS.add(new TimeItem(time));
        }
    }

    /**
     * Wheel entry holding a duration in seconds, its unit label from formatDuration and its clock
     * text from formatClock.
     */
    static class TimeItem implements WheelItem {

        private final String name;
        private final int value;
        private final String formatedText;

        public TimeItem(int value) {
            this.name = formatDuration(value);
            this.value = value;
            this.formatedText = formatClock(value);
        }

        @Override
        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public String getFormattedText() {
            return formatedText;
        }

        /**
         * Equality depends on the value alone, so indexOf can find the list entry that matches a
         * freshly built TimeItem for the saved time.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            TimeItem timeItem = (TimeItem) o;
            if (this.value != timeItem.value)
                return false;

            return true;
        }
    }

    @Override
    public void initViews() {
        startButton = findViewById(R.id.btn_start);

        titleView = (TextView) findViewById(R.id.tv_title);
        timeWheel = (WheelView) findViewById(R.id.wv_time);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_setting;
    }

    @Override
    public void initData() {
        // If no workout comes back, setup stops here: the wheel stays unconfigured and the start
        // button gets no listener.
        WorkoutVo workoutVo = WorkoutRepository.getWorkout(WorkoutManager.getInstance(), 7, 0);
        if (workoutVo == null) {
            return;
        }
        // The list is kept so startWorkout can overwrite the first action's time.
        actionList = (ArrayList) workoutVo.getDataList();

        timeWheel.setOffset(2);
        timeWheel.setCycleDisable(true);

        //use weight
        timeWheel.setUseWeight(true);
        timeWheel.setTextColor(getResources().getColor(R.color.md_text_gray), getResources().getColor(R.color.md_text_black));
        timeWheel.setTextSize(20);

        Typeface typeFace = FontManager.getInstance().getTypeface();
        timeWheel.setTypeface(typeFace);

        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setThick((float) AppUtils.dpToPx(this, 4));
        dividerConfig.setColor(getResources().getColor(R.color.td_main_blue));
        timeWheel.setDividerConfig(dividerConfig);

        timeWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int position) {
                // position indexes TIME_ITEMS because that same list is passed to setItems below.
                titleView.setText(getResources().getString(R.string.goal) + " "
                        + TIME_ITEMS.get(position).getFormattedText());
            }
        });

        // Built only to supply the title text and to look up its index; the equal entry in
        // TIME_ITEMS is the one that gets selected.
        TimeItem currentTime = new TimeItem(PrefsStore.getPlankChallengeTime(this));

        titleView.setText(getResources().getString(R.string.goal) + " "
                + currentTime.getFormattedText());

        // indexOf relies on TimeItem.equals; for example, a stored 90 matches the 90-second entry.
        timeWheel.setItems(TIME_ITEMS, TIME_ITEMS.indexOf(currentTime));

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkout();
            }
        });
    }

    @Override
    public void initListeners() {
        initActionBar();
    }

    public void initActionBar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Logs the toolbar back tap, navigates away, and then still falls through to the
            // superclass handler.
            EventTracker.sendEvent(this, "ChallengeSettingActivity", "点击返回-左上角");
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the hardware back key, so only goBack's navigation runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventTracker.sendEvent(this, "ChallengeSettingActivity", "点击返回-硬件返回");
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the index screen explicitly instead of returning to a previous one, then closes this
     * screen.
     */
    private void goBack() {
        Intent i = new Intent(this, LWIndexActivity.class);
        startActivity(i);
        finish();
    }

    private void startWorkout() {
        try {
            // Keeps repeated taps from launching the workout more than once; this class never
            // clears the flag.
            if (isStarted) {
                return;
            }

            EventTracker.sendEvent(this, "开始运动", AppUtils.getLevelTag(this) + "-" + AppUtils.getDayTag(this) + "-" + AppUtils.getStageTag(this));


            isStarted = true;

            // Reminders are rescheduled before the workout screen starts.
            ReminderScheduler.rescheduleAll(this, true);
            Intent intent = new Intent(this, LWDoActionActivity.class);

            // The selected wheel index maps to seconds; for example, index 0 gives 18000.
            int seconds = TIME_ITEMS.get(timeWheel.getSelectedIndex()).getValue();

            // The first action in the loaded list gets the chosen duration, and the stored value
            // is what initData preselects on the next visit.
            actionList.get(0).time = seconds;
            PrefsStore.setPlankChallengeTime(this, seconds);

            intent.putExtra("is_challenge", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Builds a short unit label. Under 60 s it gives a value such as "45 s"; under an hour it
     * gives minutes plus any nonzero seconds, so 150 gives "2 m 30 s". From one hour up it writes
     * the hour count and "h", then minutes and seconds only when they are nonzero.
     */
    public static String formatDuration(long seconds) {

        StringBuilder sb = new StringBuilder();

        if (seconds < 60) {
            sb.append(String.valueOf(seconds)).append(" s");
            return sb.toString();
        }

        if (seconds < 3600) {
            sb.append(String.valueOf(seconds / 60));
            sb.append(" m");

            long s = seconds % 60;
            if (s > 0) {
                sb.append(" ");
                sb.append(s);
                sb.append(" s");
            }
            return sb.toString();
        }

        sb.append(String.valueOf(seconds / 3600));
        sb.append(" h ");

        seconds = seconds % 3600;
        if (seconds / 60 > 0) {
            sb.append(" ");
            sb.append(String.valueOf(seconds / 60));
            sb.append(" m");
        }

        if (seconds % 60 > 0) {
            sb.append(" ");
            sb.append(String.valueOf(seconds % 60));
            sb.append(" s");
        }
        return sb.toString();
    }

    /**
     * Formats seconds as zero-padded hh:mm:ss with English digits. For example, 3725 gives hr 1
     * and a remainder of 125, hence "01:02:05"; 90 gives "00:01:30".
     */
    public static String formatClock(long seconds) {
        long hr = seconds / 3600;
        StringBuilder sb = new StringBuilder();
        // Below one hour the modulo would change nothing, so it is applied only when hours are
        // present.
        if (hr > 0) {
            seconds = seconds % 3600;
        }

        long left = seconds / 60;

        long s = seconds % 60;

        sb.append(String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                hr, left, s));

        return sb.toString();
    }
}
