/*
 * Thin wrappers over Android's error-level log, with an optional throwable whose stack trace is
 * logged too.
 */
package com.miui.zeus.mimo.sdk;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtils {

    private LogUtils() {}

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
