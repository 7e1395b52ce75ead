/*
 * Stand-in for the SDK's event reporter: the ad network's event service is not rebuilt here,
 * so each event is written to the log under its tag instead of being sent.
 */
package com.miui.zeus.mimo.sdk;

public final class EventReporter {

    private EventReporter() {}

    public static void report(String tag, ErrorInfo info) {
        LogUtils.error(tag, String.valueOf(info));
    }
}
