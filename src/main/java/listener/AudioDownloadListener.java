package listener;

/**
 * Progress of one batch of voice audio downloads; id is the batch's task id.
 */
public interface AudioDownloadListener {
    /**
     * One file of the batch is on disk: index files of total have succeeded so far.
     */
    void onFileReady(long id, String url, String fileName, int index, int total);

    void onError(long id, String msg);

    void onAllSuccess(long id);
}
