/*
 * Reports under "sina_weibo". share() asks the shared Weibo instance to load its stored
 * authorization and returns ERR_TOKEN_EXPIRED when that load fails, otherwise ERR_FAILED; doTask
 * turns these into the expired or failed callback.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.share.sina.Weibo;

/**
 * 分享到新浪微博：没有保存的授权时报授权过期；有授权也发不出去（本版本没有新浪微博的 SDK），报失败
 */
public class ShareToSinaweiboTask extends ShareTask {

    public ShareToSinaweiboTask(Context context) {
        super(context);
    }

    @Override
    public String getShareType() {
        return "sina_weibo";
    }

    @Override
    protected int share() {
        if (!Weibo.getInstance().loadStorage(mContext)) {
            return ERR_TOKEN_EXPIRED;
        }
        return ERR_FAILED;
    }
}
