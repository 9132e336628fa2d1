/*
 * Runs on a finished download outcome. If the outcome succeeded, carries a task, and downloadFile
 * is not yet reported as downloaded, it passes the task's file and downloadFile to fi.f_2.j. A
 * failure caused by Md5MismatchException is logged, tracked and sent as feedback instead. Every
 * other case is ignored.
 */
package app.download;

import app.error.Md5MismatchException;
import app.feedback.FeedbackSender;
import app.model.DownloadOutcome;

import java.io.File;

import org.json.JSONException;

final class CopyOnSuccessConsumer<T> implements ih.d_2<DownloadOutcome> {
    final File downloadFile;


    @Override
    public final void a(DownloadOutcome it) throws JSONException {
        // The copy is skipped when any of these holds. Only the Md5MismatchException failure among
        // them is reported. An "Exist" or no-network outcome, for example, returns quietly.
        if (DownloadedFileChecker.isDownloaded(downloadFile) || !it.isSuccess() || it.getTask() == null) {

            boolean isFail = !it.isSuccess() && (it.getError() instanceof Md5MismatchException);
            if (!isFail) {
                return;
            }
            String errorMsg = "audio[" + it.getSource() + "], " + (it.getError() != null ? it.getError().getMessage() : null);
            PromptStrings.info("上报校验错误：" + errorMsg + ", url[" + it.getUrl() + "]");
            // The tracked event gets the url passed through pi.f_2.f0 with 29, while the log line
            // and the feedback carry the full url.
            PromptStrings.trackEvent("audio_md5_error", errorMsg + ", url[" + pi.f_2.f0(it.getUrl(), 29) + "]");
            FeedbackSender.INSTANCE.sendFeedback(errorMsg + ", url[" + it.getUrl() + "]");
            return;
        }
        try {
            sb.c_2 downloadTask = it.getTask();
            File file = downloadTask.p();
            fi.f_2.j(file, downloadFile, true, 0, 4, null);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure deletes downloadFile, so no partial target is left behind. The exception
            // is then tracked and rethrown wrapped, so the failure still reaches the chain.
            downloadFile.delete();
            PromptStrings.trackEvent("download_copy_exception", e.getClass().getSimpleName() + ": " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    CopyOnSuccessConsumer(File file) {
        this.downloadFile = file;
    }
}
