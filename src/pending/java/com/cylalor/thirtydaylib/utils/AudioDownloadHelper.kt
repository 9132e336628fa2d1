/*
 * Decides whether voice-prompt audio may be downloaded, and queues downloads of exercise names and
 * coach-tip texts for workout levels and days. A download is allowed only with enough free storage
 * and a nonzero entry for the language in a config-supplied JSON table. The public entry points
 * work out which level and day to fetch, often on a background thread. They then go through
 * downloadWorkoutAudio, which checks canDownload and calls buildAudioData to produce an
 * AudioVerifyTask for AudioTaskScheduler. Task ids pack level, day and step into one Long through
 * encodeKey, and getDayTitle unpacks them again for debug toasts.
 */
package com.cylalor.thirtydaylib.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.zaldadex.workout.commonutils.app.AppContext
import com.zaldadex.workout.downloader.BunchDownloader
import com.zaldadex.workout.downloader.DownloadUtils
import com.zaldadex.workout.downloader.listener.BunchDownloadListener
import com.zaldadex.workout.downloader.model.DownloadMission
import com.zaldadex.workout.downloader.utils.DownloadFileUtils
import com.zj.lib.audio.AudioConfig
import com.zj.lib.audio.VoiceConfig
import com.zj.lib.audio.download.AudioInitListener
import com.zj.lib.audio.download.AudioTaskScheduler
import com.zj.lib.audio.task.AudioVerifyTask
import com.zj.lib.audio.utils.AudioCache
import com.zj.lib.audio.utils.AudioFileChecker
import com.zj.lib.guidetips.ExerciseVo
import com.zj.lib.guidetips.GuideTips
import com.cylalor.workouthelper.WorkoutHelper
import com.cylalor.workouthelper.WorkoutLoader
import com.cylalor.workouthelper.vo.ActionListVo
import com.cylalor.workouthelper.vo.WorkoutVo
import com.obrobex.baseadlib.utils.ConfigUtils
import f.e.a.i
import java.util.Locale
import java.util.Random
import kotlin.concurrent.thread
import org.json.JSONObject

object AudioDownloadHelper {
    /**
     * Storage check cache: -1 means not yet checked, 1 means enough space, 0 means too little.
     * hasEnoughStorage sets it on the first call, and nothing here resets it, so the answer holds
     * for the life of the process.
     */
    private var spaceCheckResult = -1

    /**
     * The ordinal of each step becomes the last digit of a task id through encodeKey, giving
     * values 0 to 4. downloadTips uses 5, so its ids differ from those of every step.
     */
    enum class Step {
        STEP_NAME_AND_FIRST_TIP, STEP_TIP_1, STEP_SINGLE_ACTION_ALL_TIPS, STEP_ALL_TIPS, STEP_NEXT_FORECAST_TIP
    }

