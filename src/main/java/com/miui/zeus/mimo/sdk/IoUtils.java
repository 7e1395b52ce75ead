/*
 * Closes any Closeable, skipping null and swallowing IOException, so cleanup in a finally block
 * cannot throw.
 */
package com.miui.zeus.mimo.sdk;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具
 */
public final class IoUtils {

    private IoUtils() {}

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
