package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry).
 * There is no speech engine here: initialisation reports ERROR_ENGINE_INIT_FAIL and a listening
 * session ends at once with a SpeechError, so no text is ever recognized.
 */
public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<String, String>();

    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ErrorCode.ERROR_ENGINE_INIT_FAIL);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listening = false;
        if (listener != null) {
            listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL, "语音服务不可用"));
        }
        return ErrorCode.ERROR_ENGINE_INIT_FAIL;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }
}
