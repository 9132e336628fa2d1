// Stand-in for Google Play services base (com.google.android.gms:play-services-base): api.Result.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
