/*
 * Reports connectivity through ConnectivityManager: whether any Wi-Fi or mobile network is
 * connected, and whether the active network is connected Wi-Fi. Both methods print and swallow
 * exceptions and then return false.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Checks every network, not just the active one. Only the Wi-Fi and mobile types count, so a
     * connected network of another type, such as Ethernet, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netWorkOK = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null) {
                NetworkInfo[] networkInfos = manager
                        .getAllNetworkInfo();
                if (networkInfos != null) {
                    for (int i = 0; i < networkInfos.length; i++) {
                        if (networkInfos[i] != null) {
                            if ((networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI
                                    || networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE)
                                    && networkInfos[i].isConnected()) {
                                netWorkOK = true;
                                break;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netWorkOK;
    }

    /**
     * provide a function to judge whether Wifi is connected
     *
     * @param context
     * @return boolean
     */
    public static boolean isWifiConnected(Context context) {
        boolean iswifi = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service makes this call throw, which is caught and gives
            // false. A null or unavailable active network also gives false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // The active network must be of Wi-Fi type and connected, so mobile data alone
                // gives false.
                iswifi = ((info != null)
                        && (info.getType() == ConnectivityManager.TYPE_WIFI) && info
                        .isConnected());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iswifi;
    }

}
