package com.baidu.ocr.sdk.exception;

/**
 * Stand-in for the Baidu OCR SDK (not served by any registry).
 */
public class OCRError extends Exception {

    public static final int SERVICE_NOT_AVAILABLE = 283504;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "[" + errorCode + "] " + getMessage();
    }
}
