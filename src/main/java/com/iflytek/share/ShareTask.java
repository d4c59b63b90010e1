/*
 * Each subclass names one platform and does the actual post in share(). doTask wraps that post: it
 * reports start, calls share(), and maps the int result to exactly one of the success,
 * token-expired or failed callbacks. Content, photo and listener are plain fields set before the
 * task runs. cancelTask only raises a flag, which doTask checks before starting and again after
 * share() returns.
 */
package com.iflytek.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.lib.share.ShareQueueTask;

/**
 * 分享到一个社交平台的任务，在分享任务池的线程里依次执行：先报开始，再报成功、失败或授权过期
 */
public abstract class ShareTask implements ShareQueueTask {

    /** 分享结果的监听，参数是平台类型（sina_weibo、tencent_weibo、renren、kaixin） */
    public interface ShareContentListener {
        void onShareContentStart(String shareType);

        void onShareContentSuccess(String shareType);

        void onShareContentFailed(String shareType);

        void onShareAccessTokenExpired(String shareType);
    }

    protected final Context mContext;
    protected String mShareContent;
    protected Bitmap mPhotoBitmap;
    protected ShareContentListener mListener;
    /**
     * Declared volatile so that a cancel raised on another thread is seen by the thread running
     * doTask.
     */
    protected volatile boolean mCanceled;

    protected ShareTask(Context context) {
        mContext = context;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setPhotoBitmap(Bitmap bitmap) {
        mPhotoBitmap = bitmap;
    }

    public void setShareContentListener(ShareContentListener listener) {
        mListener = listener;
    }

    /** 平台类型（sina_weibo、tencent_weibo、renren、kaixin） */
    public abstract String getShareType();

    /**
     * 把内容发到平台上
     *
     * @return 0 成功，ERR_TOKEN_EXPIRED 授权过期或没有授权，其它值失败
     */
    protected abstract int share();

    public static final int ERR_TOKEN_EXPIRED = 1;
    public static final int ERR_FAILED = -1;

    @Override
    public void doTask() {
        if (mCanceled) {
            return;
        }
        String type = getShareType();
        if (mListener != null) {
            mListener.onShareContentStart(type);
        }
        // share() runs synchronously here. A cancel that arrives during it suppresses the result
        // callback, so a start can be reported with no matching end callback.
        int ret = share();
        if (mCanceled || mListener == null) {
            return;
        }
        if (ret == 0) {
            mListener.onShareContentSuccess(type);
        } else if (ret == ERR_TOKEN_EXPIRED) {
            mListener.onShareAccessTokenExpired(type);
        } else {
            mListener.onShareContentFailed(type);
        }
    }

    @Override
    public void cancelTask() {
        mCanceled = true;
    }
}
