package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Baidu OCR UI library's camera screen (not served by any registry).
 * There is no camera to take the card photo with, so the screen closes at once with
 * RESULT_CANCELED and no photo.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
