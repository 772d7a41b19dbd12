package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry).
 * One piece of recognized text, as the JSON text the recognizer hands out.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
