/*
 * Uploads one chunk of a file with OkHttp. enqueue reads the chunk into memory, sends it
 * asynchronously, and parses a reply's retcode, retdesc and url into a FileUploadResult. Every
 * outcome is posted to the main thread and dropped there if cancel has been called. cancel also
 * cancels the OkHttp call once it exists. Progress is reported once, as the whole chunk, just
 * before the result.
 */
package com.iflytek.lib.http.request;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.http.listener.OnProgressRequestListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.FileUploadResult;
import com.iflytek.lib.utility.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts one chunk of a file (length bytes from offset, or what is left) to the URL as an
 * octet stream. The reply is JSON: {"retcode": .., "retdesc": .., "url": the stored file's URL}.
 * The listener hears on the main thread.
 */
public class FileUploadRequest extends BaseRequest {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String mId;
    private final String mUrl;
    private final File mFile;
    private final long mOffset;
    private final long mLength;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in enqueue and read by onCancel, possibly on another thread, hence volatile; it stays
     * null until enqueue reaches the network step.
     */
    private volatile Call mCall;

    public FileUploadRequest(String id, String url, File file, long offset, long length) {
        mId = id;
        mUrl = url;
        mFile = file;
        mOffset = offset;
        mLength = length;
    }

    private byte[] readChunk() throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(mFile, "r");
            // Bytes left after the offset, never negative, so an offset past the end gives an
            // empty chunk rather than an error.
            long left = Math.max(0, raf.length() - mOffset);
            // The chunk is the smaller of what is left and mLength: a 10000-byte file at offset
            // 8000 with length 4096 gives 2000 bytes.
            byte[] buf = new byte[(int) Math.min(left, mLength)];
            raf.seek(mOffset);
            raf.readFully(buf);
            return buf;
        } finally {
            FileHelper.closeObjectSilent(raf);
        }
    }

    public FileUploadRequest enqueue(final OnProgressRequestListener<FileUploadResult> listener) {
        final byte[] chunk;
        try {
            // The chunk is read on the calling thread before anything is sent; a read error is
            // reported as ERROR_NETWORK.
            chunk = readChunk();
        } catch (IOException e) {
            fail(listener, OnRequestListener.ERROR_NETWORK, e.getMessage());
            return this;
        }
        OkHttpClient client;
        // The shared client is used when available; if getClient throws IllegalStateException, a
        // default OkHttpClient is used instead.
        try {
            client = KuYinRequestAPI.getInstance().getClient();
        } catch (IllegalStateException e) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder().url(mUrl).post(RequestBody.create(OCTET_STREAM, chunk)).build();
        final long start = System.currentTimeMillis();
        mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A timeout maps to ERROR_TIMEOUT, and any other I/O failure, a cancelled call
                // included, maps to ERROR_NETWORK.
                fail(listener, e instanceof SocketTimeoutException ? OnRequestListener.ERROR_TIMEOUT
                        : OnRequestListener.ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx is reported with the HTTP status code as the error
                    // code.
                    if (!response.isSuccessful()) {
                        fail(listener, response.code(), response.message());
                        return;
                    }
                    ResponseBody body = response.body();
                    // A missing body becomes an empty string, which JSONObject rejects, so it ends
                    // as ERROR_PARSE.
                    String text = body != null ? body.string() : "";
                    final FileUploadResult result = new FileUploadResult();
                    try {
                        JSONObject json = new JSONObject(text);
                        // optString with a null fallback leaves a field null when its key is
                        // absent.
                        result.retcode = json.optString("retcode", null);
                        result.retdesc = json.optString("retdesc", null);
                        result.mFileUrl = json.optString("url", null);
                    } catch (JSONException e) {
                        fail(listener, OnRequestListener.ERROR_PARSE, "unreadable reply");
                        return;
                    }
                    // The speed covers the whole round trip since enqueue, and is at least 1 ms: a
                    // 2000-byte chunk in 500 ms gives 4000 bytes a second.
                    final long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked on the main thread when the result is
                            // delivered, so a cancel that comes after the reply still silences it.
                            if (isCanceled() || listener == null) {
                                return;
                            }
                            listener.onProgress(mId, chunk.length, chunk.length, chunk.length * 1000L / elapsed);
                            if (result.requestSuccess()) {
                                listener.onResponse(result);
                            } else {
                                // A readable reply that does not report success is passed on as
                                // ERROR_PARSE, with the server's retdesc as the message.
                                listener.onRequestFailed(OnRequestListener.ERROR_PARSE, result.retdesc);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(listener, OnRequestListener.ERROR_NETWORK, e.getMessage());
                } finally {
                    // The response is closed on every path, which releases the connection.
                    response.close();
                }
            }
        });
        return this;
    }

    private void fail(final OnProgressRequestListener<FileUploadResult> listener, final int code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed; the failure is then dropped.
                if (!isCanceled() && listener != null) {
                    listener.onRequestFailed(code, msg);
                }
            }
        });
    }

    @Override
    protected void onCancel() {
        // Read once into a local because enqueue may set mCall on another thread; a cancel before
        // enqueue only sets the flag, so later deliveries are dropped.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
