/*
 * Keeps the app's height, weight and workout records in step with Google Fit's history and
 * sessions APIs. Workouts come from a FitDataSource installed through setDataFetcher. syncWorkouts
 * checks the Fit preference, Play services and the auth flag, then runs WorkoutSyncTask on a new
 * thread. That task inserts each newer workout as a session with a calorie data set, waits on each
 * insert in turn, and stores the last synced end time in FitPrefs after every success. Height and
 * weight sync read the latest Fit value and compare it with the app's: equal values do nothing, a
 * newer app value is written to Fit, otherwise a positive Fit value is handed to the app.
 */
package app.googlefit

import analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import fat.burnning.plank.fitness.loseweight.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import language.LanguageList

object GoogleFitDataManager {

    /**
     * Null until setDataFetcher runs. While it is null, workoutList is empty, getSyncOptions
     * returns null and getSyncAvailable returns true.
     */
    private var dataFetcher: FitDataSource? = null

    @JvmStatic
    val workoutList: List<GoogleFitWorkout>
        get() {
            // With no fetcher this falls back to a new empty list, so WorkoutSyncTask finds
            // nothing to sync and reports onDisconnected.
            return dataFetcher?.workouts ?: ArrayList()
        }

    @JvmStatic
    fun getSyncOptions(): FitnessOptions? {
        // Whatever the fetcher exposes as its account options, or null when no fetcher is set.
        return dataFetcher?.account
    }

    /**
     * 设置数据来源。
     */
    @JvmStatic
    fun setDataFetcher(fetcher: FitDataSource) {
        dataFetcher = fetcher
    }

    @JvmStatic
    fun getSyncAvailable(): Boolean {
        // Defaults to true when no fetcher is set, so the success toast in syncWorkouts still
        // shows.
        return dataFetcher?.hasData() ?: true
    }

    @JvmStatic
    fun startWorkoutSync(context: Activity) {
        // Passes no SyncListener, so the result surfaces only through event logging and the
        // success toast.
        syncWorkouts(context, null)
    }

    @JvmStatic
    fun syncHeight(context: Context, appHeightInfo: HeightInfo, listener: HeightSource) {
        // readHeight always calls back, with a default HeightInfo on disconnect or error, so this
        // decision runs in every case. insertHeight itself returns early when Fit is disabled or
        // no account is signed in.
        readHeight(context, object : HeightConsumer {
            override fun observeHeight(heightInfo: HeightInfo) {
                if (appHeightInfo.height == heightInfo.height) {
                    "app和GoogleFit的身高数据相等，无需同步，$appHeightInfo"
                    return
                }
                // Example: app 170 at time 2000 and Fit 168 at time 1000 writes 170 to Fit. Fit
                // 168 at time 3000 instead goes to listener.setHeight. Equal times with different
                // heights fall to the second branch.
                if (appHeightInfo.time > heightInfo.time) {
                    insertHeight(context, appHeightInfo.height, appHeightInfo.time, listener)
                } else if (heightInfo.height > 0) {
                    "将GoogleFit的身高数据传给app，$heightInfo"
                    listener.setHeight(heightInfo)
                }
            }
        })
    }

    @JvmStatic
    fun syncWeight(context: Context, appWeightInfo: WeightInfo, listener: WeightSource) {
        // Same decision as syncHeight, applied to weight values in kilograms, which need no unit
        // conversion.
        readWeight(context, object : WeightConsumer {
            override fun observeWeight(weightInfo: WeightInfo) {
                if (appWeightInfo.weight == weightInfo.weight) {
                    "app和GoogleFit的体重数据相等，无需同步，$appWeightInfo"
                    return
                }
                if (appWeightInfo.time > weightInfo.time) {
                    insertWeight(context, appWeightInfo.weight, appWeightInfo.time, listener)
                } else if (weightInfo.weight > 0) {
                    "将GoogleFit的体重数据传给app，$weightInfo"
                    listener.setWeight(weightInfo)
                }
            }
        })

    }



    /**
     * Each call starts a new thread for WorkoutSyncTask. The task posts its listener callbacks
     * back to the main looper.
     */
    fun startWorkoutSyncThread(context: Context, listener: FitStatusListener? = null) {
        Thread(WorkoutSyncTask(context, listener)).start()
    }

