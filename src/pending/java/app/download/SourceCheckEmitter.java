/*
 * Emits one string per subscription, checked in order. It emits Exist if the file is already
 * downloaded, otherwise no_net when offline. If online, it emits the URL itself unless
 * ServerConfig.shouldUseBackup, else download_from_backup_server.
 */
package app.download;

import app.util.AppContext;
import app.util.NetworkUtil;

import java.io.File;

final class SourceCheckEmitter<T> implements dh.i_2<String> {
    final File downloadFile;
    final String url;

    @Override
    public void a(final dh.g_2<String> emitter) {


        String result = (DownloadedFileChecker.isDownloaded(downloadFile))? "Exist": !NetworkUtil.isConnected(AppContext.get()) ? "no_net" : !ServerConfig.shouldUseBackup() ? url:  "download_from_backup_server";
        emitter.a(result);
    }

    SourceCheckEmitter( File file,  String url) {

        downloadFile=file;
        this.url=url;
    }
}
