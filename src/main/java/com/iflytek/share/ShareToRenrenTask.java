/*
 * Reports under the type "renren". share() returns ERR_FAILED unconditionally, so a set listener
 * on an uncanceled task always gets onShareContentFailed.
 */
package com.iflytek.share;

import android.content.Context;

/**
 * 分享到人人网：本版本没有人人网的 SDK，发不出去，报失败
 */
public class ShareToRenrenTask extends ShareTask {

    public ShareToRenrenTask(Context context) {
        super(context);
    }

    @Override
    public String getShareType() {
        return "renren";
    }

    @Override
    protected int share() {
        return ERR_FAILED;
    }
}
