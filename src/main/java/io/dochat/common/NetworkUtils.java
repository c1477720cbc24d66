/*
 * Asks the system connectivity service for the active network and returns its ConnectivityManager
 * type constant, or -1 when there is no active network or it is not connected.
 */
package io.dochat.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 获取当前连接的网络类型
     * @param context
     * @return ConnectivityManager 的网络类型, 没有连接时为 -1
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
