/*
 * Turns the end of a main-server transfer into one DownloadOutcome per call of f, and reports
 * progress from h. For a completed transfer, f computes the MD5 of the main file. For URLs that
 * pass pi.f_2.o against the configured host, it compares that MD5 with task.t(); a mismatch
 * deletes the file and fails with Md5MismatchException. A failed transfer goes through the same
 * length-recovery rule and cause switch as BackupTaskListener. The differences are that other
 * causes raise DownloadFailedException, and a zb.i_2 cause adds a resource-unavailable report.
 */
package app.download;

import app.error.CancelledException;
import app.error.DownloadFailedException;
import app.error.Md5MismatchException;
import app.error.Md5NullException;
import app.error.ResourceUnavailableException;
import app.error.TaskBusyException;
import app.feedback.Md5Utils;
import app.model.DownloadOutcome;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MainTaskListener extends dc.a_2 {


    final MainSingleEmitter mainEmitter;
    final dh.g_2<DownloadOutcome> singleEmitter;

    @Override
    public void f(sb.c_2 task, vb.a_2 cause, Exception realException, ec.a_2.b_2 model) {
        if (cause == vb.a_2.COMPLETED) {
            MainSingleEmitter mainSingleEmitter = mainEmitter;
            // downloadMd5 may be null, and a later branch handles that case. md5Info records both
            // values for every message that follows.
            String downloadMd5 = Md5Utils.md5(mainSingleEmitter.downloadManager.getMainFile(mainEmitter.downloadFile));
            String md5Info = "headerMd5[" + task.t() + "], downloadMd5[" + downloadMd5 + ']';
            String url = mainEmitter.url;
            if (pi.f_2.o(url, ServerConfig.INSTANCE.getHost(), false, 2, null)) {
                Map<String, List<String>> responseHeader = task.B();
                // The comparison runs only when the URL passes the host test and task.B() returned
                // at least one header. Other URLs and responses without headers go straight to
                // success.
                if (!responseHeader.isEmpty()) {
                    if (!Objects.equals(downloadMd5, task.t())) {

                        PromptStrings.warn$default("下载文件md5校验失败 " + url + ' ' + mainSingleEmitter.fileName + ' ' + md5Info, (Throwable) null, 2, (Object) null);
                        PromptStrings.trackEvent("主服务器下载成功校验失败_" + mainSingleEmitter.from, url);
                        String reportMsg=mainSingleEmitter.fileName + ", " + md5Info + ", " + url + ", " + mainSingleEmitter.downloadFile;
                        PromptStrings.report(new Md5MismatchException(reportMsg));
                        File file = task.p();
                        if (file != null) {

                            // The mismatched file from task.p() is deleted, when present, before
                            // the failure outcome is emitted.
                            file.delete();
                        }
                        DownloadOutcome mismatchOutcome = new DownloadOutcome(false, mainEmitter.url, task, new Md5MismatchException(md5Info), "main", mainEmitter.fileName);
                        singleEmitter.a(mismatchOutcome);
                        return;
                    }
                }
            }
            // A null MD5 only logs and reports; the download still counts as a success. A null MD5
            // reaches this point only if the check above was skipped or task.t() is also null,
            // because Objects.equals(null, t) is true only for a null t.
            if (downloadMd5 == null) {
                PromptStrings.warn$default("!!!download md5 is null!!!", null, 2, null);
                String reportMsg=mainEmitter.fileName  + ", " + md5Info + ", " + url+  ", " + mainEmitter.downloadFile;
                PromptStrings.report(new Md5NullException(reportMsg));
            } else {
                if (pi.f_2.o(url, ServerConfig.INSTANCE.getHost(), false, 2, null)&& Objects.equals(task.t(), downloadMd5)  ) {
                    PromptStrings.info( "下载文件md5校验成功 " + url + " " + mainEmitter.fileName + " " + task.t() );
                }
            }
                PromptStrings.info( "下载文件成功 " + url + ' ' + mainEmitter.fileName + ' ' + md5Info) ;
                PromptStrings.trackEvent("主服务器下载成功_" + mainEmitter.from, url + ' ' + task.t());
                DownloadOutcome completedOutcome = new DownloadOutcome(true, mainEmitter.url, task, null, "main", mainEmitter.fileName, 8, null);
                singleEmitter.a(completedOutcome);


        } else {
            // end is non-null only when G(0) returns a Long. error keeps the message only when
            // pi.f_2.r returns true for it and the block-info text.
            Object blockInfo = task.G(0);
            Long end = !(blockInfo instanceof Long) ? null : (Long) blockInfo;
            String realMsg=realException!=null? realException.getMessage():null;
            String error = realMsg != null && end != null && pi.f_2.r(realMsg, "The current offset on block-info isn't update correct", false, 2, null) ?realMsg: null;
            // For example, end 5000, a 5000-byte file and a qualifying message emit a success with
            // source main and return. Without a qualifying message, equal lengths change nothing.
            if (end != null) {
                File file = task.p();
                // the recorded total length equals the file size, so the download is treated as complete
                if (file != null && end == file.length()) {
                    if (error != null) {
                        PromptStrings.warn$default(mainEmitter.url +" 主服务器下载 特殊情况失败，按成功来处理", (Throwable) null, 2, (Object) null);
                        PromptStrings.trackEvent("主服务器下载成功_" + mainEmitter.from, mainEmitter.url);
                        DownloadOutcome recoveredOutcome=new DownloadOutcome(true,mainEmitter.url,task,null, "main",mainEmitter.fileName,8,null);
                        singleEmitter.a(recoveredOutcome);

                        return;
                    }
                }
            }
            // trace stays null when realException is null. Every case of the switch assigns e,
            // including default.
            Exception e=null;
            Object trace=null;
             switch (cause) {
                        case CANCELED:
                            if (realException != null) {
                                realException.printStackTrace();
                                trace = vh.v_2.a;
                            }
                            PromptStrings.info(mainEmitter.url + " 主服务器下载取消, " + cause + ", " + trace);
                            e=new CancelledException();
                            break;
                        case SAME_TASK_BUSY:
                            if (realException != null) {
                                realException.printStackTrace();
                                trace = vh.v_2.a;
                            }
                            PromptStrings.info(mainEmitter.url + " 主服务器下载SAME_TASK_BUSY, " + trace);
                            e=new TaskBusyException();
                            break;
                        default:
                            if (realException != null) {
                                realException.printStackTrace();
                                trace = vh.v_2.a;
                            }
                            StringBuilder failMsg=new StringBuilder().append(mainEmitter.url).append(" 主服务器下载失败, ").append(cause).append(", ").append( trace );
                            PromptStrings.warn$default(failMsg.toString(), (Throwable) null, 2, (Object) null);
                            PromptStrings.trackEvent("主服务器下载失败_" + mainEmitter.from, mainEmitter.url);
                            StringBuilder errorMsg =new StringBuilder().append(mainEmitter.url).append(" 主服务器下载失败_").append(mainEmitter.from).append(", ").append(cause).append(", ").append(realException != null ? realException.getMessage() : null);
                            PromptStrings.report(new Exception(errorMsg.toString()));
                            // Unlike the backup listener, the cause name is dropped: every other
                            // cause maps to a plain DownloadFailedException.
                            e=new DownloadFailedException();
             }
             // This check runs after the switch for any cause, including CANCELED. It only adds
             // logging and a report; the outcome keeps the exception chosen above.
             if (realException instanceof zb.i_2) {
                        String  unavaliableMsg="资源可能不存在: " + mainEmitter.url + ", " + mainEmitter.fileName;
                        PromptStrings.warn$default(unavaliableMsg, (Throwable) null, 2, (Object) null);
                        PromptStrings.trackEvent("resource_unavailable", mainEmitter.url + ", " + mainEmitter.fileName);
                        PromptStrings.report(new ResourceUnavailableException(unavaliableMsg));
             }
             DownloadOutcome failedOutcome=new DownloadOutcome(false,mainEmitter.url,task,e,null,mainEmitter.fileName,16,null);
             singleEmitter.a(failedOutcome);
            }

    }

    @Override
    public void h(sb.c_2 task, long cause, long bytes) {
        // Progress is reported only when no backup URL is set. cause holds the current offset and
        // bytes the total: cause 250 with bytes 1000 gives 25. A total of zero or less gives 0
        // instead of dividing by it.
        if ((mainEmitter.backupUrl.length() == 0)) {
            int progress;
            if (bytes > 0) {
                // 100 * cause is computed in long and divided before the int cast, so offsets up
                // to the total give 0 to 100.
                progress = (int) (100 * cause / bytes);
            } else {
                progress = 0;
            }
            DownloadReporter.INSTANCE.reportProgress(mainEmitter.url, progress);
        }
    }

    @Override
    public void d(sb.c_2 task, ec.a_2.b_2 model) {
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
     * Both arguments are stored as given. f and h dereference mainEmitter, so it must not be null.
     */
    MainTaskListener(MainSingleEmitter mainENmitter, dh.g_2<DownloadOutcome> emitter) {
        super();
        this.mainEmitter = mainENmitter;
        this.singleEmitter = emitter;
    }
}
