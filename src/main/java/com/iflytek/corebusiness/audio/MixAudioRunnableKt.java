/*
 * Holds a private tag and two non-overlapping bit values that fit together in one int.
 */
package com.iflytek.corebusiness.audio;

public final class MixAudioRunnableKt {
    private static final String TAG = "cyli8MixAudioRunnable";

    /**
     * 原始音频解码完成
     */
    private static final int ORIGIN_AUDIO_DECODE_COMPLETE = 0x01;

    /**
     * 背景音频解码完成
     */
    private static final int BGM_DECODE_COMPLETE = 0x02;
}
