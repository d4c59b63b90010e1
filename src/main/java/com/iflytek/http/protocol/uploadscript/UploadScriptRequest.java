/*
 * Uploads one block of a script as an HTTP POST and reports the outcome. Callers set the stream,
 * content type and listener, then call upload. upload fills the URL parameters, builds an
 * HttpUploader and starts it with this object as its HttpPostListener. The uploader calls back
 * onHttpPostResult or onHttpPostError. A reply is parsed into an UploadScriptResult and passed to
 * the OnUploadScriptEventListener, while any failure reaches that listener as an error code.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;
import android.net.Uri;

import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.HttpUploader;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptRequest implements HttpPostRequestTest.HttpPostListener {

    private String mAppId;
    private String mUid;
    private String mPath;
    private int mBlkIndex;
    private int mBlkCount;
    /**
     * Posted as the request body; it must be set before upload, because upload calls available()
     * on it.
     */
    private InputStream mInputStream;
    private String mContentType;
    private HttpUploader mUploader;

    private OnUploadScriptEventListener mListener;

    /**
     * 设置APP号
     */
    public void setAppID(String appid) {
        mAppId = appid;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * 设置用户UID
     */
    public void setUid(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * 设置脚本名（path参数），为null时不附加到请求地址中
     */
    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * blkindex 表示该脚本被分割成N块（即blkCount=N）中的第M个（即blkIndex=M）。
     */
    public void setBlkIndex(int blkIndex) {
        mBlkIndex = blkIndex;
    }

    public int getBlkIndex() {
        return mBlkIndex;
    }

    /**
     * blkCount 表示该脚本被分割成N块。
     */
    public void setBlkCount(int blkCount) {
        mBlkCount = blkCount;
    }

    public int getBlkCount() {
        return mBlkCount;
    }

    /**
     * 设置上传内容流
     */
    public void setInputStream(InputStream stream) {
        mInputStream = stream;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setListener(OnUploadScriptEventListener listener) {
        mListener = listener;
    }

    /**
     * path is the base address and is joined directly to the page name, so it must end with a
     * separator: base "X/" and callTime "5" start the address with "X/uploadscript.aspx?t=5".
     * The script name is percent-encoded; other values are appended as they are, and a null appid
     * or uid becomes the text "null".
     */
    private String getUrl(String path, String callTime) {
        String data = path + "uploadscript.aspx?t=" + callTime;
        data += ("&appid=" + mAppId + "&uid=" + mUid);

        if (mPath != null) {
            data += ("&path=" + Uri.encode(mPath));
        }

        // Block index and count default to 0 when never set, and they are always sent.
        data += ("&blkindex=" + mBlkIndex + "&blkcount=" + mBlkCount);
        return data;
    }

    /**
     * 设置请求参数后开始上传
     */
    public void upload(Context context, String path, String callTime,
            String appid, String uid, String destPath, int index, int count)
            throws IOException {
        // These setters overwrite any values set earlier, so this overload sends exactly the given
        // parameters.
        setAppID(appid);
        setUid(uid);
        setPath(destPath);
        setBlkIndex(index);
        setBlkCount(count);

        upload(context, path, callTime);
    }

    public void upload(Context context, String path, String callTime)
            throws IOException {
        // Each call replaces the stored uploader, so cancel can only stop the most recent upload.
        mUploader = new HttpUploader(context);
        mUploader.setHttpPostListener(this);
        // The body length is taken from what the stream reports as available at this moment.
        mUploader.setRequestData(mInputStream, mInputStream.available());
        String url = getUrl(path, callTime);
        mUploader.open(url, mContentType);
        mUploader.start();
    }

    public void cancel() {
        // Before any upload there is no uploader, so cancel does nothing.
        if (mUploader != null) {
            mUploader.stopRequest();
        }
    }

    @Override
    public void onHttpPostError(int errorCode) {
        if (mListener != null) {
            mListener.onUploadError(errorCode);
        }
    }

    @Override
    public void onHttpPostResult(InputStream stream) {
        // A missing reply body is reported the same way as a failed parse, with code -1.
        if (stream == null) {
            onHttpPostError(-1);
        } else if (mListener != null) {
            UploadScriptResult result = null;

            try {
                result = (UploadScriptResult) new UploadScriptParser()
                        .parse(stream);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is null when the parser threw, because the exceptions above are only
            // printed.
            if (result == null) {
                onHttpPostError(-1);
            } else {
                mListener.onUploadResult(result);
            }
        }

    }

    public interface OnUploadScriptEventListener {
        void onUploadError(int errorCode);

        void onUploadResult(UploadScriptResult result);
    }

}
