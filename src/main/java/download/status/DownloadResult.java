/*
 * Enumerates the possible outcomes of a download attempt, success and failure alike.
 */
package download.status;

public enum DownloadResult {

    COMPLETED,
    ERROR,
    CANCELED,
    FILE_BUSY,
    SAME_TASK_BUSY,
    PRE_ALLOCATE_FAILED
}
