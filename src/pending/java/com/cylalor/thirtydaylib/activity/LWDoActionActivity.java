/*
 * Runs one workout session on a single Android screen, taking the exercise list from the launching
 * intent and moving between an exercise fragment, a rest fragment and a starting holder fragment.
 * The fragments report back through onFragmentResult, which picks the next fragment, ends the
 * session after the last exercise and sometimes shows an ad. The inner WorkState holds the shared
 * session data that the fragments read through the public workState field: the list, the current
 * index, tips and cached images. Every exit goes through the finish override, so a workout record
 * is saved whether the session completes, is quit from the exit dialog or runs in debug mode.
 */
package com.cylalor.thirtydaylib.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zj.lib.guidetips.Tip;
import com.zj.lib.tts.TTSHelper;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.CoachManager;
import com.cylalor.thirtydaylib.ads.AdManager;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.data.DataUtils;
import com.cylalor.thirtydaylib.data.StatusHolder;
import com.cylalor.thirtydaylib.data.WorkDataSaver;
import com.cylalor.thirtydaylib.fragment.BaseFragment;
import com.cylalor.thirtydaylib.fragment.ActionFragment;
import com.cylalor.thirtydaylib.fragment.ReadyFragment;
import com.cylalor.thirtydaylib.fragment.RestFragmentHolder;
import com.cylalor.thirtydaylib.fragment.RestFragment;
import com.cylalor.thirtydaylib.utils.ActivityUtils;
import com.cylalor.thirtydaylib.utils.CalorieUtils;
import com.cylalor.thirtydaylib.utils.DateUtils;
import com.cylalor.thirtydaylib.utils.LocaleUtils;
import com.cylalor.thirtydaylib.utils.NetworkUtils;
import com.cylalor.thirtydaylib.utils.PrefUtils;
import com.cylalor.thirtydaylib.utils.TimeUtils;
import com.cylalor.thirtydaylib.views.ExitDialog;
import com.cylalor.thirtydaylib.vo.ExerciseInfoVo;
import com.cylalor.thirtydaylib.vo.ExerciseVo;
import com.cylalor.thirtydaylib.vo.WorkoutProgressVo;
import com.cylalor.thirtydaylib.vo.WorkoutRecordVo;
import com.obrobex.firebase_analytics.FirebaseEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * desc:
 * three stats.
 * 1: action
 * 2: resting between actions
 * 3: prepare for next action
 */
public class LWDoActionActivity extends BaseActivity implements BaseFragment.FragmentCallback {
    /**
     * Intent key for a serializable ArrayList of ExerciseVo, read in WorkState.init; when it is
     * absent the session starts with an empty list.
     */
    public static String EXTRA_LIST = "list";
    public static String EXTRA_DEBUG = "isDebug";

    /**
     * Acquired in every onResume and released in every onPause, so the screen stays on only while
     * this screen is in front.
     */
    private PowerManager.WakeLock wakeLock;

    private FrameLayout fragmentContainer;
    /**
     * The fragment last chosen for display. It receives pause, resume and back-key events, so
     * every showFragment call is preceded by updating it.
     */
    private BaseFragment currentFragment;
    private ActionFragment actionFragment;
    private RestFragment restFragment;
    private RestFragmentHolder restFragmentHolder;
    private ReadyFragment readyFragment;
    private int pendingCount = 0;
    /**
     * Set from the "from_notification" extra; it must be assigned before workState.init runs,
     * because init reads it to decide whether to restore the saved middle list.
     */
    private boolean fromNotification;
    /**
     * Stays false until the exit dialog is confirmed or snoozed; after that, onBackPressed skips
     * the dialog and calls finishWorkout.
     */
    private boolean exitAllowed = false;

    /**
     * Public so the fragments can read session state; it is created in onCreate, so it exists
     * before initData calls init on it.
     */
    public WorkState workState;
    /**
     * Set only by onPause, so the first onResume does not forward a resume event to a fragment
     * that was never paused.
     */
    private boolean paused = false;
    /**
     * Read from the EXTRA_DEBUG extra; in debug mode the result screen, home navigation and coach
     * display are skipped.
     */
    private boolean isDebug = false;
    public int position;
    /**
     * Selects the fragment in switchFragment: 0 is the exercise, 1 is the rest and 2 is the
     * holder; any other value falls back to the exercise fragment.
     */
    private int stepType = 0;

