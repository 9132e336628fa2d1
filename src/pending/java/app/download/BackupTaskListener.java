/*
 * Turns the end of a backup-server transfer into one DownloadOutcome per call of f, sent on the
 * emitter given at construction. Only f acts on the end state, and p passes the total length to
 * the task; the other callbacks are empty. A success with source backup comes from two cases: a
 * completed transfer, or a failed one whose recorded length matches the file on disk and whose
 * message passes the block-info check. Every other end yields a failure whose exception depends on
 * the cause.
 */
package app.download;

import app.error.CancelledException;
import app.error.DownloadStatusException;
import app.error.TaskBusyException;
import app.model.DownloadOutcome;

import java.io.File;

public final class BackupTaskListener extends dc.a_2 {
    final BackupSingleEmitter backupEmitter;
    final dh.g_2<DownloadOutcome> singleEmitter;

    @Override
    public void d(sb.c_2 task, ec.a_2.b_2 model) {
    }

    @Override
    public void f(sb.c_2 task, vb.a_2 cause, Exception realException, ec.a_2.b_2 model) {
        DownloadOutcome downloadOutcome;
        if (cause == vb.a_2.COMPLETED) {
            BackupSingleEmitter owner = backupEmitter;
            DownloadOutcome completedOutcome = new DownloadOutcome(true, owner.url, task, null, "backup", owner.fileName, 8, null);
            PromptStrings.trackEvent("备份服务器下载成功_" + owner.from, owner.backupUrl);
            singleEmitter.a(completedOutcome);
        } else {
            // end is non-null only when G(0) returns a Long; p passes totalLength to k with the
            // same key 0. error keeps the exception message only when the message and end both
            // exist and pi.f_2.r returns true for the block-info text.
            Object blockInfo = task.G(0);
            Long end = !(blockInfo instanceof Long) ? null : (Long) blockInfo;
            String realMsg=realException!=null? realException.getMessage():null;
            String error = realMsg != null && end != null && pi.f_2.r(realMsg, "The current offset on block-info isn't update correct", false, 2, null) ?realMsg: null;
            // Worked case: end 1048576, a 1048576-byte file and a qualifying message count as
            // success. A 1048000-byte file, or a message that fails the check, falls through to
            // the switch.
            if (end != null) {
                File file = task.p();
                // the recorded total length equals the file size, so the download is treated as complete
                if (file != null && end == file.length()) {
                    if (error != null) {
                        PromptStrings.warn$default(backupEmitter.url + " backup服务器下载 特殊情况失败，按成功来处理", (Throwable) null, 2, (Object) null);
                        PromptStrings.trackEvent("备份服务器下载成功_" + backupEmitter.from, backupEmitter.backupUrl);
                        DownloadOutcome recoveredOutcome = new DownloadOutcome(true, backupEmitter.url, task, null, "backup", backupEmitter.fileName, 8, null);
                        singleEmitter.a(recoveredOutcome);

                        return;
                    }
                }
            }
            // trace stays null when realException is null, so the log lines then print null in its
            // place.
            Exception exception = null;
            Object trace = null;

            switch (cause) {
                case CANCELED:
                    if (realException != null) {
                        realException.printStackTrace();
                        trace = vh.v_2.a;
                    }
                    PromptStrings.info(backupEmitter.url + " backup服务器下载取消, " + cause + ", " + trace);
                    // A cancel only logs at info level, with no tracking event or report.
                    // DownloadResultConsumer also skips failure reporting for a
                    // CancelledException.
                    exception=new CancelledException();
                    break;
                case SAME_TASK_BUSY:
                    if (realException != null) {
                        realException.printStackTrace();
                        trace = vh.v_2.a;
                    }
                    PromptStrings.info(backupEmitter.url + " backup服务器下载SAME_TASK_BUSY, " + trace);
                    exception=new TaskBusyException();
                    break;
                // Every cause other than CANCELED and SAME_TASK_BUSY lands here and is tracked and
                // reported; the cause name goes into the DownloadStatusException.
                default:
                    if (realException != null) {
                        realException.printStackTrace();
                        trace = vh.v_2.a;
                    }
                    StringBuilder failMsg=new StringBuilder().append(backupEmitter.url).append(" backup服务器下载失败, ").append(cause).append(", ").
                    append(trace);
                    PromptStrings.warn$default(failMsg.toString(), (Throwable) null, 2, (Object) null);
                    PromptStrings.trackEvent("备份服务器下载失败_" + backupEmitter.from, backupEmitter.backupUrl);
                    StringBuilder reportMsg =new StringBuilder().append(backupEmitter.url).append(" backup服务器下载失败_").append(backupEmitter.from).append(", ").append(cause).append(", ").append(realException != null ? realException.getMessage() : null);
                    PromptStrings.report(new Exception(reportMsg.toString()));
                    String causeName=cause.name();
                    exception=new DownloadStatusException(causeName);
                    break;

            }
            // Failures carry a null source, while the successes above use backup.
            downloadOutcome = new DownloadOutcome(false, backupEmitter.url, task, exception, (String) null, backupEmitter.fileName, 16, null);
            singleEmitter.a(downloadOutcome);
        }
    }

    @Override
    public void h(sb.c_2 task, long currentOffset, long totalLength) {
    }

    @Override
    public void l(sb.c_2 task, vb.b_2 resumeFailedCause) {
    }

    @Override
    public void p(sb.c_2 task, int blockCount, long currentOffset, long totalLength) {
        // remember the total length so a failed end can be compared with the file size
        task.k(0, totalLength);
    }

    /**
     * Both arguments are stored as given. Every path in f dereferences backupEmitter, so it must
     * not be null.
     */
    BackupTaskListener(BackupSingleEmitter backupSingleEmitter, dh.g_2<DownloadOutcome> emitter) {
        super();
        this.backupEmitter = backupSingleEmitter;
        this.singleEmitter = emitter;
    }
}
