/*
 * Kinds of active network, with NONE meaning there is no connection.
 */
package com.miui.zeus.mimo.sdk.utils.network;

/**
 * 网络状态
 */
public enum NetState {
    NONE, WIFI, MN2G, MN3G, MN4G
}
