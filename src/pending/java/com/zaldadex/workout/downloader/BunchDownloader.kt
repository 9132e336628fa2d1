/*
 * Runs a batch of file downloads under one numeric id, allowing one running batch per id. download
 * returns early for empty or already downloaded batches, registers the batch listener, drops
 * missions with a repeated fbUrl and starts one SingleDownloader job per remaining mission. The
 * job results are merged into one stream, where atomic counters track successes and failures. Once
 * every file has reported, GlobalDownloadListenerManager is told of success or failure and the id
 * is removed from missionMap, which is the entry that blocks a second start for that id.
 */
package com.zaldadex.workout.downloader

import android.annotation.SuppressLint
import com.zaldadex.workout.downloader.exception.RxCancelException
import com.zaldadex.workout.downloader.exception.RxSameTaskBusyException
import com.zaldadex.workout.downloader.listener.BunchDownloadListener
import com.zaldadex.workout.downloader.model.DownloadMission
import com.zaldadex.workout.downloader.model.DownloadResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class BunchDownloader private constructor() : BaseDownloader() {
    companion object {
        /**
         * Created once, on the first getInstance call; lazy's default mode is synchronized, so
         * concurrent first calls share one instance.
         */
        private val instance by lazy {
            BunchDownloader()
        }

        fun getInstance() = instance
    }

    /**
     * Holds the deduplicated missions of each running batch, and a present key marks that id as
     * busy. Entries leave only when a batch finishes or its merged stream errors.
     */
    private val missionMap by lazy {
        ConcurrentHashMap<Long, List<DownloadMission>>(HashMap())
    }

    /**
     * The lock covers only this setup, while the subscribe callbacks may run later on other
     * threads, so the counters are atomic and the map is concurrent.
     */
    @Synchronized
    @SuppressLint("CheckResult")
    fun download(
        id: Long,
        missions: List<DownloadMission>,
        bunchDownloadListener: BunchDownloadListener? = null,
        from: String = ""
    ) {
        if (missions.isEmpty()) {
            return
        }

        // An already downloaded batch calls onSuccess directly, and its listener is never
        // registered.
        if (missions.checkAllDownloaded()) {
            DownloadLogger.debug("id=${id}的批量任务已经全部下载过了!")
            bunchDownloadListener?.onSuccess(id)
            return
        }

        // The listener is stored before the busy check, so a call for an id that is already
        // running replaces that id's listener and then returns early.
        bunchDownloadListener?.let {
            GlobalDownloadListenerManager.addBunchListener(id, it)
        }

        if (missionMap.containsKey(id)) {
            DownloadLogger.debug("id=${id}的批量任务已经在下载了!")
            return
        }


        DownloadLogger.debug("id=${id}的批量任务开始下载……")
        DownloadLogger.event("批量任务开始下载_$from", "$id, ${currentNetworkType()}")

        //去重复，相同的任务，只留一份
        val uniqueMissionSet = HashSet<String>()
        val filterMissions = ArrayList<DownloadMission>()
        missions.forEach {
            // The first mission with a given fbUrl is kept, and later ones are dropped even if
            // their fileName or savePath differ.
            val added = uniqueMissionSet.add(it.fbUrl)
            if (added) {
                filterMissions.add(it)
            }
        }

        missionMap[id] = filterMissions
        val total = filterMissions.size
        // unFinished only counts down on successes and failedCount only counts up on failures, so
        // reported files = allCount - unFinished + failed. With 3 files, a failure followed by two
        // successes gives 1, 2 and then 3, which ends the batch with one failure.
        val unFinished = AtomicInteger(total)
        val failedCount = AtomicInteger(0)
        val allCount = total

        val cl = ArrayList<Observable<DownloadResult>>()
        filterMissions.forEach {
            val r = SingleDownloader.getInstance().downloadSingle(
                it.fbUrl, it.fileName, it.url, it.savePath, it.priority, from
            ).toObservable()
            cl.add(r)
        }

        Observable.merge(cl)
            .subscribe(object : Consumer<DownloadResult> {
                override fun accept(t: DownloadResult) {
                    if (t.isSuccess) {
                        DownloadLogger.debug("批量任务(${id})之>> ${t.name}下载成功 @${t.fbUrl} ${t.fileName}")

                        val uf = unFinished.decrementAndGet()
                        val cc = failedCount.get()
                        val f = allCount - uf + cc
                        GlobalDownloadListenerManager.onBunchFileSuccess(
                            id, t.fbUrl, t.fileName,
                            f, allCount
                        )
                    } else {
                        // A busy result for the same task is counted as a failure, so the bunch
                        // can still finish on it.
                        failedCount.incrementAndGet()
                        if (t.error is RxSameTaskBusyException) {
                            DownloadLogger.debug("批量任务(${id})之>> ${t.name} busy @${t.fbUrl} ${t.fileName}")
                        } else if (t.error is RxCancelException) {
                            DownloadLogger.debug("批量任务(${id})之>> ${t.name}下载取消 @${t.fbUrl} ${t.fileName}")
                        } else {
                            DownloadLogger.error("批量任务(${id})之>> ${t.name}下载失败 @${t.fbUrl} ${t.fileName}")
                        }
                    }

                    // Runs after every result of either kind, so whichever file reports last,
                    // success or failure, closes the batch.
                    val uf = unFinished.get()
                    val cc = failedCount.get()
                    val f = allCount - uf + cc
                    if (f >= allCount) {
                        //结束了
                        if (cc == 0) {
                            //全部成功
                            DownloadLogger.debug("批量任务(${id})全部下载成功!")
                            DownloadLogger.event("批量任务下载成功_$from", "$id, ${currentNetworkType()}")
                            GlobalDownloadListenerManager.removeBunchListener(id)
                        } else {
                            //错误
                            val msg = "批量任务($id) ${allCount - cc}个下载成功，${cc}个出错或取消!"
                            DownloadLogger.error(msg)

                            DownloadLogger.event(
                                "批量任务下载失败_$from",
                                "$id, ${currentNetworkType()}, ${cc}个出错或取消!"
                            )

                            // onBunchFailed leaves the listener registered under this id.
                            GlobalDownloadListenerManager.onBunchFailed(id, msg)
                        }

                        // Removing the id here lets a later download call start the same id again.
                        missionMap.remove(id)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    DownloadLogger.exception("批量任务($id)下载出错了", t)

                    DownloadLogger.event(
                        "批量任务下载失败_$from",
                        "$id, ${currentNetworkType()}, 错误(${t?.message})"
                    )
                    DownloadLogger.report(t)
                    // A stream error reports failure and frees the id, so a later call can start
                    // again.
                    GlobalDownloadListenerManager.onBunchFailed(id, "")
                    missionMap.remove(id)
                }

            })
    }

}
