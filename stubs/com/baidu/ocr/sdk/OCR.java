package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

/**
 * Stand-in for the Baidu OCR SDK (not served by any registry).
 * The Baidu recognition service cannot be reached from here: getting a token and recognizing a
 * card both end in onError, so nothing is ever recognized.
 */
public class OCR {

    private static OCR instance;

    private final Context context;

    private OCR(Context context) {
        this.context = context;
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * licenseFile and context are ignored and onError comes before this returns, while the SDK
     * answers only after its network request.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        if (listener != null) {
            listener.onError(new OCRError(OCRError.SERVICE_NOT_AVAILABLE, "OCR service not available"));
        }
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (listener != null) {
            listener.onError(new OCRError(OCRError.SERVICE_NOT_AVAILABLE, "OCR service not available"));
        }
    }

    public void release() {
        synchronized (OCR.class) {
            instance = null;
        }
    }
}
