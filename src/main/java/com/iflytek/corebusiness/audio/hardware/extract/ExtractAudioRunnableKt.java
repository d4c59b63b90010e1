/*
 * Holds a single private tag constant and nothing else.
 */
package com.iflytek.corebusiness.audio.hardware.extract;

public final class ExtractAudioRunnableKt {
    private static final String TAG = "cyli8ExtractAudioRunnable";
}
