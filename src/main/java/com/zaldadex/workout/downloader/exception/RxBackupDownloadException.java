/*
 * Checked exception whose only state is the message given at construction.
 */
package com.zaldadex.workout.downloader.exception;

public class RxBackupDownloadException extends Exception {

  public RxBackupDownloadException(String message) {
    super(message);
  }
}
