/*
 * Reports the final DownloadOutcome of one download. A success is logged and reported with the
 * file name given at construction. A failure is logged as a warning and reported with its source
 * and error message. A cancellation produces no log or report.
 */
package app.download;

import app.error.CancelledException;
import app.model.DownloadOutcome;

import ih.d_2;

final class DownloadResultConsumer implements d_2<DownloadOutcome> {
    final String fileName;


    @Override
    public final void a(DownloadOutcome outcome) {
        if (outcome.isSuccess()) {
            PromptStrings.info(outcome.getFileName() + "下载成功！@" + outcome.getUrl() + " " + outcome.getSource() + ']');
            DownloadReporter.INSTANCE.reportSuccess(outcome.getUrl(), fileName);
        } else if (!(outcome.getError() instanceof CancelledException)) {
            PromptStrings.warn$default(outcome.getFileName() + "下载失败！@" + outcome.getUrl() + " " + outcome.getSource() + ']', (Throwable) null, 2, (Object) null);
            DownloadReporter instance = DownloadReporter.INSTANCE;
            String url = outcome.getUrl();
            String source = outcome.getSource();
            Exception error = outcome.getError();
            instance.reportFailure(url, source, error != null ? error.getMessage() : null);
        }
    }

    DownloadResultConsumer(String fileName) {
        this.fileName = fileName;
    }
}
