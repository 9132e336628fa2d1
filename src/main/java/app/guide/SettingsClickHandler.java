/*
 * Routes each settings-row click to its action: opening a screen, a dialog, the app store or a TTS
 * system page, or changing stored preferences, and most of them log an analytics event first.
 * Three actions end by starting a fresh activity and killing the process, so that the app restarts
 * with the new state: reset, app language and TTS engine switch. Reset is split across three
 * pieces: onResetApp shows the confirmation, ResetAppClickListener and ResetListener decide
 * whether remote data is deleted first, and resetAppData wipes local state. Rapid taps on the
 * version row unlock a hidden debug dialog. Its switches write debug preferences and flags, and
 * its entries open test screens, cycle default reminders, consume the remove-ads purchase and tune
 * full-screen ad placements.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.utils.reminder.ReminderDataStore;
import com.android.utils.reminder.ReminderItem;
import com.android.utils.reminder.ReminderScheduler;
import com.cytevex.widget.setting.view.ContainerView;
import com.zj.lib.tts.EngineDataChecker;
import com.zj.lib.tts.TtsSettings;
import com.zj.lib.tts.TtsState;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsManager2;
import com.cylalor.thirtydaylib.utils.SharePreferenceUtil;
import com.cylalor.thirtydaylib.views.DialogAbTestDebug;
import com.cylalor.thirtydaylib.views.DialogSound;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.DebugAdActivity;
import fat.burnning.plank.fitness.loseweight.activity.FitActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.MutliLanguageActivity;
import fat.burnning.plank.fitness.loseweight.activity.SettingActivity;
import fat.burnning.plank.fitness.loseweight.activity.SettingReminder;
import fat.burnning.plank.fitness.loseweight.activity.StartActivity;
import fat.burnning.plank.fitness.loseweight.activity.UnitActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.AllExerciseActivity;
import com.cylalor.thirtydaylib.views.ThemedAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.adapter.FullAdsAdapter;
import app.googlefit.GoogleFitManager;
import app.ids.TrainingManager;
import app.model.ConfigBuilder;
import app.reminder2.ReminderHelper;
import app.workout2.FeedbackDialog;

import ads.AdDebug;

import analytics.EventTracker;

import workout.WorkoutManager;
import workout.WorkoutRepository;

import exercise.Exercise;

import debug.DebugMode;

import setting.BaseSettingsHandler;
import setting.SettingsHolder;

import flags.BuildFlags;

import billing.BillingManager;

import billingcallback.PurchaseListener;
import billingcallback.RemoveAdsCallback;

import uf.RateUsDialog;

import app.promo.DatabaseReset;
import app.promo.FeedbackUtil;
import app.promo.PrefsStore;
import app.promo.ProgressManager;
import app.promo.ShareLauncher;
import app.promo.StoreLauncher;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.promo.WorkoutDownloader;

import app.workout3.UserSettings;
import app.workout3.WorkoutPlanUtils;

import app.transfer.TransferListener;

import workout.WorkoutConfig;

import debug.DebugPrefs;

import language.LanguageList;
import language.LanguagePrefs;
import language.LanguageStore;

import app.login.AuthHelpersKt;

/**
 * Uses the inherited holder for the loading indicator and for the container view whose rows are
 * read and updated. ResetAppClickListener and ResetListener in this package read the same holder.
 */
public class SettingsClickHandler extends BaseSettingsHandler {
    /**
     * Index of the default reminder the debug dialog shows next; it runs 0 through 6 and then
     * wraps back to 0.
     */
    private int reminderIndex = 0;
    private ContainerView container;
    /**
     * Google Fit connector that onGoogleFit uses to sign in or to revoke access.
     */
    private GoogleFitManager host;

    @Override
    public void onMoreTtsEngines(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击更多TTS引擎");
        TtsManager2.openPlayStore(context);
    }

    @Override
    public void onDownloadTtsData(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击下载TTS数据");
        TtsManager2.openInstallData(context);
    }

    @Override
    public void onFeedback(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击Feedback");
        FeedbackUtil.sendFeedback(context);
    }

    /**
     * Number of counted rapid taps that opens the debug dialog. onVersionTap raises it to 50 once
     * debug mode is on, and nothing shown lowers it again for this handler.
     */
    private int clickThreshold = 9;

    /**
     * Time of the previous version tap in milliseconds. It is zero before the first tap, so the
     * first tap is never counted.
     */
    private long lastClickTime;
    private int clickCount;

