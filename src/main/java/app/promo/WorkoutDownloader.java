/*
 * Chooses which exercise-name and coaching-tip audio to fetch for a training plan and hands it to
 * AudioDownloader or DownloadQueue. getWorkoutTips turns a plan, a day and a DownloadStep into a
 * NameTipList whose id packs plan, day and step into one long. downloadPlan and the public entry
 * points feed those lists to the downloader. Most paths first pass isDownloadAllowed, which
 * combines a once-per-process storage check with a per-language switch read from a config string.
 * initAudio and downloadCurrentDay start new threads; the other entry points run on the caller's
 * thread and post debug toasts to the UI thread.
 */
package app.promo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import ads.AdUtils;

import app.audio.TtsConfig;
import app.audio.TtsSpeaker;
import app.download.DownloadChecker;
import app.download.DownloadQueue;
import app.feedback.Md5Utils;

import com.zj.lib.tts.AppContext;

import audiostore.AudioChecker;
import app.audio2.AudioFileStore;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import comparison.IdComparator;

import downloader.AudioDownloader;
import downloader.BaseDataCallback;

import downloaditem.AudioItem;

import exercise.Exercise;
import com.zj.lib.guidetips.GuideTips;

import listener.AudioDownloadListener;

import java.util.logging.Logger;

import sound.NameTipList;

import util.ListUtils;

