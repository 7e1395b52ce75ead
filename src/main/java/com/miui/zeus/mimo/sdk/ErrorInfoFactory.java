/*
 * Builds an ErrorInfo from a step key and a throwable, using the throwable's class name and
 * message.
 */
package com.miui.zeus.mimo.sdk;

/**
 * 创建 ErrorInfo
 */
public final class ErrorInfoFactory {

    private ErrorInfoFactory() {}

    public static ErrorInfo create(String step, Throwable exception) {
        return new ErrorInfo(step, exception.getClass().getName(), exception.getMessage());
    }
}
