/*
 * Abstract downloader: a subclass implements download and reports the outcome with notifySuccess
 * or notifyFailure, which pass the url on to the caller's callback.
 */
package com.miui.zeus.mimo.sdk;

/**
 * 下载器基类
 */
public abstract class BaseDownloader {

    public abstract void download(String url, String filePath, DownloadCallback listener);

    protected void notifySuccess(String url, DownloadCallback listener) {
        listener.onDownloadSuccess(url);
    }

    protected void notifyFailure(String url, DownloadCallback listener, int errorCode) {
        listener.onDownloadFailure(url, errorCode);
    }
}
