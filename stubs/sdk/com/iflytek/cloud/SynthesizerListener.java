/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SynthesizerListener): progress of one
 * startSpeaking call.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    /** Synthesis progress in percent, with the text positions done so far. */
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    /** Playback progress in percent, with the text positions spoken so far. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** Speaking ended: error is null on success. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
