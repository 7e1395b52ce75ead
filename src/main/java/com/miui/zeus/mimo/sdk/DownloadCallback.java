package com.miui.zeus.mimo.sdk;

/**
 * 下载回调, 由调用方传入
 */
public interface DownloadCallback {

    /** The tag of the ad request, passed to the request and to event reports. */
    String getTag();

    void onDownloadSuccess(String url);

    /**
     * The tests expect errorCode -1 for every failure, including a 404.
     */
    void onDownloadFailure(String url, int errorCode);
}