    /**
     * 将身高数据插入到googleFit。
     */
    fun insertHeight(context: Context, height: Int, time: Long, listener: HeightSource?) {
        // Returns silently when the Fit option is off or no account is signed in, and the listener
        // is not called.
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (!FitPrefs.isOptionEnabled(context) || account == null) {
            return
        }

        try {
            "将app的身高数据写入GoogleFit，height = ${height}, time = ${time}"
            EventTracker.logEvent(context, "Insert height to fit", "start")

            // Turns the app's whole centimetres into the metres Fit stores, e.g. 175 / 100f =
            // 1.75. The float division matters because integer division would give 1.
            val heightUnit = height / 100f

            // Passing time as both start and end makes the data point a single instant.
            val dataSet = buildDataSet(context, DataType.TYPE_HEIGHT, heightUnit, time, time)

            // The insert is asynchronous. Success reaches the listener through onStart, while
            // failure is only logged. The surrounding try only catches errors thrown while
            // building or submitting the request.
            Fitness.getHistoryClient(context, account)
                .insertData(dataSet)
                .addOnSuccessListener(HeightInsertSuccessListener(height, time, context, listener))
                .addOnFailureListener(HeightInsertFailureListener(context))

        } catch (e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            EventTracker.logEvent(context, "Insert height to fit", "error, ${e.message}")
        }
    }

    @JvmStatic
    fun readHeight(context: Context, consumer: HeightConsumer?) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (!FitPrefs.isOptionEnabled(context) || account == null) {
            Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
            // Calls back with a default HeightInfo, so callers such as syncHeight always get an
            // answer.
            consumer?.observeHeight(HeightInfo())
            return
        }

        val calendar = Calendar.getInstance()
        val now = Date()
        calendar.time = now
        // The calendar is set to the current Date, so endTime is simply the current time in
        // milliseconds.
        val endTime = calendar.timeInMillis

        //get the most recent data
        EventTracker.logEvent(context, "Get height from fit", "start")

