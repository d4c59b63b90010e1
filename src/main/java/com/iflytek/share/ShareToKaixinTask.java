/*
 * Reports under the type "kaixin". share() returns ERR_FAILED unconditionally, so a set listener
 * on an uncanceled task always gets onShareContentFailed.
 */
package com.iflytek.share;

import android.content.Context;

/**
 * 分享到开心网：本版本没有开心网的 SDK，发不出去，报失败
 */
public class ShareToKaixinTask extends ShareTask {

    public ShareToKaixinTask(Context context) {
        super(context);
    }

    @Override
    public String getShareType() {
        return "kaixin";
    }

    @Override
    protected int share() {
        return ERR_FAILED;
    }
}
