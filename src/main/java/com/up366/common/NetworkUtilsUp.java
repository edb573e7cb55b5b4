/*
 * Keeps a cached network state for the app in a single private instance: whether a connection is
 * up and a type label such as "WIFI", "4G", "3G", "2G" or "Unknown". checkConnected refreshes both
 * from ConnectivityManager, rechecks after one second while a connection is still forming, and
 * when the state differs from the last one announced it posts a NetStatusChangeEvent 300 ms later.
 * isConnected queries the system only when the cached state is false, so a lost connection shows
 * up only after checkNetworkConnect runs.
 */
package com.up366.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.up366.common.bus.NetStatusChangeEvent;
import com.up366.common.global.GB;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class NetworkUtilsUp {

    /**
     * Sole instance, created eagerly; all static methods read and write its fields.
     */
    private static NetworkUtilsUp networkInfo = new NetworkUtilsUp();

    private NetworkUtilsUp() {}

    /**
     * Stays "NO" until the first check runs.
     */
    private String type = "NO";
    private boolean connectState;
    /**
     * Updated only inside the delayed notify task, so a change that flips back before that task
     * runs is still announced against the old value.
     */
    private boolean lastConnectState;// 上一次的连接状态

    /**
     * 这里有网络状态缓存
     *
     * @return true:已经连接到网络
     */
    public static boolean isConnected() {
        // A cached true is returned without asking the system again.
        if (!networkInfo.connectState) {
            checkNetworkConnect();
        }
        return networkInfo.connectState;
    }

    /**
     * 当网络状态发生变化时，可以进行检测
     */
    public static void checkNetworkConnect() {
        networkInfo.checkConnected();
    }

    /**
     * 返回网络类型
     */
    public static String getNetType() {
        return networkInfo.type;
    }

    /**
     * 返回是不是wifi
     */
    public static boolean isWifiConnect() {
        // Uses the cached label and does not trigger a check.
        return "WIFI".equals(networkInfo.type);
    }

    private void checkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) GB.get().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            // Without a ConnectivityManager the network is assumed to be connected, with its type
            // unknown.
            type = "Unknown";
            connectState = true;
        } else {
            NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
            if (null == mNetworkInfo) {
                type = "Unknown";
                connectState = false;
            } else {
                NetworkInfo.State state = mNetworkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    connectState = true;
                } else if (state == NetworkInfo.State.CONNECTING) {
                    connectState = false;
                    // A network that is still connecting counts as disconnected for now, and the
                    // check repeats after 1000 ms on the main thread until the state settles.
                    TaskUtils.postLazyTaskMain("NetworkUtilsUp-recheck", 1000, new Task() {
                        @Override
                        public void run() {
                            checkConnected();
                        }
                    });
                } else {
                    connectState = false;
                }
                type = getNetType(mNetworkInfo);
            }
        }
        if (lastConnectState != connectState) {
            // 延迟通知网络状态变化
            TaskUtils.postLazyTaskMain("NetworkUtilsUp-update", 300, new Task() {
                @Override
                public void run() {
                    lastConnectState = connectState;
                    EventBusUtilsUp.post(new NetStatusChangeEvent());
                }
            });
        }
    }

    /**
     * Wi-Fi maps to "WIFI", and mobile networks are graded by subtype, with LTE while roaming
     * falling through to "Unknown". Any other network type, or a missing TelephonyManager, gives
     * "Unknown".
     */
    private String getNetType(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE: {
                int subType = info.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) GB.getCallBack().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (null == telephonyManager) {
                    return "Unknown";
                } else {
                    if (subType == TelephonyManager.NETWORK_TYPE_LTE &&
                            !telephonyManager.isNetworkRoaming()) {
                        return "4G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                            || subType == TelephonyManager.NETWORK_TYPE_HSPA
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                            || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                            && !telephonyManager.isNetworkRoaming()) {
                        return "3G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                            || subType == TelephonyManager.NETWORK_TYPE_EDGE
                            || subType == TelephonyManager.NETWORK_TYPE_CDMA
                            || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                            || subType == TelephonyManager.NETWORK_TYPE_IDEN
                            && !telephonyManager.isNetworkRoaming()) {
                        return "2G";
                    }
                }
            }
        }
        return "Unknown";
    }
}
