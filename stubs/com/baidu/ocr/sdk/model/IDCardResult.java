package com.baidu.ocr.sdk.model;

/**
 * Stand-in for the Baidu OCR SDK (not served by any registry).
 * The fields read from an ID card.
 */
public class IDCardResult {

    /**
     * Holds only the ID number, while the SDK's result also carries the card's other fields.
     */
    private final Word idNumber;

    public IDCardResult(Word idNumber) {
        this.idNumber = idNumber;
    }

    public Word getIdNumber() {
        return idNumber;
    }
}
