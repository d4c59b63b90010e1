/*
 * Turns each public share call into one of three paths: a WeChat request built in shareToWeixin, a
 * QQ or Qzone parameter bundle handed to a Tencent instance, or a Sina status posted through
 * StatusesAPI. The many public variants only choose the channel constant and the payload: a web
 * page or a music object for WeChat, and the link for Weibo. Every path reports back through the
 * caller's ShareCallback with that channel constant, and a null callback simply gets no calls. All
 * paths share the context, which release clears.
 */
package com.iflytek.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.share.ShareConstants;
import com.iflytek.share.sina.AsyncWeiboRunner;
import com.iflytek.share.sina.StatusesAPI;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.data.ShareDataManager;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 分享到微信好友、朋友圈（微信 SDK）、QQ、QQ空间（QQ SDK）和新浪微博（发一条带链接的微博）。
 * 平台的回答经回调告知（onShareSuccess / onShareFailed，带上渠道）；微信收下请求后，结果由微信另行告知。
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

        /**
         * Comes from a WeChat request that sendReq refused, a QQ or Qzone error or cancel, or a
         * Weibo error or I/O failure.
         */
        void onShareFailed(int channel);
    }

    /** The same callback under the name the web pages' share plugin uses. */
    public interface OnShareListener extends ShareCallback {
    }

    /**
     * Not final because release clears it; the QQ and Qzone paths cast it to Activity, so those
     * shares need an Activity context.
     */
    private Context mContext;
    /** Image (url or path) shown with the shared item. */
    private final String mImageUrl;
    /** Kind of file shared, -1 when not a file. */
    private final int mShareFileType;
    /**
     * Set through setStatInfo or setAnalyseParam and cleared by release.
     */
    private StatInfo mStatInfo;

    public ShareHelper(Context context, String imageUrl) {
        // Passes -1, the value meaning the shared item is not a file.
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
        // Other name for setStatInfo.
        setStatInfo(statInfo);
    }

    public void shareToWx(String title, String content, String url, ShareCallback callback) {
        // A plain web page message to a single WeChat chat; shareToWeixinFriend with the same
        // arguments does the same.
        shareToWeixin(CHANNEL_WEIXIN_FRIEND, title, content, new WXWebpageObject(url), callback);
    }

    public void shareToCircle(String title, String content, String url, ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_CIRCLE, title, content, new WXWebpageObject(url), callback);
    }

    public void shareToWeixinFriend(String title, String content, String url, ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_FRIEND, title, content, new WXWebpageObject(url), callback);
    }

    public void shareToWeixinFriend(String title, String content, String url, String linkUrl,
            ShareCallback callback) {
        // With a second url the message becomes a music object: url is the audio that plays and
        // linkUrl the page opened on tap.
        shareToWeixin(CHANNEL_WEIXIN_FRIEND, title, content, music(url, linkUrl), callback);
    }

    public void shareToWeixinCircle(String title, String content, String url, ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_CIRCLE, title, content, new WXWebpageObject(url), callback);
    }

    public void shareToWeixinCircle(String title, String content, String url, String linkUrl,
            ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_CIRCLE, title, content, music(url, linkUrl), callback);
    }

    public void shareAudioToWeixin(String title, String content, String audioUrl, String webUrl,
            ShareCallback callback) {
        // Same music message as the five-argument shareToWeixinFriend, with the audio and page
        // urls named.
        shareToWeixin(CHANNEL_WEIXIN_FRIEND, title, content, music(audioUrl, webUrl), callback);
    }

    public void shareWebToWeixin(String title, String content, String webUrl, ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_FRIEND, title, content, new WXWebpageObject(webUrl), callback);
    }

    public void shareAudioToWeixinCircle(String title, String content, String audioUrl, String webUrl,
            ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_CIRCLE, title, content, music(audioUrl, webUrl), callback);
    }

    public void shareWebToWeixinCircle(String title, String content, String webUrl, ShareCallback callback) {
        shareToWeixin(CHANNEL_WEIXIN_CIRCLE, title, content, new WXWebpageObject(webUrl), callback);
    }

    public void shareToQq(String title, String imageUrl, String url, String summary, ShareCallback callback) {
        Bundle params = new Bundle();
        // The default QQ type is an image-and-text link; a tap opens the target url.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // The cast throws ClassCastException unless the helper was built with an Activity.
        tencent().shareToQQ((Activity) mContext, params, new QqShareListener(CHANNEL_QQ, callback));
    }

    public void shareToQzone(String title, String imageUrl, String url, String summary, ShareCallback callback) {
        Bundle params = new Bundle();
        // Qzone takes the image-text type, with title, summary and target url under the QQShare
        // keys.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<String>();
        // A null image leaves the list empty rather than holding a null entry.
        if (imageUrl != null) {
            images.add(imageUrl);
        }
        params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent().shareToQzone((Activity) mContext, params, new QqShareListener(CHANNEL_QZONE, callback));
    }

    public void shareToSinaWeibo(String title, String content, String text, String url, ShareCallback callback) {
        // content is not posted; the status is built from text, title and url only.
        shareToWeibo(title, text, url, callback);
    }

    public void shareToSinaWeibo(String title, String content, String text, String url, String linkUrl,
            ShareCallback callback) {
        // Here linkUrl is the link posted, and url is dropped.
        shareToWeibo(title, text, linkUrl, callback);
    }

    public void shareAudioToSinaWeibo(String title, String content, String text, String audioUrl,
            String webUrl, ShareCallback callback) {
        // Only the page url goes into the status; the audio url is not posted.
        shareToWeibo(title, text, webUrl, callback);
    }

    public void shareWebToSinaWeibo(String title, String content, String text, String webUrl,
            ShareCallback callback) {
        shareToWeibo(title, text, webUrl, callback);
    }

    /** A music message: the audio plays from audioUrl, a tap opens webUrl. */
    private static WXMusicObject music(String audioUrl, String webUrl) {
        WXMusicObject music = new WXMusicObject();
        // musicDataUrl is the stream WeChat plays, and musicUrl is the page a tap opens.
        music.musicDataUrl = audioUrl;
        music.musicUrl = webUrl;
        return music;
    }

    /** Hands the message to WeChat; a request WeChat does not take is a failed share. */
    private void shareToWeixin(int channel, String title, String content, WXMediaMessage.IMediaObject media,
            ShareCallback callback) {
        ShareDataManager.init(mContext);
        WXMediaMessage message = new WXMediaMessage(media);
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its transaction id, which WeChat's later
        // answer carries back.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only the circle channel goes to the timeline; every other channel value is sent as a
        // single chat.
        req.scene = channel == CHANNEL_WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // A new API object is made and the app id registered on every share, so nothing is kept
        // between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, ShareConstants.WEIXIN_APP_ID, true);
        api.registerApp(ShareConstants.WEIXIN_APP_ID);
        // When sendReq accepts the request, no callback is made here; a null callback hears
        // nothing either way.
        if (!api.sendReq(req) && callback != null) {
            callback.onShareFailed(channel);
        }
    }

    private Tencent tencent() {
        ShareDataManager.init(mContext);
        // A new Tencent instance for each share, bound to the application context rather than the
        // activity.
        return Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
    }

    /** Posts the text, the title and the link as a status of the bound Sina account. */
    private void shareToWeibo(String title, String text, String url, final ShareCallback callback) {
        // Example: text "Hear", title "Rain", url "u" give "Hear Rain u"; a null part appears as
        // the word null.
        String status = text + " " + title + " " + url;
        // A null image makes this a text-only status.
        new StatusesAPI(Weibo.getInstance()).upload(mContext, status, null, new AsyncWeiboRunner.RequestListener() {
            @Override
            public void onComplete(String response) {
                // Any completed request counts as success; the response text is not inspected.
                if (callback != null) {
                    callback.onShareSuccess(CHANNEL_SINA_WEIBO);
                }
            }

            @Override
            public void onIOException(IOException e) {
                // An I/O failure is reported the same way as a Weibo error, as a failed share.
                onError(null);
            }

            @Override
            public void onError(WeiboException e) {
                if (callback != null) {
                    callback.onShareFailed(CHANNEL_SINA_WEIBO);
                }
            }
        });
    }

    /** QQ's answer to a share; a cancelled share is a failed one. */
    private static class QqShareListener implements IUiListener {
        /**
         * The CHANNEL_ value this listener reports, CHANNEL_QQ or CHANNEL_QZONE.
         */
        private final int mChannel;
        private final ShareCallback mCallback;

        QqShareListener(int channel, ShareCallback callback) {
            mChannel = channel;
            mCallback = callback;
        }

        @Override
        public void onComplete(Object response) {
            if (mCallback != null) {
                mCallback.onShareSuccess(mChannel);
            }
        }

        @Override
        public void onError(UiError error) {
            if (mCallback != null) {
                mCallback.onShareFailed(mChannel);
            }
        }

        @Override
        public void onCancel() {
            // A cancel is passed on as onShareFailed, so callers cannot tell it apart from an
            // error.
            onError(null);
        }

        /**
         * Warnings produce no callback.
         */
        @Override
        public void onWarning(int code) {
        }
    }

    /** Drops the context and callbacks; the helper is not used after this. */
    public void release() {
        // The final image url and file type stay; only the context and the statistics are let go.
        mContext = null;
        mStatInfo = null;
    }
}
