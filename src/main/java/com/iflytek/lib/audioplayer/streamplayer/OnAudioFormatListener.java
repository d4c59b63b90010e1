package com.iflytek.lib.audioplayer.streamplayer;

/**
 * Told the audio format of a data source once it is known (e.g. "mp3", "aac").
 */
public interface OnAudioFormatListener {

    void onAudioFormat(String format);
}