import workout.WorkoutManager;
import workout.WorkoutRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class WorkoutDownloader {

    /**
     * Single shared instance used by the static methods for storage checks, toasts and id
     * encoding.
     */
    public static final WorkoutDownloader instance = new WorkoutDownloader();

    /**
     * The ordinal of each step becomes the units digit of the task id in encodeTaskId, so
     * reordering these constants changes the ids of every list built from them.
     */
    public enum DownloadStep {
        STEP_NAME_AND_FIRST_TIP,
        STEP_TIP_1,
        STEP_SINGLE_ACTION_ALL_TIPS,
        STEP_ALL_TIPS,
        STEP_NEXT_FORECAST_TIP,
    }

    /** 缓存存储空间判断结果，-1 表示尚未判断 */
    private static int cachedStorageState = -1;

    private WorkoutDownloader() {}

    /**
     * Reverses encodeTaskId. For example, id 2153 gives level 2 and day 15, which returns
     * "Advanced Plan", or "Advanced Plan_16" when ViewUtils.hasVariant is true for that id. Levels
     * other than 0, 1 and 2 yield only the suffix or an empty string.
     */
    public final String getDayName(Context context, int workoutId){
        int level = getLevel(workoutId);
        int day = getDay(workoutId);
        String suffix = "";
        // The day only appears in the name as a one-based suffix for variant plans.
        if (ViewUtils.hasVariant(workoutId)) {
            day += 1;
            suffix = "_"+day;
        }
        return getPlanName(level)+suffix;
    }

    /** 判断当前语言是否支持对应性别的音频 */
    public static final boolean isLanguageEnabled(Context context, boolean isMan, String lang) {
        // The config string is looked up under a gender-specific key, with the LocaleConfig value
        // for that gender as the default.
        String config = AdUtils.getConfigString(context, isMan ? "audio_language_man" : "audio_language_woman",
                isMan? LocaleConfig.Companion.getManLanguagesValue() : LocaleConfig.Companion.getWomanLanguagesValue());
        // An empty result from the lookup also falls back to the same LocaleConfig value.
        if(TextUtils.isEmpty(config)){
            config = isMan? LocaleConfig.Companion.getManLanguagesValue(): LocaleConfig.Companion.getWomanLanguagesValue();
        }
        if(config != null){
            try {
                String currentLang = lang;
                // An empty lang means the device locale decides. For "zh" and "in" the uppercase
                // country is appended, e.g. "zh_CN", because those keys are stored per country.
                if (TextUtils.isEmpty(currentLang)) {
                    currentLang = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
                    if (TextUtils.equals(currentLang, "zh") || TextUtils.equals(currentLang, "in")) {
                        String country = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
                        currentLang = currentLang + "_" + country;
                    }
                }
                JSONObject object = new JSONObject(config);
                // The JSON maps language keys to numbers. A missing key reads as 0, so an unlisted
                // language is disabled.
                return object.optInt(currentLang) != 0;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Default-argument bridge: bit 4 of mask replaces lang with an empty string, so the device
     * locale is used.
     */
    public static /* synthetic */ boolean isLanguageEnabled$default(Context context, boolean isMan, String lang, int mask, Object marker) {
        if ((mask & 4) != 0) lang = "";
        return isLanguageEnabled(context, isMan, lang);
    }

    /**
     * True when the gender-specific audio file for the test-voice key passes DownloadChecker.
     */
    public static final boolean isTestVoiceDownloaded(Context context, String testVoice, boolean isMan) {
        return DownloadChecker.isDownloaded(AudioFileStore.helper.getAudioFile(context, testVoice, isMan));
    }


    /**
     * The storage verdict is computed on the first call and then reused for the life of the
     * process, so space freed or used later is not noticed. The context argument is not read.
     */
    public final boolean hasEnoughStorage(Context context) {
        if (cachedStorageState == -1) {
            StorageInfo info = StorageInfo.instance;
            // Dividing by 2^30 gives gibibytes. Both sizes come from StorageInfo, not from the
            // context.
            float availableGB = (float) info.getAvailableBytes() / (float) 1073741824L;
            float totalGB = (float) info.getTotalBytes() / (float) 1073741824L;
            LogHelper.logMessage("total=" + totalGB + "|available=" + availableGB);


            // 检查可用空间是否足够
            boolean enough = false;
            // The required free space grows with device size: over 0.1 GB when the total is at
            // most 1 GB, over 0.5 GB up to 32 GB, and over 1 GB above that. For example, 16 GB
            // total with 0.4 GB free is refused.
            if (totalGB <= 1) { // 1GB
                enough = availableGB > 0.1; // 0.1GB
            } else if (totalGB <= 32) { // 小存储空间设备
                enough = availableGB > 0.5; // 0.5GB
            } else {
                enough = availableGB > 1.0F; // 默认1GB
            }
            // The stored value is 1 for enough, 0 for too little, and -1 while unknown.
            cachedStorageState = enough ? 1 : 0;
        }
        return cachedStorageState == 1;
    }

    public final boolean isDownloadAllowed(Context context, boolean isMan) {
        if (!hasEnoughStorage(context)) return false;
        // Mask 4 makes the language come from the device locale.
        return isLanguageEnabled$default(context, isMan, null, 4, null);
    }

    /**
     * Shown only in debug mode and only for an Activity context, since runOnUiThread needs an
     * Activity. Other contexts are silently ignored.
     */
    public final void showToastOnUi(Context context, String text) {
        if (TtsConfig.getDebugMode() && context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> showToastOnUi$lambda$1(context, text));
        }
    }

    /** 下载训练的动作名称和第一句教练训话 */
    public final void downloadWorkout(Activity context, long workoutId, int level, AudioDownloadListener listener, boolean isMan) {
        // Here workoutId is the plan and level goes into getWorkoutTips' level slot, so the
        // resulting id is workoutId*1000 + level*10.
        NameTipList nameTipList = getWorkoutTips(context, workoutId, level, 0, DownloadStep.STEP_NAME_AND_FIRST_TIP, isMan);
        if (nameTipList != null) {
            // If every name and tip already has audio, the listener gets onAllSuccess at once and
            // no storage or language check is made.
            boolean exists = AudioChecker.hasAllAudio$default(context, nameTipList.getNameList(), nameTipList.getTipList(), false, 8, null);
            if (exists) {
                if (listener != null) listener.onAllSuccess(nameTipList.getTimestamp());
            } else {
                if (!isDownloadAllowed(context, isMan)) {
                    if (listener != null) listener.onError(nameTipList.getTimestamp(), "condition not");
                } else {
                    // TipCheckCallback forwards every event to the listener and adds the debug
                    // completion toast.
                    AudioDownloader.download(nameTipList, new TipCheckCallback(context, listener));
                }
            }
        } else {
            // Reported with id -1 when no plan data or no actions could be loaded.
            if (listener != null) listener.onError(-1, "missions is null");
        }
    }

    /** 下载所有基础数据 */
    public final void downloadBaseData(Context context, BaseDataCallback callback, boolean isMan) {
        // When downloads are not allowed, the callback is still told it is done, so callers
        // waiting on onDone are not left hanging.
        if (!isDownloadAllowed(context, isMan)) {
            if (callback != null) callback.onDone();
            return;
        }
        // Base data is requested first. The plan downloads below are started right after, without
        // waiting for it.
        AudioDownloader.downloadByKey("base_data_v5_3", callback, isMan);

        // One listener is shared by all plans below. It raises a debug toast as each plan finishes
        // and requires the context to be an Activity.
        AudioDownloadListener listener1 = new NextDayToastCallback(context);

        // Plans 0–2 start at the day ViewUtils.getDayCount reports, and plan 6 uses
        // getDayCountFor. The other plans always start at day 0.
        downloadPlan(context, 0, ViewUtils.getDayCount(context, 0), listener1, isMan);
        downloadPlan(context, 1, ViewUtils.getDayCount(context, 1), listener1, isMan);
        downloadPlan(context, 2, ViewUtils.getDayCount(context, 2), listener1, isMan);
        downloadPlan(context, 6, ViewUtils.getDayCountFor(context, 6), listener1, isMan);
        downloadPlan(context, 3, 0, listener1, isMan);
        downloadPlan(context, 4, 0, listener1, isMan);
        downloadPlan(context, 5, 0, listener1, isMan);

        downloadPlan(context, 8, 0, listener1, isMan);
        downloadPlan(context, 9, 0, listener1, isMan);
        downloadPlan(context, 11, 0, listener1, isMan);
        downloadPlan(context, 12, 0, listener1, isMan);
        downloadPlan(context, 7, 0, listener1, isMan);
        downloadPlan(context, 13, 0, listener1, isMan);
        downloadPlan(context, 14, 0, listener1, isMan);
    }

    /**
     * Decodes the plan from an id built by encodeTaskId, e.g. 2153 / 1000 = 2.
     */
    private int getLevel(int workoutId){
        return workoutId / 1000;
    }
    /**
     * Decodes the middle field, e.g. 2153 % 1000 = 153, and 153 / 10 = 15.
     */
    private int getDay(int workoutId){
        return workoutId % 1000 / 10;
    }

    /**
     * Packs three fields into decimal positions: plan 2, day 15, step 3 gives 2153. Fields decode
     * cleanly only while planType stays below 100 and day below 10.
     */
    private long encodeTaskId(long missionId, int planType, int day) {
        return missionId * 1000 + planType * 10 + day;
    }

    /**
     * Returns null when the plan cannot be loaded or has no actions or exercise map. Otherwise it
     * returns a list, which may be empty, e.g. when the day index is out of range. The level
     * argument selects the plan day. The day argument is used only by the two single-action steps,
     * as an index into the action list.
     */
    public static final NameTipList getWorkoutTips( Context context, long workoutId, int level, int day, DownloadStep step, boolean isMan) {
        List<String> nameList;
        List<String> tipList;
        boolean firstAdded;

        WorkoutVo workoutVo = null;
        // Plan 6 takes its actions from TrainingPlanStore and wraps them in a WorkoutVo built
        // here. Every other plan loads through WorkoutRepository.
        int level1 = (int) workoutId;
        List<ActionListVo> list;
        if (level1 == 6) {
            list = TrainingPlanStore.getActionVos(context, level);

            if (list != null && !list.isEmpty()) {
                workoutVo = new WorkoutVo(workoutId, list, new LinkedHashMap(), WorkoutManager.getInstance().getConfig(context));
            }
        } else {
            WorkoutManager workoutManager = WorkoutManager.getInstance();
            workoutVo = WorkoutRepository.loadWorkout(workoutManager, workoutId, level);
        }

        nameList = new ArrayList<>();
        tipList = new ArrayList<>();
        if (workoutVo != null) {
            List<ActionListVo> mActionVos = workoutVo.getDataList();
            Map<Integer, Exercise> mExerciseMap = workoutVo.getExerciseVoMap();
            if (mActionVos != null && !mActionVos.isEmpty() && mExerciseMap != null) {
                // Single action, one tip. Every extended-type tip is kept, plus one normal tip
                // chosen at random, so repeated calls can fetch different tips.
                if (step == DownloadStep.STEP_TIP_1) {
                    if (day >= 0 && day < mActionVos.size()) {
                        ActionListVo actionVo = mActionVos.get(day);
                        if (actionVo != null) {
                            Exercise exercise = mExerciseMap.get(actionVo.actionId);
                            if (exercise != null) {
                                List<GuideTips> tips = exercise.tips;
                                // Collects the non-extended tips so that exactly one of them can
                                // be picked below.
                                List<GuideTips> tipListWithOutEqui = new ArrayList<GuideTips>();
                                int existCount = 0;
                                for (GuideTips tip : tips) {
                                    if (tip == null) continue;
                                    // In debug mode, counts how many normal tips already have
                                    // audio, for the progress toast.
                                    if (!GuideTips.isExtendedType(tip.getType())) {
                                        if (TtsConfig.getDebugMode()) {
                                            String tipString = tip.getTips();
                                            boolean hasAudio = AudioChecker.hasAudio(context, tipString, isMan);
                                            if (hasAudio) existCount++;
                                        }
                                        tipListWithOutEqui.add(tip);
                                        continue;
                                    }
                                    String tipString2 = tip.getTips();
                                    tipList.add(tipString2);
                                }
                                // With no normal tips, only the extended ones are queued and no
                                // toast is shown.
                                if (tipListWithOutEqui.size() > 0) {
                                    int randomIndex = new Random().nextInt(tipListWithOutEqui.size());
                                    String tipString3 = tipListWithOutEqui.get(randomIndex).getTips();
                                    tipList.add(tipString3);
                                    if (TtsConfig.getDebugMode()) {
                                        if (existCount == tipListWithOutEqui.size()) {
                                            instance.showToastOnUi(context,
                                                    "动作'"+ exercise.name + "' "+ existCount+"/"+tipListWithOutEqui.size()+" 教练训话已经全部下载");
                                        } else {
                                            instance.showToastOnUi(context,
                                                    "开始下载动作'"+ exercise.name + "' "+ existCount+"/"+tipListWithOutEqui.size()+" 的教练训话");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (step == DownloadStep.STEP_SINGLE_ACTION_ALL_TIPS) {
                    // Single action, every tip. Unlike STEP_TIP_1, there is no null check on
                    // entries and no filtering by type.
                    if (day >= 0 && day < mActionVos.size()) {
                        ActionListVo actionVo = mActionVos.get(day);
                        if (actionVo != null) {
                            Exercise exercise = mExerciseMap.get(actionVo.actionId);
                            List<GuideTips> allTips = exercise != null ? exercise.tips : null;
                            if (allTips != null) {
                                Iterator<GuideTips> iterator = allTips.iterator();
                                while (iterator.hasNext()) {
                                    GuideTips guide = iterator.next();
                                    String guideTipString = guide.getTips();
                                    tipList.add(guideTipString);
                                }
                            }
                        }
                    }
                } else {
                    // Whole-plan steps: STEP_NAME_AND_FIRST_TIP, STEP_ALL_TIPS and
                    // STEP_NEXT_FORECAST_TIP. Null actions and actions without an exercise are
                    // skipped.
                    int i = 0;
                    int size = mActionVos.size();
                    // Declared outside the action loop, so once one normal tip is taken, no later
                    // action adds any tip unless the step is STEP_ALL_TIPS.
                    firstAdded = false;
                    while (i < size) {
                        int idx = i++;
                        ActionListVo actionVo2 = mActionVos.get(idx);
                        if (actionVo2 == null) continue;
                        Exercise exerciseVo = mExerciseMap.get(actionVo2.actionId);
                        if (exerciseVo == null) continue;
                        // Only this step collects exercise names. STEP_NEXT_FORECAST_TIP otherwise
                        // behaves the same without names.
                        if (step == DownloadStep.STEP_NAME_AND_FIRST_TIP) {
                            String str = exerciseVo.name;
                            nameList.add(str);
                        }
                        List<GuideTips> tips2 = exerciseVo.tips;
                        if (tips2 == null) continue;
                        for (GuideTips tip : tips2) {
                            if (tip == null) continue;
                            // Tips are taken in order up to and including the first non-extended
                            // one. For example, tips [extended, extended, normal, normal] on the
                            // first action queue three tips and stop. An action with only extended
                            // tips adds all of them and the search continues into the next action.
                            if (step == DownloadStep.STEP_ALL_TIPS || !firstAdded) {
                                String tipText = tip.getTips();
                                tipList.add(tipText);
                                if (!GuideTips.isExtendedType(tip.getType())) {
                                    firstAdded = true;
                                }
                            }
                        }
                    }
                }
                WorkoutDownloader tar = instance;
                // The id becomes workoutId*1000 + level*10 + step ordinal, which getDayName and
                // the listeners can decode.
                NameTipList nameTipList = new NameTipList(tar.encodeTaskId(workoutId, level, step.ordinal()), nameList, tipList, isMan);
                return nameTipList;
            }
        }
        // Null signals that there is no plan data, as opposed to an empty but valid list.
        return null;
    }

    /**
     * Prefetches the day after addIndex. Plans 3, 8, 9, 4 and 11, 12 instead chain to another plan
     * (3→8→9→4→5 and 11→12→3) at day 0. Any other id re-downloads the same plan and day.
     */
    public static final void downloadNextDay( Context context, int workoutId, int addIndex, boolean isMan) {
        int newLevel = workoutId;
        int newDay = addIndex;
        switch (workoutId){
            case 0:
            case 1:
            case 2:
                // For plans 0–2, a bonus day is skipped and the day is capped at 29. For example,
                // addIndex 28 gives 29; if 29 is a bonus day it becomes 30 and is then capped back
                // to 29.
                newDay = addIndex + 1;
                if(ViewUtils.isBonusDay(context, workoutId, newDay)){
                    newDay = newDay+1;
                }
                if(newDay > 29){
                    newDay = 29;
                }
                break;
            // Plan 6 moves one day forward with no bonus skip and no upper limit.
            case 6:
                newDay = addIndex + 1;
                break;
            case 3:
                newLevel = 8;
                newDay = 0;
                break;
            case 8:
                newLevel = 9;
                newDay = 0;
                break;
            case 9:
                newLevel = 4;
                newDay = 0;
                break;
            case 4:
                newLevel = 5;
                newDay = 0;
                break;
            case 11:
                newLevel = 12;
                newDay = 0;
                break;
            case 12:
                newLevel = 3;
                newDay = 0;
                break;

        }
        LogHelper.logTagged("WorkoutDownloader", "downloadNextDayData start "+workoutId+","+addIndex);

        // Runs on the caller's thread with no listener, so neither completion nor failure is
        // reported.
        downloadPlan(context, newLevel, newDay, null, isMan);
    }
    public static final  void downloadCurrentDay(Context context, int workoutId, int addIndex, boolean isMan) {
        LogHelper.logTagged("WorkoutDownloader", "downloadCurrentDay level="+workoutId+",day="+addIndex);

        // Each call starts a new thread, so the caller returns before the plan lists are built.
        new Thread(() -> downloadDayBlocking(context, workoutId, addIndex, isMan)).start();
    }
    /**
     * Builds up to two queue items for one key, male then female, each only if downloads are
     * allowed for that gender.
     */
    public static final void downloadTestVoice(Context context, String key) {
        List<AudioItem> task = new ArrayList<>();
        WorkoutDownloader instance1 = instance;
        // File paths come from AppContext.getContext(), while the passed context is used only for
        // the permission checks.
        if(instance1.isDownloadAllowed(context, true)){
            File downloadFile = AudioFileStore.helper.getAudioFile(AppContext.getContext(), key, true);
            String fbUrl = AudioDownloader.instance.getDownloadUrl( key, true);
            TtsConfig ttsConfig = TtsConfig.INSTANCE;
            String str = downloadFile.getName();
            String assetPath = ttsConfig.resolveLocalPath(str);
            AudioItem item = new AudioItem(fbUrl, downloadFile, assetPath, key, 0, 16, null);
            task.add(item);
        }
        if(instance1.isDownloadAllowed(context, false)){
            File downloadFile = AudioFileStore.helper.getAudioFile(AppContext.getContext(), key, false);
            String fbUrl = AudioDownloader.instance.getDownloadUrl( key, false);
            TtsConfig ttsConfig = TtsConfig.INSTANCE;
            String str = downloadFile.getName();
            String assetPath = ttsConfig.resolveLocalPath(str);
            AudioItem item = new AudioItem(fbUrl, downloadFile, assetPath, key, 0, 16, null);
            task.add(item);
        }
        // The current time serves as the queue id. The call is made even when both checks failed
        // and the task list is empty.
        DownloadQueue.enqueue$default(DownloadQueue.instance.getCurrent(), System.currentTimeMillis(), task, null, null, 12, null);
    }

    /**
     * Queues every name and tip of the given actions as one download with id 1. Each action's id
     * must have an entry in exerciseVoMap, and each exercise must have a tips list, or the loops
     * throw. No storage or language check is made.
     */
    public static final void downloadWomanMan(Context context, List<? extends ActionListVo> dataList, Map<Integer, Exercise> exerciseVoMap){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> Toast.makeText(context, "触发所有音频下载", Toast.LENGTH_SHORT).show());

        // Orders actions by id through IdComparator so that names and tips are collected in a
        // stable order.
        Comparator<ActionListVo> comparator = new Comparator() {
            @Override
            public final int compare(Object t, Object t1) {
                int actionId1 = ((ActionListVo) t1).actionId;
                return IdComparator.compare(((ActionListVo) t).actionId, actionId1);
            }
        };
        List<ActionListVo> list = ListUtils.sortedWith(dataList, comparator);
        List<String> total = new ArrayList<>(ListUtils.collectionSizeOrDefault(list, 10));
        for (ActionListVo vo: list) {
            Exercise exercise = exerciseVoMap.get(vo.actionId);
            // The flag from TtsSpeaker.INSTANCE.getCacheEnabled() fills the gender position here
            // and in the NameTipList below. Md5Utils.checkFile is run on each name's existing file
            // before the download starts.
            File file = AudioFileStore.helper.getAudioFile(AppContext.getContext(), exercise.name, TtsSpeaker.INSTANCE.getCacheEnabled());
            Md5Utils.checkFile(file);
            total.add(exercise.name);
        }
        Comparator<ActionListVo> comparator1 = new Comparator() {
            @Override
            public final int compare(Object t, Object t1) {
                int actionId1 = ((ActionListVo) t1).actionId;
                return IdComparator.compare(((ActionListVo) t).actionId, actionId1);
            }
        };
        List<ActionListVo> sortedActions = ListUtils.sortedWith(dataList, comparator1);
        List<String> allTips = new ArrayList<>();
        for (ActionListVo vo: sortedActions) {
            Exercise exercise = exerciseVoMap.get(vo.actionId);
            List<GuideTips> tips = exercise.tips;
            List<String> tipList = new ArrayList<>(ListUtils.collectionSizeOrDefault(tips, 10));
            for (GuideTips tip: tips) {
                String tipStr = tip.getTips();
                tipList.add(tipStr);
            }
            ListUtils.addAll(allTips, tipList);
        }
        // Names come first, then tips. Distinct removes text shared by two actions or used both as
        // a name and as a tip.
        List<String> nameList = new ArrayList<>();
        nameList.addAll(total);
        nameList.addAll(allTips);
        nameList = ListUtils.distinct(nameList);
        Logger.getLogger("TTSResource").info("downloadAllAudio: "+ nameList.size());
        // All texts go in the name list and the tip list is empty, so every entry is downloaded as
        // a name item.
        AudioDownloader.download(new NameTipList(1L, ListUtils.toNames(nameList), new ArrayList<>(), TtsSpeaker.INSTANCE.getCacheEnabled()), new AudioDownloadListener() {
            @Override
            public void onFileReady(long id, String fbUrl, String fileName, int index, int total){
            }
            // Errors and overall success are logged and shown as toasts posted to the main looper,
            // so this listener can be called from any thread.
            @Override
            public void onError(long id, String msg) {
                Logger log = Logger.getLogger("TTSResource");
                log.info("error "+msg);
                mainHandler.post(()-> Toast.makeText(context, "资源下载失败"+msg ,Toast.LENGTH_SHORT).show());
            }
            @Override
            public void onAllSuccess(long id){
                Logger log = Logger.getLogger("TTSResource");
                log.info("allSuccess");
                mainHandler.post(()-> Toast.makeText(context, "所有资源下载成功" ,Toast.LENGTH_SHORT).show());
            }
        });
    }
    /**
     * Fetches audio for the tip currently shown and its equipment variant. Empty strings are
     * dropped, and nothing is queued if both are empty.
     */
    public static final void downloadTipAudio(Context context, long workoutId, int level, String currTip, String currEquiTip, boolean isMan) {
        WorkoutDownloader instance2 = instance;
        if (!instance2.isDownloadAllowed(context, isMan)) {
            return;
        }
        ArrayList<String> tipList = new ArrayList<String>();
        if (!TextUtils.isEmpty(currTip)) {
            tipList.add(currTip);
        }
        if (!TextUtils.isEmpty(currEquiTip)) {
            tipList.add(currEquiTip);
        }
        if (!tipList.isEmpty()) {
            // Step digit 5 is outside the DownloadStep ordinals, which keeps these ids apart from
            // step lists of the same plan and level. For example, workoutId 2 and level 7 give
            // 2075.
            NameTipList nameTipList = new NameTipList(instance2.encodeTaskId(workoutId, level, 5), new ArrayList<>(), tipList, isMan);
            AudioDownloader.enqueue$default(nameTipList, null, 2, null);
        }
    }
    /**
     * Shared path for every plan prefetch. Returns null when downloads are not allowed or the plan
     * has no actions; otherwise it returns the list handed to AudioDownloader.
     */
    private static NameTipList downloadPlan(Context context, long missionId, int day, AudioDownloadListener listener, boolean isMan) {
        if (!instance.isDownloadAllowed(context, isMan)) return null;
        // The day lands in getWorkoutTips' level parameter, and the action index stays 0.
        NameTipList nameTipList = getWorkoutTips( context, missionId, day, 0, DownloadStep.STEP_NAME_AND_FIRST_TIP, isMan);
        if (nameTipList != null) {
            AudioDownloader.download(nameTipList, listener);
        }
        return nameTipList;
    }
    /**
     * Only plans 0, 1 and 2 have names; any other id gives an empty string.
     */
    public final String getPlanName(int missionId){
        String title = "";
        switch (missionId){
            case 0:
                title = "Beginner Plan";
                break;
            case 1:
                title = "Intermediate Plan";
                break;
            case 2:
                title = "Advanced Plan";
                break;
        }
        return title;
    }
    private static final void showToastOnUi$lambda$1(Context $context, String $text) {
        Toast.makeText($context, $text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Thread body for downloadCurrentDay, with no listener attached.
     */
    private static final void downloadDayBlocking(Context $context, int $missionId, int $day, boolean isMan) {
        downloadPlan($context, (long)$missionId, $day, null, isMan);
    }
    /**
     * Keeps the base-data and plan downloads off the caller's thread, using a thread named
     * "audio_init".
     */
    @SuppressLint("CheckResult")
    public static final void initAudio(Context context, BaseDataCallback listener, boolean isMan){
        new Thread(()->initAudioBlocking(context, listener, isMan), "audio_init").start();
    }
    /**
     * The callback passed to initAudio receives onDone from this thread when downloads are not
     * allowed.
     */
    private static final void initAudioBlocking(Context context, BaseDataCallback listener, boolean isMan){
        instance.downloadBaseData(context, listener, isMan);
    }
}
