/*
 * Holds a single private tag constant and nothing else.
 */
package com.iflytek.corebusiness.audio;

public final class ConcatAudioRunnableKt {
    private static final String TAG = "cyli8ConcatAudioRunnable";
}
