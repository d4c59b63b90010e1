// Stand-in for com.iflytek.share.sina.WeiboException, the error of the old Sina Weibo SDK that the
// app carried in its own package (no registry serves that SDK). Written from its calls.
package com.iflytek.share.sina;

public class WeiboException extends Exception {

    private final int mStatusCode;

    public WeiboException(String message) {
        this(message, -1);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
