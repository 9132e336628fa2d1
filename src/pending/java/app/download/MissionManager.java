/*
 * Runs batches of downloads keyed by a numeric id and reports their progress and outcome.
 * startBatch skips batches whose files all already exist and registers the listener. It refuses to
 * restart an id that is still running by keeping that id's missions in a lazily built concurrent
 * map. Each mission becomes an observable from the single-file downloader, and the merged stream
 * is tallied with two atomic counters. The id leaves the map once every mission has succeeded or
 * failed, or when the stream errors. The shared instance is reached through Companion.getInstance.
 */
package app.download;

import android.annotation.SuppressLint;

import collections.DefaultArgs;
import collections.Intrinsics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import callbacks.BatchListener;
import model.DownloadMission;
import model.DownloadResult;
import exception.CancelException;
import exception.PauseException;
import lazy.Lazy;
import lazy.LazyKt;
import reactive.Observable;
import reactivefunctions.Consumer;

/**
 * 批量下载任务的管理类
 */
public final class MissionManager extends DownloadPaths {
    public static final Companion companion = new Companion((DefaultArgs) null);
    private final Lazy missionsMapLazy = LazyKt.lazy(MissionMapFactory.INSTANCE);

    /**
     * This lock serializes only the start. The consumers below are not synchronized methods; they
     * rely on the atomic counters and the concurrent map instead.
     */
    @SuppressLint("CheckResult")
    public final synchronized void startBatch(long id, List<DownloadMission> missions, BatchListener listener, String from) {
        Intrinsics.checkParameterIsNotNull(missions, "missions");
        Intrinsics.checkParameterIsNotNull(from, "from");
        // An empty list does nothing, and the listener is never called.
        if (!missions.isEmpty()) {
            // Completing at once here neither registers the listener nor enters the id in the map.
            if (DownloadUtils.allDownloaded(missions)) {
                DownloadLog.logDebug("id=" + id + "的批量任务已经全部下载过了!");
                if (listener != null) {
                    listener.onBatchCompleted(id);
                }
            } else {
                if (listener != null) {
                    // Registered even when the id is already running, so a second caller also
                    // receives that batch's notifications.
                    DownloadManager2.INSTANCE.registerBunchListener(id, listener);
                }
                if (getMissionsMap().containsKey(Long.valueOf(id))) {
                    DownloadLog.logDebug("id=" + id + "的批量任务已经在下载了!");
                } else {
                    DownloadLog.logDebug("id=" + id + "的批量任务开始下载……");
                    DownloadLog.reportIssue("批量任务开始下载_" + from, id + ", " + getLocaleTag());
                    // Drop missions whose url is already in the batch
                    HashSet hashSet = new HashSet();
                    ArrayList<DownloadMission> arrayList = new ArrayList<>();
                    for (DownloadMission next : missions) {
                        if (hashSet.add(((DownloadMission) next).getUrl())) {
                            arrayList.add(next);
                        }
                    }
                    // Entered before subscribing so a repeated call with this id sees the batch as
                    // running. It is removed when every mission has settled or the stream fails.
                    getMissionsMap().put(Long.valueOf(id), arrayList);
                    // Counts use the deduplicated size, not the length of the caller's list.
                    final int size = arrayList.size();
                    final AtomicInteger remaining = new AtomicInteger(size);
                    final AtomicInteger failed = new AtomicInteger(0);
                    List data = new ArrayList();
                    for (DownloadMission item : arrayList) {
                        Observable<DownloadResult> downloadObservable = DownloadManager.Companion.getInstance().download(item.getUrl(), item.getFile(), item.getBreakPoint(), item.getSync(), item.getAutoCancel(), from).toObservable();
                        Intrinsics.checkExpressionValueIsNotNull(downloadObservable, "SingleDownloader.instanc…ity, from).toObservable()");
                        data.add(downloadObservable);
                    }
                    Observable.merge(data).subscribe(new Consumer<DownloadResult>() {
                        @Override
                        public final void accept(DownloadResult result) {
                            if (result.isSuccess()) {
                                DownloadLog.logDebug("批量任务(" + id + ")之>> " + result.getName() + "下载成功 @" + result.getUrl() + " " + result.getFile());
                                // The progress passed on is finished plus failed. With size 3 and
                                // no failures, the first success sends 1 of 3.
                                int remainingCount = remaining.decrementAndGet();
                                int failedCount = failed.get();
                                DownloadManager2.INSTANCE.notifyBunchFileFinished(id, result.getUrl(), result.getFile(), (size - remainingCount) + failedCount, size);
                            } else if (result.getError() instanceof PauseException) {
                                // Returns before the completion check, so a paused mission counts
                                // neither as finished nor as failed.
                                return;
                            } else {
                                // A failure leaves remaining untouched; the completion check below
                                // adds failed back in instead.
                                failed.incrementAndGet();
                                if (result.getError() instanceof CancelException) {
                                    DownloadLog.logDebug("批量任务(" + id + ")之>> " + result.getName() + "下载取消 @" + result.getUrl() + " " + result.getFile());
                                } else {
                                    DownloadLog.logWarningWithDefaults("批量任务(" + id + ")之>> " + result.getName() + "下载失败 @" + result.getUrl() + " " + result.getFile(), (Throwable) null, 2, (Object) null);
                                }
                            }
                            int remainingNow = remaining.get();
                            int failedNow = failed.get();
                            int total = size;
                            // Holds once failed reaches remaining. With size 3, two successes
                            // (remaining 1) followed by a failure (failed 1) give 3 - 1 + 1 = 3,
                            // which ends the batch.
                            if (total - remainingNow + failedNow >= total) {
                                if (failedNow == 0) {
                                    DownloadLog.logDebug("批量任务(" + id + ")全部下载成功!");
                                    DownloadLog.reportIssue("批量任务下载成功_" + from, id + ", " + MissionManager.this.getLocaleTag());
                                    // The listener is dropped only on full success. The
                                    // partial-failure branch notifies it of the error instead.
                                    DownloadManager2.INSTANCE.removeBunchListener(id);
                                } else {
                                    String msg = "批量任务(" + id + ") " + (size - failedNow) + "个下载成功，" + failedNow + "个出错或取消!";
                                    DownloadLog.logWarningWithDefaults(msg, (Throwable) null, 2, (Object) null);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(id);
                                    sb.append(", ");
                                    sb.append(MissionManager.this.getLocaleTag());
                                    sb.append(", ");
                                    sb.append(failedNow);
                                    sb.append("个出错或取消!");
                                    DownloadLog.reportIssue("批量任务下载失败_" + from, sb.toString());
                                    DownloadManager2.INSTANCE.notifyBunchError(id, msg);
                                }
                                // Removing the id lets a later startBatch with the same id run
                                // again.
                                missionsMapOf(MissionManager.this).remove(Long.valueOf(id));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable it) {
                            // An error ends the merged stream, so missions still running are no
                            // longer counted. The batch is reported as failed with an empty
                            // message, and its id is cleared.
                            DownloadLog.logError("批量任务(" + id + ")下载出错了", it);
                            DownloadLog.reportIssue("批量任务下载失败_" + from, id + ", " + MissionManager.this.getLocaleTag() + ", 错误(" + (it != null ? it.getMessage() : null) + ')');
                            DownloadLog.reportException(it);
                            DownloadManager2.INSTANCE.notifyBunchError(id, "");
                            missionsMapOf(MissionManager.this).remove(Long.valueOf(id));
                        }
                    });
                }
            }
        }
    }

    public static void startBatchWithDefaults(MissionManager missionManager, long id, List missions, BatchListener listener, String from, int defaults, Object marker) {
        // Bit 4 of defaults drops the listener and bit 8 blanks the source label, so defaults of
        // 12 does both. The marker is ignored.
        if ((defaults & 4) != 0) {
            listener = null;
        }
        if ((defaults & 8) != 0) {
            from = "";
        }
        missionManager.startBatch(id, missions, listener, from);
    }

    private final ConcurrentHashMap<Long, List<DownloadMission>> getMissionsMap() {
        return (ConcurrentHashMap) this.missionsMapLazy.getValue();
    }

    /**
     * Static accessor that the consumers above use to reach the map.
     */
    public static final ConcurrentHashMap missionsMapOf(MissionManager manager) {
        return manager.getMissionsMap();
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultArgs marker) {
            this();
        }

        /**
         * Read from the lazy holder that InstanceFactory fills.
         */
        public final MissionManager getInstance() {
            return (MissionManager) MissionManager.getInstanceLazy().getValue();
        }
    }

    private static final Lazy instanceLazy = LazyKt.lazy(InstanceFactory.INSTANCE);


    private MissionManager() {
    }

    /**
     * InstanceFactory calls this with null; the marker is ignored.
     */
    public MissionManager(DefaultArgs marker) {
        this();
    }
}
