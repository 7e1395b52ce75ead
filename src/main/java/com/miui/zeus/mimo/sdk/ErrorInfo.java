/*
 * Immutable record of a failed diagnosis step, with the class name and message of the exception
 * behind it, read back only as one string.
 */
package com.miui.zeus.mimo.sdk;

/**
 * 错误信息: 诊断步骤和异常
 */
public class ErrorInfo {

    private final String step;
    private final String exceptionClass;
    private final String exceptionMessage;

    ErrorInfo(String step, String exceptionClass, String exceptionMessage) {
        this.step = step;
        this.exceptionClass = exceptionClass;
        this.exceptionMessage = exceptionMessage;
    }

    @Override
    public String toString() {
        // Joins the parts as "step: class: message"; a null part prints as "null".
        return step + ": " + exceptionClass + ": " + exceptionMessage;
    }
}
