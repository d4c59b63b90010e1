/*
 * Adapts an HTTP streaming request to the data-source callbacks. open() starts a stream from byte
 * 0 in dataSize-byte chunks, and each request event is forwarded to the matching notify helper.
 */
package com.iflytek.lib.audioplayer.streamplayer;

import android.text.TextUtils;

import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.request.StreamRequest;

public class StreamDataSource extends BaseDataSource implements OnStreamRequestListener {

    public StreamRequest mStreamRequest;

    @Override
    public void close() {
        if (null != mStreamRequest && !mStreamRequest.isCanceled()) {
            mStreamRequest.cancel();
        }
        // With the event listener detached, any end or error raised after the cancel is not
        // delivered.
        cancelOnDataSourceListener();
    }

    @Override
    public void onRequestComplete(int length) {
        notifyDataSourceEnd();
    }

    @Override
    public void onRequestError(int errorId, String detail) {
        notifyDataSourceError(errorId);
    }

    @Override
    public void onStartOpenStream(long dataLen, String format) {
        notifyDataSourceLength(dataLen);
        // Length and format arrive together when the stream opens, and the format goes out only
        // once per instance.
        notifyFormat(format);
    }

    @Override
    public void onStreamData(byte[] data, int len, long dataLen, long rangeStart) {
        // Only the chunk and its length are passed on; the total length and range start are
        // dropped.
        notifyStreamData(data, len);
    }

    @Override
    public int open(String url, int dataSize, boolean bByte) {
        if (!TextUtils.isEmpty(url)) {
            mStreamRequest = FileLoadAPI.getInstance()
                    .stream(url, 0L, dataSize, this);
            return 0;
        }

        notifyDataSourceError(-1);
        return -1;
    }
}
