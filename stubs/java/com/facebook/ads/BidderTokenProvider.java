// Stand-in for Facebook Audience Network com.facebook.ads.BidderTokenProvider: a random token kept
// per install in preferences (no network).
package com.facebook.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fan_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("bidder_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("bidder_token", token).apply();
        }
        return token;
    }
}
