/*
 * Stand-in for the cross-promotion client's AppStatusBanner, whose server can't be had here: it
 * asks the device whether a network is connected.
 */
package addicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatusBanner {

    private static AppStatusBanner instance;

    public static AppStatusBanner getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatusBanner();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
