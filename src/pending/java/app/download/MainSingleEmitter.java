/*
 * Starts a download from the main URL when subscribed. On each call of a, it builds a task from
 * url, the target's parent directory, the name from getMainFile and threadCount. It then hands
 * that task, with a MainTaskListener bound to the emitter, to the object from
 * DownloadManager.callGetTaskManager.
 */
package app.download;

import app.model.DownloadOutcome;

import java.io.File;

final class MainSingleEmitter<T> implements dh.i_2<DownloadOutcome> {
    final DownloadManager downloadManager;
    final String url;
    final File downloadFile;
    final int threadCount;
    final String fileName;
    final String from;
    /**
     * MainTaskListener.h reads backupUrl and reports progress only while it is empty.
     */
    final String backupUrl;

    MainSingleEmitter(DownloadManager $receiver, String url, File downloadFile, int threadCount, String fileName, String from, String backupUrl) {

        this.downloadManager = $receiver;
        this.url=url;
        this.downloadFile=downloadFile;
        this.threadCount=threadCount;
        this.fileName=fileName;
        this.from=from;
        this.backupUrl=backupUrl;
    }

    @Override
    public final void a(dh.g_2<DownloadOutcome> it) {

        String taskUrl = url;

        File parentFile = downloadFile.getParentFile();

        sb.c_2 downloadTask = new sb.c_2.a_2(taskUrl,parentFile).c(downloadManager.getMainFile(downloadFile).getName()).e(threadCount).a();

        MainTaskListener downloadListener = new MainTaskListener(this,it);
        sb.g_2 taskManager = DownloadManager.callGetTaskManager(downloadManager);
        taskManager.b(downloadTask, downloadListener);


    }
}
