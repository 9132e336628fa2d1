/*
 * Extends the BMI input screen into a post-workout result page: setupInputs fills the inherited
 * weight, height, unit and profile fields from PrefsStore, and the next-card action validates and
 * stores the weight and then opens history. A Google Fit switch connects or disconnects through
 * GoogleFitManager, with a progress dialog that the manager's status LiveData closes. A reminder
 * hint is refreshed on resume, on dialog dismiss and after the share dialog closes. Most entry
 * points return at once when the fragment is not added.
 */
package app.guide;

import app.bmi.BmiInputFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWHistoryActivity;
import fat.burnning.plank.fitness.loseweight.activity.SettingReminder;

import app.data.Workout;
import app.data.weight.WeightDataStore;
import app.googlefit.FitPrefs;
import app.googlefit.GoogleFitManager;
import app.promo.DateUtils;
import app.promo.DensityUtils;
import app.promo.FeedbackUtil;
import app.promo.PrefsStore;
import app.promo.ViewUtils;
import app.promo.WorkoutUtils;
import app.reminder2.ReminderHelper;
import app.workout2.AppUtils;
import app.workout3.UserSettings;
import app.workout3.WorkoutDbUtils;

import analytics.DataLogger;
import analytics.EventTracker;

import app.analytics.AnalyticsTracker;

import app.share.ShareDialog;

import services.ConfigManager;

/**
 * 保存并展示用户体重输入数据的完成状态页面。
 */
public class WeightResultFragment extends BmiInputFragment implements DialogInterface.OnDismissListener {

    /**
     * At most one dialog is referenced at a time: showLoading closes any previous dialog before it
     * creates a new one.
     */
    private ProgressDialog loadingDialog;

    /**
     * Created in onAttach; onActivityResult, onTipClicked and connectGoogleFit all call through
     * it.
     */
    private GoogleFitManager fitHelper;

    /**
     * Pairs the height unit with the weight unit: a weight unit of 1 forces height unit 0, a
     * weight unit of 0 forces height unit 3, and any other weight unit leaves the height unit
     * unchanged.
     */
    private void updateSelectionState() {
        if (unitIndex == 1) {
            if (heightUnitIndex != 0) {
                heightUnitIndex = 0;
            }
        } else if (unitIndex == 0) {
            if (heightUnitIndex != 3) {
                heightUnitIndex = 3;
            }
        }
    }

    private boolean isActivityGone() {
        return (!isAdded()) || hostActivity == null;
    }

    private void openReminderSettings() {
        if (isActivityGone()) {
            return;
        }
        Intent intent = new Intent(hostActivity, SettingReminder.class);
        intent.putExtra("id", 0x801);
        intent.putExtra("from_notification", false);
        hostActivity.startActivity(intent);
    }

    public static WeightResultFragment newInstance() {
        return new WeightResultFragment();
    }

