/*
 * Logs an error for its URL and reports a failure with an empty source and the throwable's
 * message.
 */
package app.download;

import ih.d_2;

final class DownloadErrorConsumer implements d_2<Throwable> {
    final String url;


    @Override
    public final void a(Throwable it) {
        PromptStrings.error("下载出错了 @$" + url, it);
        DownloadReporter.INSTANCE.reportFailure(url, "", it.getMessage());
    }

    DownloadErrorConsumer(String url) {
        this.url = url;
    }
}
