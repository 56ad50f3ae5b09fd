/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechSynthesizer): text to speech. The
 * served SDK synthesises on iFlytek's servers; this one keeps the parameters and, for each text,
 * reports begin, full synthesis and playback progress, and completion to the listener
 * asynchronously on the main thread, without producing sound.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int SUCCESS = 0;

    private static SpeechSynthesizer synthesizer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    /**
     * The synthesizer (one per process); null before SpeechUtility.createUtility, as in iFlytek.
     * The init listener is told asynchronously that initialisation succeeded.
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context,
                                                                   final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** Sets one parameter; the key "params" with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Speaks the text; returns 0 and reports the progress to the listener. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        final int length = text == null ? 0 : text.length();
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakBegin();
                    listener.onBufferProgress(100, 0, length, null);
                    listener.onSpeakProgress(100, 0, length);
                    listener.onCompleted(null);
                }
            });
        }
        return SUCCESS;
    }
}
