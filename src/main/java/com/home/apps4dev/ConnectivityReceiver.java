/*
 * Reports whether the device has a network that is connected or connecting, asking the system
 * connectivity service through the application instance; the nested interface carries a change as
 * one boolean.
 */
package com.home.apps4dev;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.home.apps4dev.app.AppController;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        // AppController.getInstance() is set in the application's onCreate, so this must not run
        // before that.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network still connecting already counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
