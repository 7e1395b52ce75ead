/*
 * Holds the string keys that name diagnosis steps in error reports.
 */
package com.miui.zeus.mimo.sdk.diagnosis;

/**
 * 诊断步骤的 key
 */
public final class DiagnosisStep {

    public static final String KEY_EXCEPTION_WHEN_DOWNLOAD_TO_FILE = "exception_when_download_to_file";

    private DiagnosisStep() {}
}
