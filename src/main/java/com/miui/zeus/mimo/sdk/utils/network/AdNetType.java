/*
 * Bit flags for the network types an ad may use. Flags are combined with OR, and each isXAllowed
 * helper tests one bit.
 */
package com.miui.zeus.mimo.sdk.utils.network;

/**
 * 广告允许的网络类型, 按位组合
 */
public final class AdNetType {

    public static final int WIFI = 1;
    public static final int MN2G = 1 << 1;
    public static final int MN3G = 1 << 2;
    public static final int MN4G = 1 << 3;

    private AdNetType() {}

    /**
     * For example, allow = 9 (WIFI | MN4G) passes for wifi and 4G but fails for 2G and 3G.
     */
    public static boolean isWifiAllowed(int allow) {
        return (allow & WIFI) != 0;
    }

    public static boolean is2GAllowed(int allow) {
        return (allow & MN2G) != 0;
    }

    public static boolean is3GAllowed(int allow) {
        return (allow & MN3G) != 0;
    }

    public static boolean is4GAllowed(int allow) {
        return (allow & MN4G) != 0;
    }
}
