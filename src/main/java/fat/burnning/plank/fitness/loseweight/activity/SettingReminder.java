package fat.burnning.plank.fitness.loseweight.activity;

import android.view.MenuItem;

import app.reminder.ReminderTimeFragment;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Reminder settings: hosts ReminderTimeFragment (add, edit, delete, repeat days, on/off). Opened
 * from the settings reminder row, from the result page (extra "id" 0x801) and from the reminder
 * notification (extra "from_notification" true).
 */
public class SettingReminder extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_reminder;
    }

    @Override
    public String getPageName() {
        return "SettingReminder";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, ReminderTimeFragment.newInstance(fromNotification))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
