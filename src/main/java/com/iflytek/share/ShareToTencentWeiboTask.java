/*
 * Reports under "tencent_weibo". share() builds a fresh TencentWeibo on each call, so nothing is
 * cached between tasks. A failed loadStorage maps to ERR_TOKEN_EXPIRED and a successful one to
 * ERR_FAILED.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.share.tencent.TencentWeibo;

/**
 * 分享到腾讯微博：没有保存的授权时报授权过期；有授权也发不出去（本版本没有腾讯微博的 SDK），报失败
 */
public class ShareToTencentWeiboTask extends ShareTask {

    public ShareToTencentWeiboTask(Context context) {
        super(context);
    }

    @Override
    public String getShareType() {
        return "tencent_weibo";
    }

    @Override
    protected int share() {
        if (!new TencentWeibo().loadStorage(mContext)) {
            return ERR_TOKEN_EXPIRED;
        }
        return ERR_FAILED;
    }
}
