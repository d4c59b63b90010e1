package com.iflytek.ui.login;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.smartcall.detail.model.MatrixUserBizInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.utility.StringUtils;

/**
 * Signs the account into the call-show platform (its "matrix" user): the platform user is the
 * account's extended id. The user kept from an earlier sign-in is taken again when it is the same
 * one; its business info (shows and MVs bought) starts empty until the user config request fills
 * it. The result is stored with the config.
 */
public class MatrixLoginHelper {

    /**
     * Does nothing without the signed-in number, its token or the account's extended id.
     */
    public void login(String caller, String token, Context context, String userExtId) {
        if (StringUtils.isBlank(caller) || StringUtils.isBlank(token) || StringUtils.isBlank(userExtId)) {
            return;
        }
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        if (config == null) {
            return;
        }
        if (config.matrixUser == null || !userExtId.equals(config.matrixUser.userid)) {
            MatrixUser cached = CacheForEverHelper.getHaibaoUserInfo();
            if (cached != null && userExtId.equals(cached.userid)) {
                config.matrixUser = cached;
                config.matrixUserBizInfo = null;
            } else {
                MatrixUser user = new MatrixUser();
                user.userid = userExtId;
                config.matrixUser = user;
                config.matrixUserBizInfo = null;
            }
        }
        if (config.matrixUserBizInfo == null) {
            config.matrixUserBizInfo = new MatrixUserBizInfo();
        }
        ConfigInfo.saveSilent(config);
    }
}
