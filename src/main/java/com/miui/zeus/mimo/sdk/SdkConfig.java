package com.miui.zeus.mimo.sdk;

/**
 * SDK 配置
 */
public final class SdkConfig {

    /** Base network timeout, in milliseconds. */
    public static final int BASE_TIMEOUT = 5000;

    private SdkConfig() {}
}