    private Handler handler = new Handler();

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.setupActivity(this, false, false);

        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen fully on, and ON_AFTER_RELEASE lets it stay on
        // briefly after release instead of dimming at once.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Exercise");
        workState = new WorkState();
        try {
            // Clears all of this app's shown notifications when the workout opens; a failure is
            // only logged.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_activity_lw_doaction;
    }

    @Override
    public void initView() {
        fragmentContainer = (FrameLayout) findViewById(R.id.ly_fragment);
    }

    @Override
    public void initData() {
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (fromNotification){
            AppConfig.getInstance(this).onNotificationClick();
        }
        TimeUtils.init(this);
        // Resets the per-session flag and counter for added rest time, so values left from an
        // earlier session do not carry over.
        PrefUtils.putBoolean(this, "has_add_rest_time_curr_exercise", false);
        PrefUtils.putInt(this, "cache_add_rest_time_count", 0);
        // Loads the list, the resume index and the tips before any fragment is created, because
        // the fragments read workState when they are shown.
        workState.init();
        actionFragment = new ActionFragment();
        actionFragment.setCallback(this);
        restFragment = new RestFragment();
        restFragment.setCallback(this);
        restFragmentHolder = new RestFragmentHolder();
        restFragmentHolder.setCallback(this);
        readyFragment = new ReadyFragment();
        // The session opens on the holder fragment under the tag "RestFragment", which is the same
        // tag the real rest fragment uses later.
        currentFragment = restFragmentHolder;
        showFragment(restFragmentHolder, "RestFragment");
        AdManager.getInstance().load(this);
        // Posting defers the coach load until after initData returns, instead of running it inside
        // the setup call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CoachManager.getInstance().load(LWDoActionActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar home arrow through onBackPressed, so it also asks for confirmation
        // before leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the list only when DataUtils returns a non-empty list; otherwise the intent's list
     * is kept and false is returned.
     */
    private boolean restoreExerciseList(){
        ArrayList<ExerciseVo> middleExerciseList = DataUtils.getMiddleExerciseList(this);
        if (middleExerciseList != null && middleExerciseList.size() > 0 && workState != null){
            workState.exerciseList = middleExerciseList;
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        wakeLock.acquire();
        // Forwards resume only after a real pause, keeping onActivityPause and onActivityResume
        // calls paired.
        if (currentFragment != null && paused) {
            paused = false;
            currentFragment.onActivityResume();
        }
        StatusHolder.getInstance().isForeground = true;

        // The locale comes from the "langage_index" preference, with -1 as the default. TTS is
        // initialised again on every resume, and its events are forwarded to Firebase.
        Locale locale = LocaleUtils.getLocale(this, PrefUtils.getInt(this, "langage_index", -1));
        TTSHelper.getInstance().init(this, locale, null, new TTSHelper.EventListener() {
            @Override
            public void onEvent(String key, String value) {
                FirebaseEventUtils.sendEvent(LWDoActionActivity.this, key, value);
            }
        });

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Wrapped because releasing a wake lock that is not held throws; the pause handling below
        // must still run.
        try {
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = true;
        if (currentFragment != null) {
            currentFragment.onActivityPause();
        }
        StatusHolder.getInstance().isForeground = false;

        super.onPause();
    }

    /**
     * Shows the fragment chosen by stepType and hands it the current position. Case 2 shows the
     * holder fragment under the tag "ReadyFragment".
     */
    public void switchFragment() {
        BaseFragment fragment;
        String tag;
        switch (stepType) {
            case 0:
                actionFragment.setPosition(position);
                fragment = actionFragment;
                tag = "ActionFragment";
                break;
            case 1:
                restFragment.setPosition(position);
                fragment = restFragment;
                tag = "RestFragment";
                break;
            case 2:
                restFragmentHolder.setPosition(position);
                fragment = restFragmentHolder;
                tag = "ReadyFragment";
                break;
            default:
                fragment = actionFragment;
                tag = "ActionFragment";
                break;
        }
        currentFragment = fragment;
        showFragment(fragment, tag);
    }

    /**
     * Any exception from the transaction is only printed. The callers have already updated
     * currentFragment, so after a failure it can name a fragment that is not on screen.
     */
    public void showFragment(Fragment fragment, String tag) {
        try {
            n transaction = getSupportFragmentManager().a();
            transaction.b(R.id.ly_fragment, fragment, tag);
            transaction.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentResult(int action) {
        switch (action) {
            case 0:
                currentFragment = actionFragment;
                showFragment(actionFragment, "ActionFragment");
                // Each new exercise starts with the rest-time-added flag cleared again.
                PrefUtils.putBoolean(this, "has_add_rest_time_curr_exercise", false);
                break;
            case 1:
                workState.completed++;// record the completion
                // 表示是最后一个
                if (workState.index == workState.exerciseList.size()) {
                    finish();
                    if (!isDebug) {
                        Intent intent = new Intent(LWDoActionActivity.this,
                                AppConfig.getInstance(this).resultActivityClass);
                        // The result screen receives the full exercise list under "dataList".
                        intent.putExtra("dataList", workState.exerciseList);
                        startActivity(intent);
                    }
                } else {
                    currentFragment = restFragment;
                    // Tips are prepared before the rest fragment appears, so it can show tips for
                    // the exercise WorkState currently holds.
                    workState.prepareTips();
                    showFragment(restFragment, "RestFragment");
                }
                // This check runs on both paths, including after finish(). It shows an ad when
                // index is 2, 5, 8 and so on.
                if (workState.index % 3 == 2) {
                    AdManager.getInstance().show(this);
                }
                break;
            case 2:
                currentFragment = restFragment;
                showFragment(restFragment, "RestFragment");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only opens the exit dialog. Confirm and snooze set exitAllowed and
        // call onBackPressed again, which now reaches finishWorkout; cancel does nothing, so the
        // workout continues.
        if (!exitAllowed) {
            try {
                ExitDialog dialog = new ExitDialog(new ExitDialog.ExitDialogListener() {
                    @Override
                    public void onConfirm() {
                        exitAllowed = true;
                        onBackPressed();
                        // The event label is level, workout type and day index joined by "-", for
                        // example "1-0-12".
                        FirebaseEventUtils.logExitEvent(LWDoActionActivity.this, ActivityUtils.getLevel(LWDoActionActivity.this) + "-" + ActivityUtils.getWorkoutType(LWDoActionActivity.this) + "-" + ActivityUtils.getDayIndex(LWDoActionActivity.this));
                    }

                    @Override
                    public void onSnooze() {
                        // The snooze listener is optional and is called only when one is
                        // registered in AppConfig.
                        if (AppConfig.getInstance(LWDoActionActivity.this).getSnoozeListener() != null) {
                            AppConfig.getInstance(LWDoActionActivity.this).getSnoozeListener().onSnooze();
                        }
                        Toast.makeText(LWDoActionActivity.this, getString(R.string.snooze_reminder), Toast.LENGTH_LONG).show();
                        exitAllowed = true;
                        onBackPressed();
                        FirebaseEventUtils.logSnoozeEvent(LWDoActionActivity.this, ActivityUtils.getLevel(LWDoActionActivity.this) + "-" + ActivityUtils.getWorkoutType(LWDoActionActivity.this) + "-" + ActivityUtils.getDayIndex(LWDoActionActivity.this));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // If showing the dialog throws, the error is swallowed and the back press has no
                // effect.
                dialog.show(getSupportFragmentManager(), "DialogExit");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            finishWorkout();
        }
    }

    /**
     * In debug mode this only finishes the screen. Otherwise it starts the home activity when no
     * live instance exists, then finishes; finish() saves the record either way.
     */
    public void finishWorkout() {
        if (isDebug) {
            finish();
            return;
        }
        if (DataUtils.isChallengeWorkout(ActivityUtils.getWorkoutType(LWDoActionActivity.this))) {
            if (!ActivityUtils.isActivityAlive(AppConfig.getInstance(this).homeActivityClass)){
                startActivity(new Intent(LWDoActionActivity.this, AppConfig.getInstance(this).homeActivityClass));
            }
            finish();
        } else {
            if (!ActivityUtils.isActivityAlive(AppConfig.getInstance(this).homeActivityClass)){
                startActivity(new Intent(LWDoActionActivity.this, AppConfig.getInstance(this).homeActivityClass));
            }
            finish();
        }

        // The coach is shown only with a network connection, after the screen has been asked to
        // finish.
        if (NetworkUtils.isConnected(this)) {
            CoachManager.getInstance().show(this);
        }
    }

    /**
     * Inner class, so it can read the intent, preferences and the isDebug and fromNotification
     * fields of the activity that owns it.
     */
    public class WorkState {
        public boolean isTimeBased() {
            // An exercise counts as time based when its unit is exactly "s".
            return TextUtils.equals("s", getExercise().unit);
        }

        /**
         * Works from the exercise at index - 1, the one just done. Stretch workouts return that
         * exercise's time, with 0 replaced by 10. Other workouts pass the time, or the count when
         * the time is 0, plus the next exercise's id (-1 after the last) to DataUtils.getRestTime.
         * For example, index 3 in a list of 5 uses list[2] with list[3].id. Index 0 or an index
         * past the list returns 30.
         */
        public int getActionTime() {
            if (index >= 1 && exerciseList != null && exerciseList.size() > 0 &&
                    index - 1 >= 0 && index - 1 < exerciseList.size()) {
                ExerciseVo vo = exerciseList.get(index - 1);
                int time = vo.getTime();
                if (DataUtils.isStretchWorkout(ActivityUtils.getWorkoutType(LWDoActionActivity.this))) {
                    if (time == 0) {
                        time = 10;
                    }
                    return time;
                }

                time = time == 0 ? vo.count : time;
                int nextId = -1;
                if (index < exerciseList.size()) {
                    nextId = exerciseList.get(index).id;
                }

                return DataUtils.getRestTime(LWDoActionActivity.this, vo.id, time, nextId);
            }
            return 30;
        }

        public ArrayList<ExerciseVo> exerciseList;
        public int index;
        public long startTime;
        public long duration;
        public int workCount;
        public ExerciseVo currentExercise;
        public ExerciseInfoVo currentExerciseInfo;
        /**
         * Filled by loadTips: tipTexts holds the plain coach texts and actionTips holds the tips
         * that Tip.isActionTip marks as action tips.
         */
        public ArrayList<String> tipTexts = new ArrayList<>();
        public ArrayList<Tip> actionTips = new ArrayList<>();
        public String tipText = "";
        public String coachTip = "";
        public Map<Integer, List<Tip>> tipMap = new HashMap<>();
        /**
         * Ids of action tips already shown, so each action tip appears at most once per session.
         */
        public HashMap<Integer, Tip> shownTips = new HashMap<>();
        public HashMap<Integer, ExerciseInfoVo> exerciseInfoMap = new HashMap<>();
        public ArrayList<String> imagePaths = new ArrayList<>();
        /**
         * Keyed by image path; getBitmap and recycleBitmaps are both synchronized on this
         * WorkState.
         */
        private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
        /**
         * True when the session starts partway from saved progress; it makes isFirst return true.
         */
        public boolean resumed = false;
        public long pausedAt = 0;
        public int completed = 0;
        public AppConfig appConfig;
        public long endTime;

        public void init() {
            appConfig = AppConfig.getInstance(LWDoActionActivity.this);
            // When tips are not loaded, tipMap stays an empty map, and loadTips skips it through
            // the same isTipsLoaded check.
            if (appConfig.isTipsLoaded()) {
                workState.tipMap = appConfig.tipsMap;
            }

            workState.exerciseList = (ArrayList<ExerciseVo>) getIntent()
                    .getSerializableExtra(EXTRA_LIST);
            isDebug = getIntent().getBooleanExtra(EXTRA_DEBUG, false);
            if (workState.exerciseList == null) {
                workState.exerciseList = new ArrayList<>();
            }


            // A launch from a notification replaces the intent's list with the saved middle list
            // when one exists.
            if (fromNotification){
                restoreExerciseList();
            }

            // Resume from the saved progress of this day
            if (!DataUtils.isChallengeWorkout(ActivityUtils.getWorkoutType(LWDoActionActivity.this))) {
                // For non-challenge workouts, progress is looked up by "type-day". Below 100, the
                // start index is rint(size × progress / 100), capped at size - 1; for example, 12
                // exercises at 40 gives rint(4.8) = 5. Math.rint rounds halves to even, so 2.5
                // becomes 2. Challenge workouts keep index 0.
                WorkoutProgressVo vo = ActivityUtils.getProgressMap(LWDoActionActivity.this).get(ActivityUtils.getWorkoutType(LWDoActionActivity.this) + "-" + ActivityUtils.getDayIndex(LWDoActionActivity.this));
                if (vo != null && vo.progress < 100) {
                    double count = workState.exerciseList.size();
                    int i = (int) Math.rint(count * vo.progress / 100);
                    if (i > workState.exerciseList.size() - 1) {
                        i = workState.exerciseList.size() - 1;
                    }
                    workState.index = i;
                    workState.resumed = true;
                } else {
                    workState.index = 0;
                    workState.resumed = false;
                }
            }
            // Must run after index is settled, because the tips follow the exercise at that index.
            workState.prepareTips();

            AppConfig.getInstance(LWDoActionActivity.this).workoutFinished = false;
            workState.exerciseInfoMap = AppConfig.getInstance(getApplicationContext()).getExerciseInfoMap();
        }

        public boolean isFirst() {
            return workState.index == 0 || resumed;
        }

        public boolean shouldAddRest() {
            return PrefUtils.shouldAddRest(LWDoActionActivity.this);
        }

        public boolean isCoachTipEnabled() {
            return PrefUtils.getBoolean(LWDoActionActivity.this, "enable_coach_tip", true);
        }

        /**
         * Returns the cached exercise unless reload is set. An out-of-range index keeps the
         * previous cached exercise, or an empty ExerciseVo if there is none, so the result is
         * never null. For example, index equal to size after the last exercise keeps the last one.
         */
        public ExerciseVo getExercise(boolean reload) {
            try {
                if (currentExercise == null || reload) {
                    if (exerciseList != null && index < exerciseList.size()) {
                        currentExercise = exerciseList.get(index);
                    }
                    if (currentExercise == null) {
                        currentExercise = new ExerciseVo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return currentExercise;
        }

        public ExerciseVo getExercise() {
            return getExercise(false);
        }

        /**
         * Looked up by the current exercise's id; a missing entry or map yields an empty
         * ExerciseInfoVo, so callers never get null.
         */
        public ExerciseInfoVo getExerciseInfo(boolean reload) {
            if (exerciseInfoMap != null) {
                if (currentExerciseInfo == null || reload) {
                    currentExerciseInfo = exerciseInfoMap.get(getExercise().id);
                }
            }
            if (currentExerciseInfo == null) {
                currentExerciseInfo = new ExerciseInfoVo();
            }
            return currentExerciseInfo;
        }

        public ExerciseInfoVo getExerciseInfo() {
            return getExerciseInfo(false);
        }

        /**
         * Uses whatever exercise getExercise() has cached. If tipMap has no entry for that id, the
         * loop throws, the exception is caught and both lists stay empty.
         */
        private void loadTips() {
            try {
                tipTexts.clear();
                actionTips.clear();
                ExerciseVo vo = getExercise();

                if (AppConfig.getInstance(LWDoActionActivity.this).isTipsLoaded()) {
                    for (Tip tip : tipMap.get(vo.id)) {
                        if (Tip.isActionTip(tip.getId())) {
                            actionTips.add(tip);
                        } else {
                            tipTexts.add(tip.getText());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * An action tip is chosen only after the first exercise. It is picked at random, and if
         * that tip was already shown, no action tip is set this time, with no second pick. The
         * coach tip rotates through nextTip.
         */
        private void prepareTips() {
            loadTips();
            tipText = "";
            coachTip = "";

            // 处理动作提示
            if (!isFirst() && actionTips.size() > 0) {
                Tip actionTip = actionTips.get(ActivityUtils.randomIndex(actionTips.size()));
                if (actionTip != null && shownTips.get(actionTip.getId()) == null) {
                    tipText = actionTip.getText();
                    shownTips.put(actionTip.getId(), actionTip);
                }
            }

            // 处理 coach tip
            if (tipTexts.size() > 0) {
                coachTip = nextTip();
            }
        }

        /**
         * Keeps one position per exercise index in AppConfig's tipIndexMap. The first call picks
         * at random, and later calls take the next text, wrapping around: with 3 texts and a
         * stored 2, the next is 0. Any exception returns an empty string.
         */
        public String nextTip() {
            try {
                int i = 0;
                if (appConfig.tipIndexMap.containsKey(index)) {
                    i = appConfig.tipIndexMap.get(index) + 1;
                    if (i >= tipTexts.size()) {
                        i = 0;
                    }
                } else {
                    i = ActivityUtils.randomIndex(tipTexts.size());
                }
                appConfig.tipIndexMap.put(index, i);
                return tipTexts.get(i).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * The paths are fetched again when reload is asked for or the list is empty; the key is
         * the exercise info id as a string.
         */
        public ArrayList<String> loadImages(Context context, boolean reload) {
            if (reload || imagePaths == null || imagePaths.size() == 0) {
                imagePaths = ActivityUtils.getImagePaths(context, getExerciseInfo().id
                        + "");
            }
            return imagePaths;
        }

        public ArrayList<String> loadImages(Context context) {
            return loadImages(context, false);
        }

        /**
         * Here index is an image position in imagePaths, not the exercise index. A missing or
         * recycled bitmap is loaded again and cached under its path.
         */
        public synchronized Bitmap getBitmap(Context context, int index) {
            String path = imagePaths.get(index);
            Bitmap bitmap = bitmapCache.get(path);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = ActivityUtils.loadBitmap(context, path);
                bitmapCache.put(path, bitmap);
            }
            return bitmap;
        }

        public String getImageName(Context context) {
            return ActivityUtils.getImageName(context, getExercise().id);
        }

        /**
         * The order matters: the info is looked up by the freshly read exercise id, and the images
         * by that info's id.
         */
        public void reload(Context context) {
            getExercise(true);
            getExerciseInfo(true);
            loadImages(context, true);
        }

        /**
         * Recycles every cached bitmap and empties the cache, so a later getBitmap loads the
         * images again.
         */
        private synchronized void recycleBitmaps() {
            try {
                Iterator i = bitmapCache.keySet().iterator();
                while (i.hasNext()) {
                    String path = (String) i.next();
                    Bitmap bitmap = bitmapCache.get(path);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                bitmapCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Frees the session's bitmaps and Glide's memory cache before the ad manager is torn down.
        workState.recycleBitmaps();
        Glide.get(this).clearMemory();

        AdManager.getInstance().destroy(this);
        super.onDestroy();
    }

    private void saveWorkRecord() {
        // Without a state or list, nothing is saved.
        if (workState==null||workState.exerciseList==null)return;
        long finishedTime = DateUtils.getDateTime(System.currentTimeMillis());
        long day = DateUtils.getToday();
        long startTime = workState.startTime;
        long duration = workState.duration;
        int workCount = workState.workCount;
        int level = ActivityUtils.getLevel(this);
        int workoutId = ActivityUtils.getWorkoutType(this);
        int dayIndex = ActivityUtils.getDayIndex(this);
        int position = workState.index;
        int totalCount = 0;
        // totalCount adds up every exercise's count, whether or not it was done. The calories
        // cover startTime to startTime + duration, and stretch workouts are divided by 1000.
        for (ExerciseVo exerciseVo : workState.exerciseList) {
            totalCount += exerciseVo.count;
        }
        double calorie = CalorieUtils.calculate(this, startTime, startTime + duration, totalCount);
        if (DataUtils.isStretchWorkout(ActivityUtils.getWorkoutType(this))) {
            calorie = calorie / 1000f;
        }
        // Progress is read from the saved progress map before this record is saved, so it reflects
        // the map at this point.
        WorkoutProgressVo vo = ActivityUtils.getProgressMap(this).get(ActivityUtils.getWorkoutType(this) + "-" + ActivityUtils.getDayIndex(this));
        double progress = 0;
        if (vo != null) {
            progress = vo.progress;
        }

        WorkoutRecordVo workoutRecordVo = new WorkoutRecordVo(finishedTime,
                day,
                startTime,
                duration,
                level,
                workoutId,
                dayIndex,
                position, workCount,
                totalCount,
                calorie,
                progress);

        WorkDataSaver.save(LWDoActionActivity.this, workoutRecordVo);

        /**
         * 数据保存后，切换到下一个阶段
         */
        final int workoutId1 = ActivityUtils.getWorkoutType(LWDoActionActivity.this);
        final int dayIndex1 = ActivityUtils.getDayIndex(LWDoActionActivity.this);
        // Loop workouts move to the next workout type once day index 29 is saved with progress of
        // at least 100: 0 becomes 1, 1 becomes 2 and 2 wraps to 0.
        if (DataUtils.isLoopWorkout(workoutId1) && dayIndex1 == 29 && progress >= 100.0) {
            int nextId = 0;
            if (workoutId1 == 2) {
                nextId = 0;
            } else {
                nextId = workoutId1 + 1;
            }
            Log.i("LWDoActionActivity:", "saveWorkData: " + nextId );
            PrefUtils.setWorkoutType(this, nextId);
        }
    }

    @Override
    public void finish() {
        saveWorkRecord();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (currentFragment != null && currentFragment.shouldHandleBack()) {
                    currentFragment.handleBack();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public String getPageName() {
        return LWDoActionActivity.class.getSimpleName();
    }
}