    /**
     * The config string is a JSON object mapping language codes to numbers, and a language counts
     * as available only when its number is nonzero. The code to look up is curLang when it is
     * given, otherwise the device locale's language. Any parse failure is caught and the method
     * returns false.
     */
    @JvmStatic
    fun isAudioLanguageAvailable(context: Context, isMale: Boolean, curLang: String = ""): Boolean {
        var isAvailable = false
        var audioLanguage = if (isMale) {
            ConfigUtils.getString(context, "audio_language_man", AudioLanguageDefaults.manLanguage())
        } else {
            ConfigUtils.getString(context, "audio_language_woman", AudioLanguageDefaults.womanLanguage())
        }
        // An empty config value falls back to the built-in default table for the chosen voice.
        if (TextUtils.isEmpty(audioLanguage)) {
            audioLanguage = if (isMale) {
                AudioLanguageDefaults.manLanguage()
            } else {
                AudioLanguageDefaults.womanLanguage()
            }
        }
        if (audioLanguage != null) {
            try {
                var lang = curLang
                if (TextUtils.isEmpty(curLang)) {
                    lang = context.resources.configuration.locale.language.lowercase(Locale.getDefault())
                    // Only these two languages get the country added, so a zh-CN locale looks up
                    // "zh_CN" while fr-FR looks up just "fr".
                    if (TextUtils.equals(lang, "zh") || TextUtils.equals(lang, "in")) {
                        lang += "_" + context.resources.configuration.locale.country.uppercase(Locale.getDefault())
                    }
                }
                // optInt gives 0 for a missing or non-numeric key, so languages not listed in the
                // table are unavailable.
                isAvailable = JSONObject(audioLanguage).optInt(lang) != 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return isAvailable
    }

    @JvmStatic
    fun isVoiceDownloaded(context: Context, testVoice: String, isMale: Boolean): Boolean {
        val file = AudioCache.getCacheFile(context, testVoice, isMale)
        return DownloadUtils.isDownloaded(file)
    }

    /**
     * Queues one task holding the name and all coach tips of every action in dataList, in actionId
     * order. It runs no canDownload check, and every actionId must have an entry in exerciseVoMap
     * or the !! throws a NullPointerException.
     */
    @JvmStatic
    fun downloadAllAudio(context: Context, dataList: List<ActionListVo>, exerciseVoMap: Map<Int, ExerciseVo>) {
        val mainHandler = Handler(Looper.getMainLooper())
        // The toast is posted to the main looper, so callers may invoke this from any thread.
        mainHandler.post { showTriggerToast(context) }

        val actionNameList = ArrayList<String>()
        dataList.sortedBy { it.actionId }.forEach { action ->
            val exerciseVo = exerciseVoMap[action.actionId]!!
            val file = AudioCache.getCacheFile(AppContext.get(), exerciseVo.name, VoiceConfig.isMale())
            // Only the name files are registered with DownloadFileUtils; tip files are not
            // registered here.
            DownloadFileUtils.register(file)
            actionNameList.add(exerciseVo.name)
        }

        val tipsList = dataList.sortedBy { it.actionId }.flatMap {
            exerciseVoMap[it.actionId]!!.coachTips.map { tip -> tip.tips }
        }

        // Names come before tips, and distinct keeps the first copy, so text that is both a name
        // and a tip is queued once.
        val allTips = mutableListOf<String>().apply {
            addAll(actionNameList)
            addAll(tipsList)
        }.distinct()

        i.c("TTSResource").b("downloadAllAudio: ${allTips.size}")

        // The whole deduplicated list goes in the names slot, with an empty tips list, a fixed id
        // of 1 and the voice gender taken from VoiceConfig.
        AudioTaskScheduler.schedule(
            AudioVerifyTask(1L, allTips.toMutableList(), ArrayList(), VoiceConfig.isMale()),
            object : BunchDownloadListener {
                override fun onProgress(id: Long, fbUrl: String, fileName: String, current: Int, total: Int) {}

                override fun onError(id: Long, msg: String?) {
                    i.c("TTSResource").b("error $msg")
                    // Results are posted to mainHandler, so the toasts appear on the UI thread
                    // whatever thread reports them.
                    mainHandler.post { Toast.makeText(context, "资源下载失败$msg", Toast.LENGTH_SHORT).show() }
                }

                override fun onSuccess(id: Long) {
                    i.c("TTSResource").b("allSuccess")
                    mainHandler.post { Toast.makeText(context, "所有资源下载成功", Toast.LENGTH_SHORT).show() }
                }
            }
        )
    }

    /**
     * Returns null when downloading is not allowed or no workout data exists for the level and
     * day. Otherwise it schedules names plus leading tips (STEP_NAME_AND_FIRST_TIP from action 0)
     * and returns the same task.
     */
    private fun downloadWorkoutAudio(context: Context, level: Long, day: Int, listener: BunchDownloadListener?, isMale: Boolean): AudioVerifyTask? {
        if (!canDownload(context, isMale)) {
            return null
        }
        val task = buildAudioData(context, level, day, 0, Step.STEP_NAME_AND_FIRST_TIP, isMale)
        if (task != null) {
            AudioTaskScheduler.schedule(task, listener)
        }
        return task
    }

    @JvmStatic
    fun downloadCurrentDay(context: Context, level: Int, day: Int, isMale: Boolean) {
        DownloadLogger.log("WorkoutDownloader", "downloadCurrentDay level=$level,day=$day")
        // Runs on a new thread, because buildAudioData loads workout data and scheduling is done
        // inline.
        thread { runDownloadCurrentDay(context, level, day, isMale) }
    }

    private fun runDownloadCurrentDay(context: Context, level: Int, day: Int, isMale: Boolean) {
        downloadWorkoutAudio(context, level.toLong(), day, null, isMale)
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun initAudio(context: Context, listener: AudioInitListener?, isMale: Boolean) {
        // Runs on a named thread, because downloadAllPlans makes twelve workout loads in a row.
        Thread({ runAudioInit(context, listener, isMale) }, "audio_init").start()
    }

    private fun runAudioInit(context: Context, listener: AudioInitListener?, isMale: Boolean) {
        downloadAllPlans(context, listener, isMale)
    }

    /**
     * Maps the current plan position to the next one and queues its audio. On levels 0 to 2 the
     * day moves on by one, skips an extra day if there is one, and stops at 29. For example, level
     * 1 day 10 becomes day 11, or day 12 when day 11 is an extra day. Levels 3, 8, 9, 4 and 11,
     * 12, 3 move to day 0 of the next level in those chains. Level 6 adds one to the day with no
     * cap. Any other level reloads the same level and day.
     */
    @JvmStatic
    fun downloadNextDayData(context: Context, level: Int, day: Int, isMale: Boolean) {
        var newLevel = level
        var newDay = day

        when (level) {
            0, 1, 2 -> {
                newDay += 1
                if (DayProgressUtils.hasExtraDay(context, level, newDay)) {
                    newDay += 1
                }
                if (newDay > 29) {
                    newDay = 29
                }
            }
            3 -> {
                newLevel = 8
                newDay = 0
            }
            4 -> {
                newLevel = 5
                newDay = 0
            }
            6 -> {
                newDay += 1
            }
            8 -> {
                newLevel = 9
                newDay = 0
            }
            9 -> {
                newLevel = 4
                newDay = 0
            }
            11 -> {
                newLevel = 12
                newDay = 0
            }
            12 -> {
                newLevel = 3
                newDay = 0
            }
        }

        // The log shows the incoming level and day, not the computed ones.
        DownloadLogger.log("WorkoutDownloader", "downloadNextDayData start $level,$day")
        downloadWorkoutAudio(context, newLevel.toLong(), newDay, null, isMale)
    }

    /**
     * Builds at most two missions, one for each voice that passes canDownload, and starts them
     * under the current time in milliseconds as the batch id. When both checks fail, an empty list
     * is still handed to the downloader.
     */
    @JvmStatic
    fun downloadTestVoice(context: Context, testVoice: String) {
        val allMissions = ArrayList<DownloadMission>()

        if (canDownload(context, true)) {
            val file = AudioCache.getCacheFile(AppContext.get(), testVoice, true)
            val fbUrl = AudioTaskScheduler.getFileUrl(testVoice, true)
            val fileKey = AudioConfig.getFileKey(file.name)
            allMissions.add(DownloadMission(fbUrl, file, fileKey, testVoice))
        }

        if (canDownload(context, false)) {
            val file = AudioCache.getCacheFile(AppContext.get(), testVoice, false)
            val fbUrl = AudioTaskScheduler.getFileUrl(testVoice, false)
            val fileKey = AudioConfig.getFileKey(file.name)
            allMissions.add(DownloadMission(fbUrl, file, fileKey, testVoice))
        }

        BunchDownloader.getInstance().download(System.currentTimeMillis(), allMissions)
    }

    /**
     * Blank tips are dropped. Nothing is scheduled unless at least one remains, and the id ends in
     * step digit 5. For example, level 2 day 5 gives 2055.
     */
    @JvmStatic
    fun downloadTips(context: Context, level: Long, day: Int, currTip: String, currEquiTip: String, isMale: Boolean) {
        if (!canDownload(context, isMale)) {
            return
        }

        val tips = ArrayList<String>()
        if (!TextUtils.isEmpty(currTip)) {
            tips.add(currTip)
        }
        if (!TextUtils.isEmpty(currEquiTip)) {
            tips.add(currEquiTip)
        }

        if (tips.isNotEmpty()) {
            val item = AudioVerifyTask(encodeKey(level, day, 5), ArrayList(), tips, isMale)
            AudioTaskScheduler.scheduleTips(item)
        }
    }

    /**
     * The storage check runs first, so the language table is read only when there is enough space.
     */
    fun canDownload(context: Context, isMale: Boolean): Boolean {
        return hasEnoughStorage(context) && isAudioLanguageAvailable(context, isMale)
    }

    /**
     * The free space required grows with device size. A device of 1 GB or less needs more than 0.1
     * GB free, one of 32 GB or less needs more than 0.5 GB, and a larger one needs more than 1 GB.
     * For example, a 64 GB device with 0.8 GB free fails the check.
     */
    fun hasEnoughStorage(context: Context): Boolean {
        if (spaceCheckResult == -1) {
            // sizes in GB
            val available = StorageInfo.availableBytes().toFloat() / (1024 * 1024 * 1024)
            val total = StorageInfo.totalBytes().toFloat() / (1024 * 1024 * 1024)
            DownloadLogger.log("total=$total|available=$available")

            val hasSpace = when {
                total <= 1 -> available > 0.1
                total <= 32 -> available > 0.5
                else -> available > 1
            }
            spaceCheckResult = if (hasSpace) 1 else 0
        }
        return spaceCheckResult == 1
    }

    /**
     * Reports through delegate without throwing. It gives onSuccess at once when the files are
     * already complete, onError with id -1 when there is no task, and onError when downloading is
     * not allowed. Otherwise it schedules the task, wrapped in ActivityDownloadCallback. The
     * completeness check comes before canDownload, so audio already on the device still reports
     * success when storage is low.
     */
    fun downloadWithCallback(context: Activity, level: Long, day: Int, delegate: BunchDownloadListener?, isMale: Boolean) {
        val missions = buildAudioData(context, level, day, 0, Step.STEP_NAME_AND_FIRST_TIP, isMale)
        if (missions != null) {
            if (AudioFileChecker.isDownloadComplete(context, missions.names, missions.tips)) {
                delegate?.onSuccess(missions.id)
            } else {
                if (!canDownload(context, isMale)) {
                    delegate?.onError(missions.id, "condition not")
                    return
                }
                AudioTaskScheduler.schedule(missions, ActivityDownloadCallback(context, delegate))
            }
        } else {
            delegate?.onError(-1L, "missions is null")
        }
    }

    private fun showTriggerToast(context: Context) {
        Toast.makeText(context, "触发所有音频下载", Toast.LENGTH_SHORT).show()
    }

    fun downloadAllPlans(context: Context, listener: AudioInitListener?, isMale: Boolean) {
        if (!canDownload(context, isMale)) {
            // The listener still completes right away, so callers waiting on initialisation are
            // not left hanging when downloading is not allowed.
            listener?.onComplete()
            return
        }

        // Base data is requested before any workout, and the listener is passed only here; the
        // per-workout tasks report to nextDayCallback instead.
        AudioTaskScheduler.saveBaseData("base_data_v5_3", listener, isMale)
        val nextDayCallback = NextDayDownloadCallback(context)

        // The three main plans and the custom level 6 start from the user's current day, while the
        // remaining levels below always start from day 0.
        downloadWorkoutAudio(context, 0L, DayProgressUtils.getDayForLevel(context, 0), nextDayCallback, isMale)
        downloadWorkoutAudio(context, 1L, DayProgressUtils.getDayForLevel(context, 1), nextDayCallback, isMale)
        downloadWorkoutAudio(context, 2L, DayProgressUtils.getDayForLevel(context, 2), nextDayCallback, isMale)
        downloadWorkoutAudio(context, 6L, DayProgressUtils.getDayForCustomLevel(context, 6), nextDayCallback, isMale)

        downloadWorkoutAudio(context, 3L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 4L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 5L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 8L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 9L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 11L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 12L, 0, nextDayCallback, isMale)
        downloadWorkoutAudio(context, 7L, 0, nextDayCallback, isMale)
    }

    /**
     * Only levels 0 to 2 have a name; any other level gives an empty string.
     */
    fun getPlanName(level: Int): String {
        return when (level) {
            0 -> "Beginner Plan"
            1 -> "Intermediate Plan"
            2 -> "Advanced Plan"
            else -> ""
        }
    }

    /**
     * Takes an encoded task id, not a plain day. For example, id 1073 decodes to level 1 and day
     * 7. If isExtraLevel holds it gives "Intermediate Plan_8", otherwise just "Intermediate Plan".
     */
    fun getDayTitle(context: Context, day: Int): String {
        val level = getLevel(day)
        var levelDay = getDay(day)
        val extraString = if (DayProgressUtils.isExtraLevel(day)) {
            levelDay += 1
            "_$levelDay"
        } else ""
        return getPlanName(level) + extraString
    }

    /**
     * Returns null when the workout cannot be loaded, its action list is empty, or its exercise
     * map is null. Otherwise it always returns a task, which may hold no names or tips. Level 6 is
     * built from WorkoutActionRepository's list with an empty LinkedHashMap; every other level is
     * loaded through WorkoutLoader.
     */
    @JvmStatic
    fun buildAudioData(context: Context, level: Long, day: Int, startStep: Int, step: Step, isMale: Boolean): AudioVerifyTask? {
        val workoutVo: WorkoutVo? = if (level.toInt() == 6) {
            val actionListVoList = WorkoutActionRepository.getActionList(context, day)
            if (actionListVoList != null && actionListVoList.isNotEmpty()) {
                WorkoutVo(level,
                    actionListVoList,
                    LinkedHashMap<Int, ExerciseVo>(),
                    WorkoutHelper.getInstance().getActionFramesMap(context))
            } else null
        } else {
            WorkoutLoader.loadWorkout(WorkoutHelper.getInstance(), level, day)
        }

        val names = ArrayList<String>()
        val tips = ArrayList<String>()

        if (workoutVo != null) {
            val list = workoutVo.dataList
            val exerciseVoMap = workoutVo.exerciseVoMap

            if (list != null && list.isNotEmpty() && exerciseVoMap != null) {
                when (step) {
                    // For the single action at index startStep, this keeps every extended-type tip
                    // and adds one non-extended tip chosen at random. The chosen tip can change
                    // from call to call.
                    Step.STEP_TIP_1 -> {
                        var downloadedCount = 0
                        if (startStep in list.indices) {
                            val actionListVo = list[startStep]
                            if (actionListVo != null) {
                                val exerciseVo = exerciseVoMap[actionListVo.actionId]
                                if (exerciseVo != null) {
                                    val mTipsVoList = exerciseVo.coachTips
                                    val filterTips = ArrayList<GuideTips>()

                                    for (item in mTipsVoList) {
                                        item?.let {
                                            if (GuideTips.isExtendedType(it.type)) {
                                                tips.add(it.tips)
                                            } else {
                                                // The downloaded count is kept only in debug builds,
                                                // and only to pick which debug toast to show.
                                                if (AudioConfig.isDebug()) {
                                                    if (AudioFileChecker.isTipDownloaded(context, it.tips, isMale)) {
                                                        downloadedCount++
                                                    }
                                                }
                                                filterTips.add(it)
                                            }
                                        }
                                    }

                                    if (filterTips.size > 0) {
                                        // nextInt returns a value in 0 to size-1, so the index is
                                        // always in range.
                                        val index = Random().nextInt(filterTips.size)
                                        tips.add(filterTips[index].tips)

                                        if (AudioConfig.isDebug()) {
                                            if (downloadedCount == filterTips.size) {
                                                showToastOnUiThread(context, "动作'${exerciseVo.name}' $downloadedCount/${filterTips.size} 教练训话已经全部下载")
                                            } else {
                                                showToastOnUiThread(context, "开始下载动作'${exerciseVo.name}' $downloadedCount/${filterTips.size} 的教练训话")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Adds every tip of the action at startStep. An out-of-range index or an
                    // unknown actionId leaves tips empty.
                    Step.STEP_SINGLE_ACTION_ALL_TIPS -> {
                        if (startStep in list.indices) {
                            val actionListVo = list[startStep]
                            if (actionListVo != null) {
                                val exerciseVo = exerciseVoMap[actionListVo.actionId]
                                val mTipsVoList = exerciseVo?.coachTips

                                mTipsVoList?.forEach { item ->
                                    tips.add(item.tips)
                                }
                            }
                        }
                    }
                    else -> {
                        // shared by all actions: once a non-equipment tip is added, later tips are skipped unless all are requested
                        var addTip = false
                        for (i in list.indices) {
                            val actionListVo = list[i]
                            if (actionListVo != null) {
                                val exerciseVo = exerciseVoMap[actionListVo.actionId]
                                if (exerciseVo != null) {
                                    // Only this step collects exercise names; STEP_ALL_TIPS and
                                    // STEP_NEXT_FORECAST_TIP collect tips only.
                                    if (step == Step.STEP_NAME_AND_FIRST_TIP) {
                                        names.add(exerciseVo.name)
                                    }

                                    exerciseVo.coachTips?.let { coachTips ->
                                        for (item in coachTips) {
                                            // Suppose action A has tips [extended, normal, normal]
                                            // and action B has [extended]. STEP_NAME_AND_FIRST_TIP
                                            // then yields A's extended tip and A's first normal
                                            // tip, while STEP_ALL_TIPS yields all four.
                                            if (item != null && (step == Step.STEP_ALL_TIPS || !addTip)) {
                                                tips.add(item.tips)
                                                if (!GuideTips.isExtendedType(item.type)) {
                                                    addTip = true
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // For example, level 2 day 5 with STEP_NAME_AND_FIRST_TIP gives id 2050.
                return AudioVerifyTask(encodeKey(level, day, step.ordinal), names, tips, isMale)
            }
        }
        return null
    }

    /**
     * Gets the level back from an encodeKey id, for example 2050 gives 2.
     */
    private fun getLevel(day: Int): Int = day / 1000

    /**
     * Drops the level and the step digit, for example 2050 gives 5.
     */
    private fun getDay(day: Int): Int = (day % 1000) / 10

    /**
     * Decoding with getLevel and getDay works only while day is below 100 and step below 10, since
     * each has its own decimal digits.
     */
    private fun encodeKey(level: Long, day: Int, step: Int): Long = level * 1000 + day * 10 + step

    /**
     * Shows nothing unless debug is on and context is an Activity; runOnUiThread makes it safe to
     * call from worker threads.
     */
    fun showToastOnUiThread(context: Context, msg: String) {
        if (AudioConfig.isDebug() && context is Activity) {
            context.runOnUiThread { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Passes every event on to the optional delegate. On success in debug builds it first posts a
     * completion toast to the Activity's UI thread.
     */
    class ActivityDownloadCallback(private val mContext: Activity, private val mCallback: BunchDownloadListener?) : BunchDownloadListener {

        override fun onProgress(id: Long, fbUrl: String, fileName: String, current: Int, total: Int) {
            mCallback?.onProgress(id, fbUrl, fileName, current, total)
        }

        override fun onError(id: Long, msg: String?) {
            mCallback?.onError(id, msg)
        }

        override fun onSuccess(id: Long) {
            if (AudioConfig.isDebug()) {
                mContext.runOnUiThread { showCompleteToast(mContext) }
            }
            mCallback?.onSuccess(id)
        }

        private fun showCompleteToast(context: Activity) {
            Toast.makeText(context, "动作名称和第一句教练训话，检测完整", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Ignores progress and errors. In debug builds mContext must be an Activity, because onSuccess
     * casts it to post the toast.
     */
    class NextDayDownloadCallback(private val mContext: Context) : BunchDownloadListener {

        override fun onProgress(id: Long, fbUrl: String, fileName: String, current: Int, total: Int) {}

        override fun onError(id: Long, msg: String?) {}

        override fun onSuccess(id: Long) {
            if (AudioConfig.isDebug()) {
                (mContext as Activity).runOnUiThread { showNextDayToast(mContext, id) }
            }
        }

        /**
         * The id received here is the encodeKey value, which getDayTitle decodes into a plan name
         * and day.
         */
        private fun showNextDayToast(context: Context, day: Long) {
            Toast.makeText(context,
                "下一天（${AudioDownloadHelper.getDayTitle(context, day.toInt())}）名称+第一句教练训话下载完成",
                Toast.LENGTH_SHORT).show()
        }
    }
}
