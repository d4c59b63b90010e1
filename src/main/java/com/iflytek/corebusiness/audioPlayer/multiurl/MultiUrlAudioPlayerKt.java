/*
 * Holds only a private log tag constant, with no methods or state.
 */
package com.iflytek.corebusiness.audioPlayer.multiurl;

public final class MultiUrlAudioPlayerKt {

    private static final String TAG = "jdoe8";

}
