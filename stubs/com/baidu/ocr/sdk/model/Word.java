package com.baidu.ocr.sdk.model;

/**
 * Stand-in for the Baidu OCR SDK (not served by any registry).
 * One recognized field.
 */
public class Word {

    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    @Override
    public String toString() {
        return words;
    }
}