    @Override
    protected void setupFeatures() {
        if (!isAdded()) {
            return;
        }
        // Only config status 0 shows the Google Fit tip, and then the switch mirrors the stored
        // Fit option; any other status hides the tip.
        if (ConfigManager.getInstance().getStatus(hostActivity) == 0) {
            tipView.setVisibility(View.VISIBLE);
            if (!FitPrefs.isOptionEnabled(hostActivity)) {
                toggleSwitch.setChecked(false);
            }
            else {
                toggleSwitch.setChecked(true);
            }
        }
        else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSave(int gender, long ts) {
        if (!isAdded()) {
            return;
        }
        // debugMode is raised on every profile or measurement change here and is cleared only in
        // onNextCardClicked when the host is ExerciseResultActivity.
        UserSettings.getInstance().debugMode = true;
        
        // Stored under the keys that setupInputs reads back, with defaults 2 and 0 when they are
        // absent.
        PrefsStore.saveInt(hostActivity, "user_gender", gender);
        PrefsStore.setUserBirthDate(hostActivity, ts);
        super.onSave(gender, ts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Fit manager sees the result before the base class handles it.
        fitHelper.handleActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setupInputs() {
        if (!isAdded()) {
            return;
        }
        
        currentWeight = WeightDataStore.getLatestWeight(hostActivity);
        unitIndex = PrefsStore.getWeightUnit(hostActivity);

        heightCm = PrefsStore.getLastInputHeight(hostActivity);
        heightUnitIndex = PrefsStore.getHeightUnit(hostActivity);

        // Realigns the stored height unit with the weight unit: a stored weight unit 0 with height
        // unit 0 ends up as height unit 3.
        updateSelectionState();

        profileId = PrefsStore.getInt2(hostActivity, "user_gender", 2);
        profileTime = PrefsStore.getLong2(hostActivity, "user_birth_date", 0L);
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        fitHelper = new GoogleFitManager(ctx);
    }

    @Override
    protected void setupClicks() {
        if (!isAdded()) {
            return;
        }
        super.setupClicks();

        // The observer is tied to this fragment's lifecycle; every status closes the loading
        // dialog, 0 checks the switch, 2 unchecks it, and any other value leaves the switch as it
        // is.
        GoogleFitManager.companion.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (isActivityGone()) {
                    return;
                }
                dismissLoading();
                if (status == 0) {
                    toggleSwitch.setChecked(true);
                }
                else if (status == 2) {
                    toggleSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void setupViewReady() {
    }

    @Override
    protected void onAddReminderClicked() {
        if (!isAdded()) {
            return;
        }
        // The secondary label is visible only when refreshReminderHint found reminder text, so
        // existing reminders open the settings; otherwise a share dialog appears and refreshes the
        // hint when it closes.
        if (secondaryLabel.getVisibility() == View.VISIBLE) {
            openReminderSettings();
        }
        else {
            ShareDialog dialog = new ShareDialog();
            dialog.show(hostActivity, new ShareDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshReminderHint();
                }
            });
        }
    }

    @Override
    protected void onFeedbackClicked() {
        if (!isAdded()) {
            return;
        }
        
        FeedbackUtil.sendFeedback(hostActivity, "");
    }

    @Override
    protected void onTipClicked() {
        if (!isAdded()) {
            return;
        }
        // The switch is not flipped here; it changes only when the status observer reports the
        // outcome of connect or disconnect.
        if (!toggleSwitch.isChecked()) {
            // 已关闭, 点击后尝试开启, 绑定 GoogleFit
            connectGoogleFit();

            EventTracker.logEvent(hostActivity, getPageTag(), "点击绑定GOOGLE FIT-开");
            AnalyticsTracker.getInstance().trackEvent(getPageTag() + "-点击绑定GOOGLE FIT-开");
        }
        else {
            EventTracker.logEvent(hostActivity, getPageTag(), "点击绑定GOOGLE FIT-关");
            AnalyticsTracker.getInstance().trackEvent(getPageTag() + "-点击绑定GOOGLE FIT-关");

            showLoading();
            fitHelper.disconnect();
        }
    }

    @Override
    public void onNextCardClicked() {
        // The steps after this run only when the save succeeds, so an out-of-range weight keeps
        // the user on this screen.
        if (saveWeightResult()) {
            WeightDataStore.syncAllQuietly(getActivity());

            if (UserSettings.getInstance().debugMode) {
                if (hostActivity != null && (hostActivity instanceof ExerciseResultActivity)) {
                    UserSettings.getInstance().debugMode = false;
                    
                }
            }

            openHistory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getLogTag() {
        return "BaseResultFragment";
    }

    @Override
    protected void setupSecondaryViews() {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Saves the unitIndex already in the field and then realigns the height unit; onPoundSelected
     * does the same.
     */
    @Override
    protected void onKilogramSelected() {
        if (!isAdded()) {
            return;
        }
        PrefsStore.setWeightUnit(getActivity(), unitIndex);
        updateSelectionState();
    }

    @Override
    protected void onPoundSelected() {
        if (!isAdded()) {
            return;
        }
        PrefsStore.setWeightUnit(getActivity(), unitIndex);
        updateSelectionState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshReminderHint();
    }

    /**
     * Both Exception and Error from connect are logged and swallowed.
     */
    public void connectGoogleFit() {
        try {
            // 关联 Google Fit 开关;
            showLoading();
            fitHelper.connect();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog that is not showing stays
     * referenced until the next showLoading replaces it.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the labels' space in the layout when there is no reminder
     * text.
     */
    public void refreshReminderHint() {
        if (isActivityGone()) {
            return;
        }
        String hint = ReminderHelper.getSelectedTimesText(hostActivity);
        if (!TextUtils.isEmpty(hint)) {
            secondaryLabel.setText(hint);
            secondaryLabel.setVisibility(View.VISIBLE);
            primaryLabel.setVisibility(View.VISIBLE);
        }
        else {
            secondaryLabel.setVisibility(View.INVISIBLE);
            primaryLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logs one of two events, depending on whether any mood button is checked, and then records
     * the workout name with the value passed in; it returns true whenever the activity is present.
     */
    protected boolean trackMoodSelection(int selected) {
        if (isActivityGone()) {
            return false;
        }
        if (selectionGroup.getCheckedRadioButtonId() != -1) {
            EventTracker.logEvent(hostActivity, "运动结果输入界面-心情输入", "选择心情" + selected + ":" + AppUtils.getDefaultValue(getActivity()) + "-" + AppUtils.getTagLevelPos(getActivity()) + "-" + AppUtils.getTagDayPos(getActivity()));
        }
        else {
            EventTracker.logEvent(hostActivity, "运动结果输入界面-心情输入", "没有选择心情:" + AppUtils.getDefaultValue(getActivity()) + "-" + AppUtils.getTagLevelPos(getActivity()) + "-" + AppUtils.getTagDayPos(getActivity()));
        }

        DataLogger.log(hostActivity, WorkoutUtils.getWorkoutName(hostActivity, ViewUtils.getWorkoutDay(hostActivity), ViewUtils.getWorkoutLevel(hostActivity)), selected + "");

        return true;
    }

    /**
     * Only a positive weight is range-checked: 40 fails with a toast and returns false, 150
     * passes, and 0 skips both the check and the last-weight update but is still passed to
     * updateWeightEntry.
     */
    public boolean saveWeightResult() {
        if (!isAdded()) {
            return false;
        }

        PrefsStore.setWeightUnit(hostActivity, unitIndex);

        double weight = getWeightValue();

        if (Double.compare(weight, 0D) > 0) {
                if (Double.compare(weight, 44.09) < 0 || Double.compare(weight, 2200.0) > 0) {
                Toast.makeText(hostActivity.getApplicationContext(), getString(R.string.rp_weight_invalid), Toast.LENGTH_SHORT).show();
                EventTracker.logEvent(hostActivity, "体重输入", "失败-不合法");
                return false;
            }
        }

        double height = getHeightCm();

        if (Double.compare(weight, 0D) > 0) {
            
            // The success event is logged only when the value differs from the previous weight;
            // currentWeight is then read back from prefs as the stored float.
            if (Double.compare(weight, currentWeight) != 0) {
                EventTracker.logEvent(hostActivity, "体重输入", "成功");
            }
            PrefsStore.setLastInputWeight(hostActivity, (float)weight);
            currentWeight = PrefsStore.getLastInputWeight(hostActivity);
        }

        // The entry is keyed to the start of day of today's workout record when one exists,
        // otherwise to the start of today; the method's result is whatever updateWeightEntry
        // returns.
        Workout w = WorkoutDbUtils.getWorkoutOnDate(hostActivity, DateUtils.getStartOfDay(System.currentTimeMillis()));
        long startOfDay = DateUtils.getStartOfDay(w != null ? w.getDate() : System.currentTimeMillis());
        boolean result = WeightDataStore.updateWeightEntry(hostActivity, startOfDay, weight, height, System.currentTimeMillis());

        // An index of -1 counts as no mood chosen and is still passed to trackMoodSelection.
        int index = indexOfOption(selectionGroup.getCheckedRadioButtonId());
        if (index != -1) {
            EventTracker.logEvent(hostActivity, getPageTag(), "心情输入-选择心情" + index);
        }
        else {
            EventTracker.logEvent(hostActivity, getPageTag(), "心情输入-没有选择心情");
        }

        trackMoodSelection(index);

        return result;
    }

    protected void showLoading() {
        if (isActivityGone()) {
            return;
        }

        dismissLoading();

        // Cancelable, so Back can close the dialog even when no status arrives.
        loadingDialog = ProgressDialog.show(hostActivity, null, hostActivity.getString(R.string.loading));
        loadingDialog.setCancelable(true);
    }

    public void openHistory() {
        if (isActivityGone()) {
            return;
        }
        Intent intent = new Intent(hostActivity, LWHistoryActivity.class);
        startActivity(intent);
        // Finishing the host means Back from history does not return to this result screen.
        hostActivity.finish();
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);

        TextView weightNumber = v.findViewById(R.id.tv_weight);
        TextView heightNumber = v.findViewById(R.id.tv_bmi);
        TextView reminderText = v.findViewById(R.id.tv_reminder);
        // On screens under 720 px wide the side icons are removed to leave room for the numbers;
        // getUnitLabel drops the labels at the same width.
        if (DensityUtils.getScreenWidth(v.getContext()) < 720) {
            weightNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            heightNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            reminderText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        refreshReminderHint();
    }

    /**
     * Only positive values are written to prefs, and a height also records the time it was
     * entered; the weight entry is then always written under today's start of day with both
     * values, the update time is saved, and all weights are synced.
     */
    @Override
    public void onConfirmed(double weight, double height) {
        if (!isAdded()) {
            return;
        }
        super.onConfirmed(weight, height);

        if (Double.compare(weight, 0D) > 0) {
            PrefsStore.setLastInputWeight(hostActivity, (float) weight);
            UserSettings.getInstance().debugMode = true;
            
        }

        if (Double.compare(height, 0D) > 0) {
            PrefsStore.setLastInputHeight(hostActivity, (float) height);
            PrefsStore.setLastInputHeightTime(hostActivity, System.currentTimeMillis());
            UserSettings.getInstance().debugMode = true;
        }

        long nowTime = System.currentTimeMillis();
        long startOfDay = DateUtils.getStartOfDay(nowTime);
        WeightDataStore.updateWeightEntry(hostActivity, startOfDay, weight, height, nowTime);
        PrefsStore.saveLong(hostActivity, "last_update_user_status_time", System.currentTimeMillis());
        WeightDataStore.syncAllQuietly(hostActivity);
    }

    @Override
    public void onHeightUnitChanged(int unit) {
        if (!isAdded()) {
            return;
        }
        super.onHeightUnitChanged(unit);

        // The new height unit is saved so that setupInputs restores it, though
        // updateSelectionState may override it on the next load.
        PrefsStore.setHeightUnit(hostActivity, unit);
        UserSettings.getInstance().debugMode = true;
        
    }

    @Override
    protected String getUnitLabel(int index) {
        if (this.getActivity() != null && DensityUtils.getScreenWidth(this.getActivity()) < 720) {
            return "";
        }
        return super.getUnitLabel(index);
    }

    @Override
    public void onWeightUnitChanged(int unit) {
        if (!isAdded()) {
            return;
        }
        super.onWeightUnitChanged(unit);

        PrefsStore.setWeightUnit(hostActivity, unit);
        UserSettings.getInstance().debugMode = true;
        
    }
}
