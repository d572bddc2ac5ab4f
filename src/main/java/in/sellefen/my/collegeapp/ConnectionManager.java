/*
 * Asks the system connectivity service for the active network and reports connected only when one
 * exists and has finished connecting.
 */
package in.sellefen.my.collegeapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check used by CheckInternet before the app moves on.
 */
public class ConnectionManager {

    /**
     * True when an active network reports itself connected.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so the null check must come
        // before isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
