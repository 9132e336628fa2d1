/*
 * Starts a download from the backup URL when subscribed. The object holds the request values
 * captured from its DownloadManager. On each call of a, it builds a task from backupUrl, the
 * target's parent directory, the name from getBackupFile and threadCount. It then hands that task,
 * with a BackupTaskListener bound to the given emitter, to the object from
 * DownloadManager.callGetTaskManager.
 */
package app.download;

import app.model.DownloadOutcome;

import java.io.File;

final class BackupSingleEmitter<T> implements dh.i_2<DownloadOutcome> {
    final DownloadManager downloadManager;
    final String backupUrl;
    final File downloadFile;
    final int threadCount;
    final String url;
    final String fileName;
    final String from;

    BackupSingleEmitter(DownloadManager $receiver, String backupUrl, File downloadFile, int threadCount, String url, String fileName, String from) {

        this.downloadManager = $receiver;
        this.backupUrl=backupUrl;
        this.downloadFile=downloadFile;
        this.threadCount=threadCount;
        this.url=url;
        this.fileName=fileName;
        this.from=from;
    }

    @Override
    public final void a(dh.g_2<DownloadOutcome> it) {

        String taskUrl = backupUrl;
        File parentFile = downloadFile.getParentFile();

        sb.c_2 downloadTask = new sb.c_2.a_2(taskUrl,parentFile).c(downloadManager.getBackupFile(downloadFile).getName()).e(threadCount).a();

        // The listener reads url, fileName, from and backupUrl back from this object, so those
        // fields must be set.
        BackupTaskListener downloadListener = new BackupTaskListener(this,it);

        sb.g_2 taskManager = DownloadManager.callGetTaskManager(downloadManager);

        taskManager.b(downloadTask, downloadListener);

    }
}