    /**
     * A tap counts only when it comes less than 500 ms after the previous one; a slower tap is not
     * counted but keeps the current count. Example with threshold 9: ten taps 300 ms apart give
     * nine counted taps, the ninth count opens the dialog, and the count restarts at 0.
     */
    @Override
    public void onVersionTap(int id, Context context) {
        if (DebugMode.isDebug()) {
            clickThreshold = 50;
        }
        long first = System.currentTimeMillis();
        if (first - lastClickTime < 500) {
            clickCount++;
            if (clickCount == clickThreshold) {
                showDebugDialog(context);
                clickCount = 0;
            }
        }
        // Updated on every tap, counted or not, so each gap is measured from the tap just before
        // it.
        lastClickTime = first;

    }

    /**
     * The container view is fetched from the holder once, here. resetAppData and onVoiceLanguage
     * ask the holder again each time they need it.
     */
    public SettingsClickHandler(final SettingsHolder holder, GoogleFitManager googleFitManager) {
        super(holder);
        this.host = googleFitManager;
        this.container = holder.getContainerView();
    }

    @Override
    public void onUnit(int id, final Context context) {
        EventTracker.logEvent(context, "Setting-点击unit");
        Intent intent = new Intent(context, UnitActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onReminderSettings(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击提醒设置");
        openReminderSettings(context);
    }

    /**
     * isOpen gives the current state: when it is off, sign-in starts; when it is on, access is
     * revoked. The loading indicator is turned on before either call. Any failure, including an
     * Error, is only printed and does not reach the settings screen.
     */
    @Override
    public void onGoogleFit(int id, boolean isOpen, Context context) {
        EventTracker.logEvent(context, "Setting-点击GoogleFit");

        boolean isEnabled = isOpen;
        holder.setLoading(true);
        try {
            if (!isEnabled) {
                host.signIn();
            } else {
                host.revokeAccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSoundOption(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击Sound Option");

        DialogSound dialogSound = new DialogSound(context);
        dialogSound.show();
    }

    /**
     * Unlike the other rows, this one logs no analytics event. It passes the policy text resource,
     * the primary colour and a contact string to the privacy page.
     */
    @Override
    public void onPrivacyPolicy(int id, Context context) {
        AdDebug.showPrivacyPolicy(context, context.getString(R.string.ad_privacy_policy),
                context.getResources().getColor(R.color.colorPrimary), "feedback@mail.example\u200b");
    }

    /**
     * The context is cast to Activity, so this must be called with an Activity. Only
     * ActivityNotFoundException is caught around building and showing the dialog.
     */
    @Override
    public void onRateUs(int id, final Context context) {
        EventTracker.logEvent(context, "Setting-点击Rate us");

        try {
            RateUsDialog rateUsDialog = new RateUsDialog(context, false, false);
            rateUsDialog.setCancelableOutside(true);
            // Of these callbacks only onProgress and onRetry do anything; the other four are
            // empty.
            rateUsDialog.show((Activity) context, new TransferListener() {

                @Override
                public void onStart() {

                }

                // Opens the store listing and stores a rate count of 10. The rate argument is
                // ignored, and a null context skips both steps.
                @Override
                public void onProgress(int rate) {
                    if (context == null) {
                        return;
                    }
                    StoreLauncher.getInstance().open(context, "https://play.google.com/store/apps/details?id=fat.burnning.plank.fitness.loseweight");
                    new SharePreferenceUtil(context).setRateCount(10);
                }

                // Stores the same rate count of 10 as onProgress but opens the in-app feedback
                // dialog instead of the store.
                @Override
                public void onRetry(int rate) {
                    if (context == null) {
                        return;
                    }
                    new SharePreferenceUtil(context).setRateCount(10);
                    FeedbackDialog.showFeedbackDialog(context);
                }

                @Override
                public void onResult(String status, String type, String data) {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onException(Throwable ex) {
                }
            });
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wipes local state in this order: saved plan and tip preferences, TTS state, progress,
     * language, custom training, per-slot plan lists, reminders and the database; then it
     * schedules a restart. An exception at any step skips all later steps, including the restart,
     * and is only printed.
     */
    final void resetAppData(final Context context) {
        try {
            PrefsStore.clearUserPlan(context);
            TtsState.getInstance().setEnabled(context, false);
            PrefsStore.setEnableCoachTip(context, true);

            PrefsStore.saveBoolean(context, "SHOW_LIBRARY_DOT", true);

            // The preferred-engine flag is set only when TTS data is installed and the current
            // engine's package equals the given package name. Otherwise that setting is left as it
            // was.
            if (EngineDataChecker.isInstalled(context) && TextUtils.equals(TtsManager2.getEnginePackage(context), "com.google.android.tts")) {
                TtsSettings.INSTANCE.setSelectedPreferredTtsEngine(true);
            }
            ProgressManager.instance.reset();
            //reset Language to Default
            LanguageStore.setLanguage(context, -1);

            TtsManager2.resetAll(context.getApplicationContext());
            //自定义训练清除
            TrainingPlanStore.clearAll(context);
            // Runs after clearAll, so that every plan slot exists again holding an empty list.
            preloadExercises(context);

            //清除提醒数据
            ReminderScheduler.cancelAll(context);
            //清除整个数据库
            context.deleteDatabase("workout.db");
            DatabaseReset.reset(context);

            // The restart is deferred 500 ms through the container view's message queue. It
            // therefore runs on that view's thread after resetAppData has returned.
            holder.getContainerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewUtils.release();
                        Intent intent = new Intent(context, StartActivity.class);
                        intent.putExtra("isNewUser", true);//let the activity know it is a new user
                        context.startActivity(intent);
                        // The new activity is started before the process is killed and the VM
                        // exits, so no in-memory state from the old process carries into the
                        // restarted app.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an empty plan list for each muscle-group index and each of 30 slots. For example,
     * with 3 muscle groups that is 3 × 30 = 90 writes, for group indices 0–2 and slot indices
     * 0–29.
     */
    private static void preloadExercises(Context context) {
        for (int i = 0; i < WorkoutConfig.muscleGroups.length; i++) {
            for (int j = 0; j < 30; j++) {
                WorkoutPlanUtils.savePlanItems(context, i, j, new ArrayList<>());
            }
        }
    }

    /**
     * Only shows the confirmation; the message warns about data deletion when a user is logged in.
     * OK hands off to ResetAppClickListener, which chooses between remote deletion and an
     * immediate local reset. Cancel has no listener, so it only closes the dialog.
     */
    @Override
    public void onResetApp(int id, final Context context) {
        try {
            EventTracker.logEvent(context, "Setting-点击Reset App");
            ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
            if(AuthHelpersKt.isLoggedIn()) {
                builder.setMessage(context.getString(R.string.reset_app_dele_data));
            }else {
                builder.setMessage(context.getString(R.string.reset_app_tip));
            }
            builder.setPositiveButton(context.getString(R.string.OK), new ResetAppClickListener(this, context));
            builder.setNegativeButton(context.getString(R.string.cancel), null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareWithFriends(int id, final Context context) {
        EventTracker.logEvent(context, "Setting-点击Share with friends");
        String binName = context.getString(R.string.app_name);
        ShareLauncher.getInstance().share(context, binName);


    }


    /**
     * Reopens the settings screen with an extra built from SettingFragment's companion keys. The
     * process is then killed, so the screen comes up in a fresh process.
     */
    @Override
    public void onSwitchTtsEngine(int id, Activity activity) {
        EventTracker.logEvent(activity, "Setting-点击切换TTS引擎");
        ViewUtils.release();
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(SettingFragment.Companion.getTagFromKey(), SettingFragment.Companion.getTagSelectKey());
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Preselects the stored language index. Picking an entry stores it, clears the training
     * manager's label map, resets TTS state and the engine setting, and restarts from
     * StartActivity by killing the process.
     */
    @Override
    public void onLanguages(final int id, final Activity activity) {
        EventTracker.logEvent(activity, "Setting-点击Languages");

        int index = LanguagePrefs.getLanguageIndex(activity);
        try {
            new ThemedAlertDialog.Builder(activity)
                    .setSingleChoiceItems(LanguageList.getLanguageNames(), index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LanguageStore.setLanguage(activity, which);
                            // A failure to dismiss is printed and ignored, so the language change
                            // and restart still go ahead.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            TrainingManager.getInstance(activity).labelMap.clear();
                            TtsManager2.resetAll(activity);
                            TtsManager2.resetEngineSetting(activity);
                            ViewUtils.release();
                            Intent intent = new Intent(activity, StartActivity.class);
                            activity.startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSystemTtsSettings(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击系统TTS设置");

        TtsManager2.openTtsSettings(context);
    }


    @Override
    public void onHealthData(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击health data");
        Intent intent = new Intent(context, FitActivity.class);
        context.startActivity(intent);
    }


    /**
     * The chooser calls this listener once a voice language is picked. The listener queues an
     * action that speaks the test sentence when the engine is ready. It also refreshes this row's
     * subtitle by reading the row descriptor, changing it and writing it back to the container.
     */
    @Override
    public void onVoiceLanguage(int id, final Context context) {
        EventTracker.logEvent(context, "Setting-点击Voice Language");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TtsManager2.getInstance(context).pendingAction = new TtsManager2.ReadyAction() {
                    @Override
                    public void onReady() {
                        TtsManager2.getInstance(context).speakText(context.getString(R.string.test_result_tip));
                        // Cleared after speaking, so the test sentence plays once for this choice
                        // and not again on later readiness.
                        TtsManager2.getInstance(context).pendingAction = null;
                    }
                };

                // Assumes the row with this id is described by a ConfigBuilder; a descriptor of
                // another type fails the cast.
                ConfigBuilder conf = (ConfigBuilder) holder.getContainerView().getRowDescriptor(id);
                conf.setSubtitle(getVoiceLanguageName(context));
                holder.getContainerView().updateRow(id, conf);
            }
        };
        // Hands the listener to the TTS manager, which shows the voice-language choice.
        TtsManager2.getInstance(context).chooseVoiceLanguage(context, onClickListener);
    }

    /**
     * Turns the stored voice tag into a name in the app's current locale. An empty tag gives the
     * default text. A one-part tag gives only the language, e.g. "de" gives "German" in an English
     * locale. A tag of two or more parts uses the first two, e.g. "en-US" gives "English - United
     * States".
     */
    public String getVoiceLanguageName(Context context) {
        String language = TtsManager2.getVoiceLanguage(context);
        String[] strArr;
        if (language.equals("")) {
            language = context.getString(R.string.default_text);
        } else {
            strArr = language.split("-");
            Locale defaultLocal = context.getResources().getConfiguration().locale;

            if (strArr.length == 1) {
                Locale local = new Locale(strArr[0]);
                return local.getDisplayLanguage(defaultLocal);
            } else if (strArr.length > 1) {
                Locale local = new Locale(strArr[0], strArr[1]);
                language = local.getDisplayLanguage(defaultLocal) + " - " + local.getDisplayCountry(defaultLocal);
            }
        }
        return language;
    }


    @Override
    public void onTestTtsEngine(int id, Context context) {
        EventTracker.logEvent(context, "Setting-点击测试TTS引擎");

        // Unlike onVoiceLanguage, no ready action is queued here; the sentence goes straight to
        // speakText.
        TtsManager2.getInstance(context).speakText(context.getString(R.string.test_result_tip));

    }


    /**
     * Builds "Version " followed by the package's versionName and then the debug_version string.
     * For example, versionName "1.0" gives "Version 1.0" plus that suffix. If the lookup throws
     * anything, including an Error, only "Version" is returned.
     */
    public String getVersionText(Context context) {
        try {
            String debugTAG = context.getString(R.string.debug_version);
            String version = "Version "
                    + context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName
                    + debugTAG;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return "Version";
    }

    /**
     * Builds the hidden debug dialog from a layout and wires up each entry. The dialog is created
     * before the view is inflated, so the close button's listener can dismiss it.
     */
    private void showDebugDialog(final Context context) {
        final ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_debug, null);
        LinearLayout debugLy = (LinearLayout) view.findViewById(R.id.ly_debug);
        final SwitchCompat debugSwitch = (SwitchCompat) view.findViewById(R.id.switch_debug);
        LinearLayout allExerciseLy = (LinearLayout) view.findViewById(R.id.ly_all_exercise);
        LinearLayout tipLy = (LinearLayout) view.findViewById(R.id.ly_notification);
        LinearLayout doExLy = (LinearLayout) view.findViewById(R.id.ly_do_exercise);
        LinearLayout removeIapLy = (LinearLayout) view.findViewById(R.id.ly_remove_iap);
        LinearLayout lyAbtest = (LinearLayout) view.findViewById(R.id.ly_ab_test);
        LinearLayout lyAdSwitch = (LinearLayout) view.findViewById(R.id.ly_ad_switch);
        LinearLayout lyNewUser = (LinearLayout) view.findViewById(R.id.ly_new_user_guide);
        LinearLayout lyTts = (LinearLayout) view.findViewById(R.id.ly_download_all_tts);
        final SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.switch_debug_new_user);
        LinearLayout lyMultiLanguage = (LinearLayout) view.findViewById(R.id.ly_multilanguage);

        CheckBox cbAlarm = (CheckBox) view.findViewById(R.id.cb_alarm);
        CheckBox cbJob = (CheckBox) view.findViewById(R.id.cb_job);
        // The checkboxes are set before their listeners are attached, so showing the dialog does
        // not write back to UserSettings.
        cbAlarm.setChecked(UserSettings.getInstance().vibrateOn);
        cbJob.setChecked(UserSettings.getInstance().tipsOn);

        // Downloads media for the workout stored under that id and index. Nothing happens if the
        // repository returns no workout.
        lyTts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkoutVo workoutVo = WorkoutRepository.getWorkout(WorkoutManager.getInstance(), 100000L, 0);
                if (workoutVo == null) {
                    return;
                }
                List<ActionListVo> list = workoutVo.getDataList();
                Map<Integer, Exercise> dataMap = workoutVo.getExerciseVoMap();

                WorkoutDownloader.downloadWomanMan(context, list, dataMap);
            }
        });

        // Opens the full-ad placement dialog using the clicked view's context.
        view.findViewById(R.id.ly_show_fullad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullAdsDialog(v.getContext());
            }
        });

        cbAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserSettings.getInstance().vibrateOn = isChecked;
            }
        });
        cbJob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserSettings.getInstance().tipsOn = isChecked;
            }
        });
        lyAbtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogAbTestDebug(context).show();
            }
        });

        final Button close = (Button) view.findViewById(R.id.btn_close);

        // Synced before the switch listener is attached, so opening the dialog does not rewrite
        // the debug flags.
        debugSwitch.setChecked(DebugPrefs.isDebug(context));

        // Tapping the row flips the stored flag and re-syncs the switch. Because the switch state
        // then changes, its listener copies the new value into TtsSettings and BuildFlags as well.
        debugLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugPrefs.setDebug(context, !DebugPrefs.isDebug(context));
                debugSwitch.setChecked(DebugPrefs.isDebug(context));
            }
        });

        // Keeps the stored debug preference, TtsSettings.debug and BuildFlags.debug equal whenever
        // the switch changes.
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugPrefs.setDebug(context, isChecked);
                TtsSettings.getInstance().debug = isChecked;
                BuildFlags.debug = isChecked;

            }
        });

        allExerciseLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllExerciseActivity.class);
                context.startActivity(intent);
            }
        });

        // Shows the default reminder for the current index and logs the filtered reminder items as
        // one JSON array. It then advances the index through 0 to 6 and wraps back to 0.
        tipLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderHelper.showDefaultReminder(context, reminderIndex);
                List<ReminderItem> list = ReminderDataStore.getReminderItemsFiltered(context, true);
                JSONArray jsonArray = new JSONArray();
                for (ReminderItem item : list) {
                    jsonArray.put(item.toJson());
                }
                Log.e("reminders", jsonArray.toString());
                reminderIndex++;
                if (reminderIndex >= 7) {
                    reminderIndex = 0;
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Queries owned purchases and consumes each one that lists the remove-ads product, showing
        // a toast for the outcome. A setup error or query error is ignored without feedback.
        removeIapLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager.getInstance().queryPurchases(context, new PurchaseListener() {
                    @Override
                    public void onSetupFailed(String message) {

                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onPurchasesQueried(ArrayList<Purchase> purchases) {
                        // A null or empty result means there is nothing to consume.
                        if (purchases == null || purchases.isEmpty()) {
                            return;
                        }
                        for (int i = 0; i < purchases.size(); i++) {
                            Purchase purchase = purchases.get(i);
                            // One purchase can hold several products, so each product id is
                            // checked. A matching purchase is consumed once per matching id.
                            for (String sku : purchase.getProducts()) {
                                if ("fat.burnning.plank.fitness.loseweight.removeads".equals(sku)) {
                                    BillingManager.getInstance().consume(context, purchase, new RemoveAdsCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(context, "清除成功: ", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            Toast.makeText(context, "清除失败: " + message, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            Toast.makeText(context, "清除失败: " + s, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });

        // Collects distinct actionIds from a bundled beginner JSON with a regex. For example,
        // "actionId": 12, yields " 12", which becomes 12 once spaces are removed. The HashMap keys
        // drop duplicates, and one parse error stops the scan of the remaining matches. Each id
        // becomes an entry with time 20, and then the action screen opens.
        doExLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionListVo> actionListVos = new ArrayList<>();
                HashMap<Integer, Integer> map = new HashMap<>();

                String workoutData = ViewUtils.readAsset(context, "level2/beginner1.json");

                Pattern p_image;
                Matcher m_image;
                try {
                    p_image = Pattern.compile("\"actionId\":(.*?),");
                    m_image = p_image.matcher(workoutData);
                    while (m_image.find()) {
                        String temp = m_image.group(1);
                        if (temp != null) {
                            int id = Integer.parseInt(temp.replace(" ", ""));
                            map.put(id, id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int actionId : map.keySet()) {
                    ActionListVo actionListVo = new ActionListVo();
                    actionListVo.actionId = actionId;
                    actionListVo.time = 20;
                    actionListVos.add(actionListVo);
                }

                Intent intent = new Intent(context, LWDoActionActivity.class);
                context.startActivity(intent);

            }
        });

        lyAdSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DebugAdActivity.class);
                context.startActivity(intent);
            }
        });

        // The new-user-guide debug flag defaults to false and is written back on every toggle.
        switchCompat.setChecked(PrefsStore.getBoolean2(context, "has_show_user_guide_debug", false));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.saveBoolean(context, "has_show_user_guide_debug", isChecked);
            }
        });

        lyMultiLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MutliLanguageActivity.class);
                context.startActivity(intent);
            }
        });

        // Back presses and outside touches cannot close the dialog, so only the close button does.
        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Lists each full-screen ad placement with its stored on/off flag, plus an optional timeout.
     * Returns early on a null context. The context is cast to Activity for the adapter.
     */
    private void showFullAdsDialog(final Context context) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("设置对应的广告位置是否展示");

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_fullads_show, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_fullads);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Entries are added in a fixed order, and the list shows them in that order.
        ArrayList<FullAdsAdapter.FullAdsItem> list = new ArrayList<>();

        //首页
        addFullAdsItem("进入首页", "main_enter_index", list, context);
        //切换tab
        addFullAdsItem("切换tab", "main_click_tab", list, context);
        //结果页
        addFullAdsItem("结果页", "result_page", list, context);
        //退出运动
        addFullAdsItem("退出运动", "quit_exercise", list, context);
        //历史记录页面
        addFullAdsItem("历史记录页面", "exercise_history", list, context);
        //plan选择页面
        addFullAdsItem("Plan选择页面", "select_plan", list, context);
        //动作列表页面
        addFullAdsItem("动作列表页面", "action_list", list, context);
        //动作详情观看视频
        addFullAdsItem("动作详情观看视频", "watch_video", list, context);
        //激励视频全屏广告
        addFullAdsItem("激励视频全屏广告", "reward_video_error_full_ads", list, context);

        FullAdsAdapter adapter = new FullAdsAdapter((Activity) context, list);
        recyclerView.setAdapter(adapter);

        EditText editText = (EditText) v.findViewById(R.id.et_time);
        // A missing timeout is read as -1. Any non-positive value leaves the field empty.
        int time = PrefsStore.getInt2(context, "full_ad_timeout", -1);
        if (time > 0) {
            editText.setText(time + "");
        }

        builder.setView(v);
        Dialog dialog = builder.create();
        // The timeout is saved when the dialog closes, by any means. An empty field stores -1;
        // otherwise the parsed number is stored, e.g. "8" stores 8.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String time = editText.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    PrefsStore.saveInt(context, "full_ad_timeout", -1);
                } else {
                    PrefsStore.saveInt(context, "full_ad_timeout", Integer.valueOf(time));
                }
            }
        });
        dialog.show();
    }

    /**
     * Each placement key is also its preference key. A placement that was never set defaults to
     * enabled.
     */
    private void addFullAdsItem(String s, String key, List<FullAdsAdapter.FullAdsItem> list, Context context) {
        FullAdsAdapter.FullAdsItem item = new FullAdsAdapter.FullAdsItem();
        item.title = s;
        item.key = key;
        item.enabled = PrefsStore.getBoolean2(context, key, true);
        list.add(item);
    }

    /**
     * Opens the reminder settings screen; onReminderSettings is its only caller here.
     */
    private void openReminderSettings(Context context) {
        Intent home = new Intent();
        home.setClass(context, SettingReminder.class);
        context.startActivity(home);
    }
}
