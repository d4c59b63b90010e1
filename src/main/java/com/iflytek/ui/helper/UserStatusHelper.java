/*
 * A null context does nothing; otherwise both service queries are started in turn, business status
 * first, then member status.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.ui.KuRingManagerService;

/**
 * 用户状态：登录或签到之后重新查询用户的业务状态和会员状态。
 */
public final class UserStatusHelper {

    private UserStatusHelper() {
    }

    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        KuRingManagerService.queryBliStatus(context);
        KuRingManagerService.queryMvMemberStatus(context);
    }
}
