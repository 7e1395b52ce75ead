/*
 * Reports the device's first non-loopback IPv4 address, plainly or in Base64, and classifies the
 * active connection. getNetworkType returns TYPE_WIFI, a TelephonyManager subtype for mobile data,
 * or TYPE_UNKNOWN. netStateOfType folds that int into a NetState of WIFI, MN2G, MN3G, MN4G or
 * NONE. The public checks re-query the system through this chain on every call. isNetAllowed then
 * asks AdNetType whether its allow value permits the resolved class.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络相关
 */
public final class NetworkUtils {

    private NetworkUtils() {}

    /**
     * TYPE_WIFI is -1 so it cannot collide with TelephonyManager subtypes, which are non-negative;
     * TYPE_UNKNOWN equals NETWORK_TYPE_UNKNOWN (0).
     */
    public static final int TYPE_WIFI = -1;
    public static final int TYPE_UNKNOWN = 0;

    /**
     * Returns null when no address is found and an empty string if encoding throws. An
     * 11-character dotted address becomes 16 Base64 characters, with no trailing newline because
     * of NO_WRAP.
     */
    public static String getLocalIpBase64() {
        String ip = getLocalIp();
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String ipStr = "";
        try {
            ipStr = Base64.encodeToString(ip.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            // ignore
        }
        return ipStr;
    }

    /**
     * Returns the first IPv4 address in the system's interface order, skipping IPv6 and loopback
     * addresses. A null interface list or any exception yields null.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Any exception, such as a missing system service, leaves the result at TYPE_UNKNOWN.
     */
    public static int getNetworkType(Context context) {
        int netType = TYPE_UNKNOWN;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            if (!networkInfo.isConnectedOrConnecting()) {
                return netType;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and above, any unmetered active network counts as Wi-Fi whatever its
                // transport, while a metered network that is not mobile stays TYPE_UNKNOWN.
                if (!connectivityManager.isActiveNetworkMetered()) {
                    // wifi
                    netType = TYPE_WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The subtype is a TelephonyManager NETWORK_TYPE_* value; for example, LTE
                    // (13) later maps to MN4G.
                    netType = networkInfo.getSubtype();
                }
            } else {
                // Before API 16, the classification relies only on the transport type.
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // wifi
                    netType = TYPE_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    netType = networkInfo.getSubtype();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return netType;
    }

    public static boolean isMobile4G(Context context) {
        return NetState.MN4G.equals(getNetState(context));
    }

    /**
     * Tests isAvailable rather than the connected state used by getNetworkType, so the two checks
     * can disagree; a null service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();

        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        return NetState.WIFI.equals(getNetState(context));
    }

    public static String getNetStateName(Context context) {
        // getNetState never returns null, so an offline device yields "NONE".
        return getNetState(context).name();
    }

    /**
     * How allow is interpreted is left to AdNetType. With no network, or with any NetState not
     * matched below, the result is false.
     */
    public static boolean isNetAllowed(Context context, int allow) {
        NetState netState = getNetState(context);
        if (netState == NetState.NONE) {
            return false;
        } else if (netState == NetState.WIFI) {
            return AdNetType.isWifiAllowed(allow);
        } else if (netState == NetState.MN2G) {
            return AdNetType.is2GAllowed(allow);
        } else if (netState == NetState.MN3G) {
            return AdNetType.is3GAllowed(allow);
        } else if (netState == NetState.MN4G) {
            return AdNetType.is4GAllowed(allow);
        }
        return false;
    }

    private static NetState getNetState(Context context) {
        return netStateOfType(getNetworkType(context));
    }

    /**
     * TYPE_WIFI (-1) maps to WIFI. Any subtype not listed here, including TYPE_UNKNOWN (0), maps
     * to NONE.
     */
    private static NetState netStateOfType(int type) {
        if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_CDMA
                || type == TelephonyManager.NETWORK_TYPE_EDGE|| type == TelephonyManager.NETWORK_TYPE_1xRTT
                || type == TelephonyManager.NETWORK_TYPE_IDEN) {
            return NetState.MN2G;
        } else if(type == TelephonyManager.NETWORK_TYPE_UMTS || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                || type == TelephonyManager.NETWORK_TYPE_EVDO_A || type == TelephonyManager.NETWORK_TYPE_HSDPA
                || type == TelephonyManager.NETWORK_TYPE_HSUPA || type == TelephonyManager.NETWORK_TYPE_HSPA
                || type == TelephonyManager.NETWORK_TYPE_EVDO_B || type == TelephonyManager.NETWORK_TYPE_EHRPD
                || type == TelephonyManager.NETWORK_TYPE_HSPAP){
            return NetState.MN3G;
        } else if (type == TelephonyManager.NETWORK_TYPE_LTE) {
            return NetState.MN4G;
        } else if (type == TYPE_WIFI) {
            return NetState.WIFI;
        }
        return NetState.NONE;
    }

}
