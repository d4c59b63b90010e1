/*
 * Holds the address and signing parameters of a finished upload, and builds a signed download link
 * from them on demand. getOriginalUrl returns the address as stored. getUrl first trims a trailing
 * slash and saves the trimmed address back to the field. It then signs the current time with
 * SignatureBuilder and adds signature, timestamp and access key as query parameters. Both setters
 * must have been called before getUrl, which dereferences url and signatureParams.
 */
package com.iflytek.drip.ossclientlibrary.response;

import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.signature.SignatureBuilder;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;

/**
 * 上传完成返回的对象<br/>
 *
 */
public class UploadCompletedEntity extends BaseEntity {
    private String url;
    private ISignatureParams signatureParams;

    /**
     *
     * <br/>
     * 获取原始文件链接地址（不带签名）
     *
     * @return <br/>
     */
    public String getOriginalUrl() {
        return url;
    }

    /**
     * <br/>
     * 获取原始文件链接地址（已带签名）
     *
     * @return <br/>
     */
    public String getUrl() {
        // Only one slash is removed per call, so "a/b//" becomes "a/b/". Because the field itself
        // is changed, getOriginalUrl also returns the trimmed value afterwards.
        if (this.url.endsWith("/")) {
            this.url = this.url.substring(0, this.url.length() - 1);
        }

        // The same timestamp is signed and sent in the query, so each call produces a different
        // link.
        long curTime = System.currentTimeMillis();
        final String logStr = "获取下载链接地址的curTime: " + curTime;
        DNSLog.logD(logStr);
        String signture = new SignatureBuilder(signatureParams)
                .setTimestamp(curTime)
                .build();
        StringBuilder builder = new StringBuilder(this.url);
        builder.append("?");
        builder.append("signature=");
        builder.append(signture);
        builder.append("&timestamp=");
        builder.append(curTime);
        builder.append("&accessKeyId=");
        builder.append(signatureParams.getAccessKeyId());
        return builder.toString();
    }

    public void setISignatureParams(ISignatureParams signatureParams) {
        this.signatureParams = signatureParams;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
