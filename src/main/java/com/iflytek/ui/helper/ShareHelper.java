package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.stat.StatInfo;

/**
 * 分享到微信好友、朋友圈、QQ、QQ空间和新浪微博。本构建不带这些平台的分享 SDK：每次分享都经回调
 * 报告失败（onShareFailed，带上渠道），不会报告成功。
 */
public class ShareHelper {

    /** 微信好友 */
    public static final int CHANNEL_WEIXIN_FRIEND = 0;
    /** 微信朋友圈 */
    public static final int CHANNEL_WEIXIN_CIRCLE = 1;
    /** 新浪微博 */
    public static final int CHANNEL_SINA_WEIBO = 2;
    /** QQ好友 */
    public static final int CHANNEL_QQ = 6;
    /** QQ空间 */
    public static final int CHANNEL_QZONE = 7;

    /** Told how a share ended; channel is one of the CHANNEL_ values. */
    public interface ShareCallback {
        void onShareSuccess(int channel);

        void onShareFailed(int channel);
    }

    /** The same callback under the name the web pages' share plugin uses. */
    public interface OnShareListener extends ShareCallback {
    }

    private Context mContext;
    /** Image (url or path) shown with the shared item. */
    private final String mImageUrl;
    /** Kind of file shared, -1 when not a file. */
    private final int mShareFileType;
    private StatInfo mStatInfo;

    public ShareHelper(Context context, String imageUrl) {
        this(context, imageUrl, -1);
    }

    public ShareHelper(Context context, String imageUrl, int shareFileType) {
        mContext = context;
        mImageUrl = imageUrl;
        mShareFileType = shareFileType;
    }

    /** Statistics of the page the share starts from. */
    public void setStatInfo(StatInfo statInfo) {
        mStatInfo = statInfo;
    }

    public void setAnalyseParam(StatInfo statInfo) {
        setStatInfo(statInfo);
    }

    public void shareToWx(String title, String content, String url, ShareCallback callback) {
        share(CHANNEL_WEIXIN_FRIEND, callback);
    }

    public void shareToCircle(String title, String content, String url, ShareCallback callback) {
        share(CHANNEL_WEIXIN_CIRCLE, callback);
    }

    public void shareToWeixinFriend(String title, String content, String url, ShareCallback callback) {
        share(CHANNEL_WEIXIN_FRIEND, callback);
    }

    public void shareToWeixinFriend(String title, String content, String url, String linkUrl,
            ShareCallback callback) {
        share(CHANNEL_WEIXIN_FRIEND, callback);
    }

    public void shareToWeixinCircle(String title, String content, String url, ShareCallback callback) {
        share(CHANNEL_WEIXIN_CIRCLE, callback);
    }

    public void shareToWeixinCircle(String title, String content, String url, String linkUrl,
            ShareCallback callback) {
        share(CHANNEL_WEIXIN_CIRCLE, callback);
    }

    public void shareAudioToWeixin(String title, String content, String audioUrl, String webUrl,
            ShareCallback callback) {
        share(CHANNEL_WEIXIN_FRIEND, callback);
    }

    public void shareWebToWeixin(String title, String content, String webUrl, ShareCallback callback) {
        share(CHANNEL_WEIXIN_FRIEND, callback);
    }

    public void shareAudioToWeixinCircle(String title, String content, String audioUrl, String webUrl,
            ShareCallback callback) {
        share(CHANNEL_WEIXIN_CIRCLE, callback);
    }

    public void shareWebToWeixinCircle(String title, String content, String webUrl, ShareCallback callback) {
        share(CHANNEL_WEIXIN_CIRCLE, callback);
    }

    public void shareToQq(String title, String imageUrl, String url, String summary, ShareCallback callback) {
        share(CHANNEL_QQ, callback);
    }

    public void shareToQzone(String title, String imageUrl, String url, String summary, ShareCallback callback) {
        share(CHANNEL_QZONE, callback);
    }

    public void shareToSinaWeibo(String title, String content, String text, String url, ShareCallback callback) {
        share(CHANNEL_SINA_WEIBO, callback);
    }

    public void shareToSinaWeibo(String title, String content, String text, String url, String linkUrl,
            ShareCallback callback) {
        share(CHANNEL_SINA_WEIBO, callback);
    }

    public void shareAudioToSinaWeibo(String title, String content, String text, String audioUrl,
            String webUrl, ShareCallback callback) {
        share(CHANNEL_SINA_WEIBO, callback);
    }

    public void shareWebToSinaWeibo(String title, String content, String text, String webUrl,
            ShareCallback callback) {
        share(CHANNEL_SINA_WEIBO, callback);
    }

    /** No platform SDK: the share cannot be made, which the callback is told. */
    private void share(int channel, ShareCallback callback) {
        if (callback != null) {
            callback.onShareFailed(channel);
        }
    }

    /** Drops the context and callbacks; the helper is not used after this. */
    public void release() {
        mContext = null;
        mStatInfo = null;
    }
}
