/*
 * A Gson TypeToken that captures List<? extends FCMessage> so Gson can build the list with its
 * element type.
 */
package com.android.utils.reminder.fcm;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FCMDataManager$getLastNotification$result$1 extends TypeToken<List<? extends FCMessage>> {
    FCMDataManager$getLastNotification$result$1() {
    }
}
