/*
 * Base for audio byte sources: subclasses implement open() and close() and report progress through
 * the notify helpers. The helpers forward to whichever listener is set and do nothing when it is
 * null. Three listeners are kept apart: one for events (length, end, error), one for the single
 * format announcement, and one for raw data chunks.
 */
package com.iflytek.lib.audioplayer.streamplayer;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BaseDataSource {

    public interface OnDataSourceEventListener {

        void onDataSourceEnd();

        void onDataSourceError(int errorCode);

        void onDataSourceLength(long length);
    }

    public interface OnStreamDataListener {

        void onStreamData(byte[] data, int dataLen);
    }

    public boolean mIsNotifiedFormat = false;
    public OnDataSourceEventListener mEventListener;
    public OnAudioFormatListener mFormatListener;
    public BaseDataSource.OnStreamDataListener onDataListener;

    /**
     * 取消回调监听
     */
    public void cancelOnDataSourceListener() {
        mEventListener = null;
    }

    public abstract void close() throws IOException;

    public void notifyDataSourceEnd() {
        if (null != mEventListener) {
            mEventListener.onDataSourceEnd();
        }
    }

    public void notifyDataSourceError(int errorCode) {
        if (null != mEventListener) {
            mEventListener.onDataSourceError(errorCode);
        }
    }

    public void notifyDataSourceLength(long dataLen) {
        if (null != mEventListener) {
            mEventListener.onDataSourceLength(dataLen);
        }
    }

    public void notifyFormat(String track) {
        // The flag lets only the first format through to the listener. Nothing in these classes
        // resets it, so a reused instance reports its format once.
        if (!mIsNotifiedFormat && (null != mFormatListener)) {
            mFormatListener.onAudioFormat(track);
            mIsNotifiedFormat = true;
        }
    }

    /**
     * 通知流数据
     *
     * @param data    流数据
     * @param dataLen 数据长度
     */
    public void notifyStreamData(byte[] data, int dataLen) {

        if (null != onDataListener) {
            onDataListener.onStreamData(data, dataLen);
        }
    }

    public void setOnAudioFormatListener(OnAudioFormatListener listener) {
        mFormatListener = listener;
    }

    public void setOnDataSourceEventListener(OnDataSourceEventListener listener) {
        mEventListener = listener;
    }

    /**
     * 设置流数据回调
     *
     * @param listener 监听器
     */
    public void setOnStreamDataListener(OnStreamDataListener listener) {
        this.onDataListener = listener;
    }

    /**
     * The subclasses return 0 when opening started and -1 on failure, after reporting error -1.
     * dataSize sets the chunk size passed to the stream-data listener.
     */
    public abstract int open(String url, int dataSize, boolean bByte) throws FileNotFoundException;
}
