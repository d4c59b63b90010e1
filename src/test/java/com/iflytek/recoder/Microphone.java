package com.iflytek.recoder;

import org.robolectric.shadows.ShadowAudioRecord;

/** The microphone of a test: a 440 Hz tone, 16-bit, read at the pace a device gives it (16 kHz mono). */
public final class Microphone {

    private Microphone() {
    }

    public static void hearsATone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int mSample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, mSample++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * mSample / 16000.0));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }
}