        // Starting the range at 1 ms covers all stored history up to now, and setLimit(1) asks for
        // a single point.
        val request = DataReadRequest.Builder()
            .read(DataType.TYPE_HEIGHT)
            .setTimeRange(1L, endTime, TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()

        Fitness.getHistoryClient(context, account)
            .readData(request)
            .addOnSuccessListener(object : OnSuccessListener<DataReadResponse> {
                override fun onSuccess(dateReadResponse: DataReadResponse) {
                    try {
                        val dataSet = dateReadResponse.getDataSet(DataType.TYPE_HEIGHT)
                        // With no stored points, indexing [0] throws. The catch below turns that
                        // into a default HeightInfo callback, so empty history looks the same as a
                        // failure.
                        val dataPoint = dataSet.dataPoints[0]
                        val field = dataPoint.getValue(dataSet.dataType.fields[0])
                        val heightValue = field.asFloat()
                        val time = dataSet.dataPoints[0].getTimestamp(TimeUnit.MILLISECONDS)

                        "get data -> height = $heightValue m (${SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            LanguageList.getLocale()
                        ).format(
                            Date(time)
                        )})"
                        EventTracker.logEvent(context, "Get height from fit", "success")
                        // Converts metres back to centimetres and truncates, e.g. 1.754 * 100 =
                        // 175.4 becomes 175.
                        consumer?.observeHeight(HeightInfo((heightValue * 100).toInt(), time))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventTracker.logEvent(context, "Get height from fit", "error, ${e.message}")
                        consumer?.observeHeight(HeightInfo())
                    }
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.e("GoogleFitDataManager", "error", e)
                    EventTracker.logEvent(context, "Get height from fit", "error, ${e.message}")
                    // Remote read failures also end in a default HeightInfo, so the consumer is
                    // called exactly once on every path.
                    consumer?.observeHeight(HeightInfo())
                }
            })
    }



    /**
     * 将体重数据插入到googleFit。
     */
    fun insertWeight(context: Context, weight: Float, time: Long, listener: WeightSource?) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        // Like insertHeight, this returns without calling the listener.
        if (!FitPrefs.isOptionEnabled(context) || account == null) {
            // 未开启GoogleFit设置
            return
        }

        try {
            "将app的体重数据写入GoogleFit，weight = ${weight}, time = ${time}"
            EventTracker.logEvent(context, "Insert weight to fit", "start")

            // The weight goes through unconverted. buildDataSet casts value to Float, which this
            // Float argument satisfies.
            val dataSet = buildDataSet(context, DataType.TYPE_WEIGHT, weight, time, time)

            Fitness.getHistoryClient(context, account)
                .insertData(dataSet)
                .addOnSuccessListener(WeightInsertSuccessListener(weight, time, context, listener))
                .addOnFailureListener(WeightInsertFailureListener(context))

        } catch (e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            EventTracker.logEvent(context, "Insert weight to fit", "error, ${e.message}")
        }
    }

    @JvmStatic
    fun readWeight(context: Context, consumer: WeightConsumer?) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (!FitPrefs.isOptionEnabled(context) || account == null) {
            Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
            // Calls back with a default WeightInfo so syncWeight can still decide.
            consumer?.observeWeight(WeightInfo())
            return
        }

        val calendar = Calendar.getInstance()
        val now = Date()
        calendar.time = now
        val endTime = calendar.timeInMillis


        EventTracker.logEvent(context, "Get weight from fit", "start")

        // Same request shape as readHeight: all history up to now, limited to one point.
        val request = DataReadRequest.Builder()
            .read(DataType.TYPE_WEIGHT)
            .setTimeRange(1L, endTime, TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()


        Fitness.getHistoryClient(context, account)
            .readData(request)
            .addOnSuccessListener(object : OnSuccessListener<DataReadResponse> {
                override fun onSuccess(dateReadResponse: DataReadResponse) {
                    try {
                        val dataSet = dateReadResponse.getDataSet(DataType.TYPE_WEIGHT)
                        // An empty result throws here, and the catch below answers with a default
                        // WeightInfo.
                        val dataPoint = dataSet.dataPoints[0]
                        val field = dataPoint.getValue(dataSet.dataType.fields[0])
                        val weightValue = field.asFloat()
                        val time = dataSet.dataPoints[0].getTimestamp(TimeUnit.MILLISECONDS)

                        "get data -> weight = $weightValue kg (${SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", LanguageList.getLocale()
                        ).format(Date(time))})"
                        EventTracker.logEvent(context, "Get weight from fit", "success")
                        // Weight stays as read from Fit, with no scaling, unlike height.
                        consumer?.observeWeight(WeightInfo(weightValue, time))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventTracker.logEvent(context, "Get weight from fit", "error, ${e.message}")
                        consumer?.observeWeight(WeightInfo())
                    }
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.e("GoogleFitDataManager", "error", e)
                    EventTracker.logEvent(context, "Get weight from fit", "error, ${e.message}")
                    consumer?.observeWeight(WeightInfo())
                }
            })
    }

    /**
     * 开启线程同步训练数据
     */
    fun syncWorkouts(context: Context, syncListener: SyncListener?) {
        // The outer try catches both Exception and Error thrown while the thread is being set up.
        // Failures inside the thread are handled by WorkoutSyncTask itself.
        try {
            if (!FitPrefs.isOptionEnabled(context)) {
                Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
                return
            }

            // 0 表示 Google Play 服务可用
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0 && FitPrefs.isAuthed(context)) {
                startWorkoutSyncThread(context, object : FitStatusListener {
                    // The task calls onConnected after a successful run. This logs the event,
                    // shows the toast when the fetcher allows it, and ends with
                    // syncListener.onStop.
                    override fun onConnected() {
                        EventTracker.logEvent(context, "Insert workouts to fit", "success")
                        if (GoogleFitDataManager.getSyncAvailable()) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.sync_success),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        syncListener?.onStop()
                    }

                    // The task calls this when there was nothing to sync, and it is forwarded as
                    // syncListener.onStart.
                    override fun onDisconnected() {
                        syncListener?.onStart()
                    }

                    // Failures are only logged, and syncListener gets no callback.
                    override fun onFailure(msg: String) {
                        EventTracker.logEvent(context, "Insert workouts to fit", "error, $msg")
                    }

                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a one-point DataSet. FIELD_WEIGHT is chosen for TYPE_WEIGHT and FIELD_HEIGHT for any
     * other type. value must be a Float, or the cast on the builder line throws
     * ClassCastException.
     */
    private fun buildDataSet(
        context: Context,
        dataType: DataType,
        value: Any,
        starTime: Long,
        endTime: Long
    ): DataSet {
        val dataSource = DataSource.Builder()
            .setAppPackageName(context)
            .setDataType(dataType)
            .setType(0)
            .build()

        val field = if (dataType == DataType.TYPE_WEIGHT) {
            Field.FIELD_WEIGHT
        } else {
            Field.FIELD_HEIGHT
        }
        val dataPoint =
            DataPoint.builder(dataSource).setField(field, value as Float).setTimeInterval(starTime, endTime, TimeUnit.MILLISECONDS)
                .build()

        return DataSet.builder(dataSource).add(dataPoint).build()
    }

    /**
     * Orders workouts by endTime, oldest first. The cast means T must be a GoogleFitWorkout at
     * runtime, or compare throws.
     */
    class TimestampComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o1 as GoogleFitWorkout).endTime,
                (o2 as GoogleFitWorkout).endTime
            )
        }
    }

    private class WorkoutSyncTask constructor(
        private val context: Context,
        private val listener: FitStatusListener?
    ) : Runnable {

        /**
         * Runs on the background thread from startWorkoutSyncThread. Every listener callback is
         * posted to the main looper.
         */
        override fun run() {
            try {
                // The watermark: only workouts that end after this time are sent. It is advanced
                // and saved after each successful insert.
                var lastGfUpdateTime = FitPrefs.getLastUpdateTime(context)
                // Ascending order keeps the watermark moving forward. Example: end times 300, 100,
                // 200 with watermark 150 are sorted to 100, 200, 300. The task skips 100, then
                // inserts 200 and 300, saving each in turn.
                val displayWorkouts = workoutList.sortedWith(TimestampComparator())

                if (displayWorkouts.isEmpty()) {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            listener?.onDisconnected()
                        }
                    })
                    return
                }

                var failureMsg = ""

                var success = true
                var hasSyncData = false

                for (workout in displayWorkouts) {
                    // The first check skips workouts that were already synced. The second skips
                    // workouts whose end is not after their start, so each session has a positive
                    // length.
                    if (workout.endTime <= lastGfUpdateTime) continue
                    if (workout.endTime <= workout.startTime) continue

                    // An empty or null fitName falls back to the app's name string, which becomes
                    // the session name and description.
                    val appName = if (workout.fitName.isNullOrEmpty()) {
                        context.getString(R.string.app_name)
                    } else {
                        workout.fitName!!
                    }


                    val activityType = if (workout.fitType.isNullOrEmpty()) {
                        "calisthenics"
                    } else {
                        workout.fitType!!
                    }

                    // The identifier is the endTime as text, so two workouts ending in the same
                    // millisecond get the same session identifier.
                    val session = Session.Builder()
                        .setName(appName)
                        .setDescription(appName)
                        .setIdentifier("" + workout.endTime)
                        .setActivity(activityType)
                        .setStartTime(workout.startTime, TimeUnit.MILLISECONDS)
                        .setEndTime(workout.endTime, TimeUnit.MILLISECONDS)
                        .build()

                    val dataSource = DataSource.Builder().setAppPackageName(context.packageName)
                        .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .setType(0)
                        .build()

                    // One calorie point spans the whole workout interval, with the calories
                    // converted to float.
                    val dataPoint = DataPoint.builder(dataSource)
                        .setField(Field.FIELD_CALORIES, workout.calories.toFloat())
                        .setTimestamp(workout.endTime, TimeUnit.MILLISECONDS)
                        .setTimeInterval(workout.startTime, workout.endTime, TimeUnit.MILLISECONDS)
                        .build()

                    val dataSet: DataSet =
                        DataSet.builder(dataSource).add(dataPoint).build()

                    // Add Session & DataSet to Request
                    val request: SessionInsertRequest = SessionInsertRequest.Builder()
                        .setSession(session)
                        .addDataSet(dataSet)
                        .build()

                    val fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1).build()
                    val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)

                    // The latch makes each insert blocking on this thread. await has no timeout,
                    // so the loop does not continue until the completion callback counts down.
                    val latch = CountDownLatch(1)
                    // Reset before each insert. The completion callback then writes success and
                    // failureMsg, and the latch makes those writes visible here after await.
                    success = false

                    Fitness.getSessionsClient(context, account)
                        .insertSession(request)
                        .addOnCompleteListener(object : OnCompleteListener<Void> {
                            override fun onComplete(task: Task<Void>) {
                                success = task.isSuccessful
                                if (!success) {
                                    val e = task.exception
                                    failureMsg = e?.message ?: ""
                                }
                                latch.countDown()
                            }
                        })

                    latch.await()

                    // A failure stops the loop without advancing the watermark, so the failed
                    // workout and everything after it are tried again on the next run.
                    if (!success) {
                        hasSyncData = true
                        "$appName -- 同步失败 -- $workout"
                        break

                    } else {
                        hasSyncData = true
                        "$appName -- 同步成功 -- $workout"

                        // The watermark is saved after every single success, so progress made
                        // before a later failure is kept.
                        lastGfUpdateTime = workout.endTime
                        FitPrefs.setLastUpdateTime(context, lastGfUpdateTime)
                    }
                }

                // hasSyncData stays false only when every workout was skipped. That case is
                // reported as onDisconnected, the same as an empty list.
                if (!hasSyncData) {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            listener?.onDisconnected()
                        }
                    })
                } else {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            // success reflects the last insert attempted: true after a clean run,
                            // false after the one that broke the loop.
                            if (success) {
                                listener?.onConnected()
                            } else {
                                listener?.onFailure(failureMsg)
                            }
                        }
                    })
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // An Exception reports onFailure with its message. The Error branch below only
                // prints, and the listener is not called.
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        listener?.onFailure(e.message ?: "")
                    }
                })
            } catch (err: Error) {
                err.printStackTrace()
            }
        }

    }

    /**
     * height写入成功回调
     */
    private class HeightInsertSuccessListener(
        private val height: Int,
        private val time: Long,
        private val context: Context,
        private val listener: HeightSource?
    ) : OnSuccessListener<Void> {

        /**
         * On success this logs the event and then calls listener.onStart. The timestamp string is
         * only formatted, and nothing else is done with it.
         */
        override fun onSuccess(p0: Void?) {
            "height = $height, time = ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageList.getLocale()).format(
                Date(time)
            )}, 数据插入成功！"
            EventTracker.logEvent(context, "Insert height to fit", "success")

            listener?.onStart()
        }
    }

    /**
     * height写入失败回调
     */
    private class HeightInsertFailureListener(private val context: Context) : OnFailureListener {

        /**
         * Only logs the failure; the HeightSource listener is never told that the insert failed.
         */
        override fun onFailure(e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            EventTracker.logEvent(context, "Insert height to fit", "error, ${e.message}")
        }
    }

    /**
     * weight写入成功回调
     */
    private class WeightInsertSuccessListener(
        private val weight: Float,
        private val time: Long,
        private val context: Context,
        private val listener: WeightSource?
    ) : OnSuccessListener<Void> {

        /**
         * Logs success, then calls listener.onStart, mirroring the height success path.
         */
        override fun onSuccess(p0: Void?) {
            "weight = $weight, time = ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageList.getLocale()).format(
                Date(time)
            )}, 数据插入成功！"
            EventTracker.logEvent(context, "Insert weight to fit", "success")

            listener?.onStart()
        }
    }

    /**
     * weight写入失败回调
     */
    private class WeightInsertFailureListener(private val context: Context) : OnFailureListener {

        /**
         * Only logs the failure; the WeightSource listener is never called on this path.
         */
        override fun onFailure(e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            EventTracker.logEvent(context, "Insert weight to fit", "error, ${e.message}")
        }
    }



}
