/*
 * Each call of a on the shared INSTANCE creates a new DownloadManager, passing null to its
 * constructor.
 */
package app.download;

import hi.a_2;
import ii.l_2;

final class DownloadManagerFactory extends l_2<DownloadManager> implements a_2<DownloadManager> {
    public static final DownloadManagerFactory INSTANCE = new DownloadManagerFactory();


    @Override
    public final DownloadManager a() {
        return new DownloadManager(null);
    }

    DownloadManagerFactory() {
        super(0);
    }
}
