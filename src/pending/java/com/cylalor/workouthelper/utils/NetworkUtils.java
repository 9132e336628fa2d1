/*
 * Reports whether any network is connected, using getAllNetworkInfo below API 21 and
 * getAllNetworks with getNetworkInfo from 21 on.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {

        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (connectivityManager != null) {

                // Both branches return true at the first connected entry; a null manager or null
                // arrays fall through to false.
                if (Build.VERSION.SDK_INT < 21) {
                    NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                    if (networkInfos != null) {
                        for (int i = 0; i < networkInfos.length; i++) {
                            NetworkInfo networkInfo = networkInfos[i];
                            if (networkInfo != null && networkInfo.isConnected()) {
                                return true;
                            }
                        }
                    }

                } else {
                    Network[] networks = connectivityManager.getAllNetworks();
                    if (networks != null) {
                        for (int i = 0; i < networks.length; i++) {
                            Network network = networks[i];
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null && networkInfo.isConnected()) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
