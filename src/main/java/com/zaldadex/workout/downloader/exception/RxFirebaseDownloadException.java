/*
 * Checked exception without a message constructor; callers may set the public originalName.
 */
package com.zaldadex.workout.downloader.exception;

public class RxFirebaseDownloadException extends Exception {
  public String originalName;
}
