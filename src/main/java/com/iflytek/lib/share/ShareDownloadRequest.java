/*
 * Downloads a URL into a local file on a new background thread and reports the outcome through a
 * listener. start reports success at once, without downloading, when the target file already
 * exists and is non-empty. cancel sets a flag that the worker checks before connecting, before
 * writing and on each buffer, and clears the listener so no later callback fires. A file that was
 * opened but not copied to end of stream is deleted.
 */
package com.iflytek.lib.share;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareDownloadRequest {
    public interface OnShareDownloadListener{
        void onShareDownloadSuccess();

        void onShareDownloadFailed();
    }

    private OnShareDownloadListener mListener;

    private boolean mCancel;

    /**
     * A zero-length file counts as absent, so it is downloaded again.
     */
    private boolean fileValid(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);

        return (file.exists()&&file.length()>0);
    }

    private void downloadSuccess(){
        // Reading the field once into a local keeps a concurrent cancel, which nulls it, from
        // striking between the check and the call.
        OnShareDownloadListener listener = mListener;
        if(listener!=null&&!mCancel){
            listener.onShareDownloadSuccess();
        }
    }

    private void downloadFailed(){
        OnShareDownloadListener listener = mListener;
        if(listener!=null&&!mCancel){
            listener.onShareDownloadFailed();
        }
    }

    public void cancel(){
        mCancel = true;
        mListener = null;
    }

    public void start(final String url, final String filePath, OnShareDownloadListener listener){
        // A null or blank URL returns with no callback at all.
        if(url==null||"".equals(url.trim())){
            return;
        }

        if(fileValid(filePath)){
            // This shortcut calls the passed listener directly on the caller's thread and ignores
            // any earlier cancel.
            if(listener!=null){
                listener.onShareDownloadSuccess();
            }
            return;
        }

        mListener = listener;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                URL requestUrl;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                boolean complete = false;

                try {
                    requestUrl = new URL(url);
                    if(mCancel){
                        return;
                    }

                    HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();

                    if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                        downloadFailed();
                        return;
                    }
                    inputStream = connection.getInputStream();
                    if(mCancel){
                        return;
                    }
                    outputStream = new FileOutputStream(new File(filePath));
                    byte[] bs = new byte[1024];
                    int len;
                    while (-1 != (len = inputStream.read(bs))) {
                        if(mCancel){
                            break;
                        }
                        outputStream.write(bs, 0, len);
                        outputStream.flush();
                    }
                    // len is -1 only when the loop reached end of stream; a cancel break leaves
                    // the last read count, so complete stays false.
                    complete = (len == -1);
                    // Also reached after a cancel break, where downloadSuccess suppresses the
                    // callback because mCancel is set.
                    downloadSuccess();
                } catch (MalformedURLException e) {
                    downloadFailed();
                } catch (IOException e) {
                    downloadFailed();
                } finally {
                    try {
                        if(inputStream != null){
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    // Only a file this worker opened is deleted, so failures before
                    // FileOutputStream was created leave an existing file alone.
                    if (outputStream != null && !complete) {
                        new File(filePath).delete();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }
}
