/*
 * Final checked exception carrying only a message; it cannot be subclassed.
 */
package com.zaldadex.workout.iap.exception;

public final class IapException extends Exception {
  public IapException(String message) {
    super(message);
  }
}
