/*
 * Waits on the profile request started after authorization, turns its JSON reply into a new
 * ShareAccountInfo on the helper and reports the outcome by posting RETRY_BIND or PROFILE_FAILED
 * to the helper's handler. It is posted through CacheForEverHelper.postTask, and the handler then
 * logs in or binds with that account, or shows an error and releases the helper.
 */
package com.iflytek.ui.login.loginhelper;

import android.accounts.OperationCanceledException;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.utility.StringUtils;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;

import java.io.IOException;

final class ProfileFetchTask implements Runnable {
    /**
     * The helper is written directly: its accountInfo is replaced on success and its handler
     * carries the result back.
     */
    final XiaomiLoginHelper helper;
    final XiaomiOAuthFuture future;
    /**
     * Access token from authorization, copied into the new account info so the later login or bind
     * can send it.
     */
    final String token;

    ProfileFetchTask(XiaomiLoginHelper helper, XiaomiOAuthFuture future, String token) {
        this.helper = helper;
        this.future = future;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // getResult blocks until the profile call finishes; its value is cast to the JSON text
            // of the reply.
            String result = (String) future.getResult();
            JSONObject obj = JSONObject.parseObject(result);
            if (obj != null) {
                obj.getString("result");
                String code = obj.getString("code");
                obj.getString("description");
                JSONObject data = obj.getJSONObject("data");
                // A reply without a data object fails before accountInfo is touched, so the helper
                // keeps its previous account info.
                if (data == null) {
                    helper.handler.obtainMessage(XiaomiLoginHelper.LoginHandler.PROFILE_FAILED)
                            .sendToTarget();
                    return;
                }
                // accountInfo is replaced before the code is checked, so even a nonzero code
                // leaves the new profile on the helper.
                helper.accountInfo = new ShareAccountInfo();
                helper.accountInfo.setName(data.getString("miliaoNick"));
                helper.accountInfo.setNickName(data.getString("miliaoNick"));
                // Prefers miliaoIcon_120 and falls back to miliaoIcon when that is blank.
                if (StringUtils.isNotBlank(data.getString("miliaoIcon_120"))) {
                    helper.accountInfo.setHeadImageUrl(data.getString("miliaoIcon_120"));
                } else {
                    helper.accountInfo.setHeadImageUrl(data.getString("miliaoIcon"));
                }
                helper.accountInfo.setHeadLargeImageUrl(data.getString("miliaoIcon_orig"));
                helper.accountInfo.setUid(data.getString("userId"));
                helper.accountInfo.setAccessToken(token);
                // Only code "0" proceeds to RETRY_BIND; any other code, null included, reports
                // PROFILE_FAILED.
                if ("0".equals(code) && helper.accountInfo != null) {
                    helper.handler.obtainMessage(XiaomiLoginHelper.LoginHandler.RETRY_BIND)
                            .sendToTarget();
                } else {
                    helper.handler.obtainMessage(XiaomiLoginHelper.LoginHandler.PROFILE_FAILED)
                            .sendToTarget();
                }
                Log.e("LoginHelper", "run: " + result.toString());
            } else {
                helper.handler.obtainMessage(XiaomiLoginHelper.LoginHandler.PROFILE_FAILED)
                        .sendToTarget();
            }

        } catch (IOException e) {
            // Network and authorization errors both report PROFILE_FAILED, which closes the wait
            // dialog and releases the helper.
            helper.handler.obtainMessage(XiaomiLoginHelper.LoginHandler.PROFILE_FAILED)
                    .sendToTarget();
        } catch (OperationCanceledException e) {
            // do nothing because the user canceled the operation
        } catch (XMAuthericationException e) {
            helper.handler.obtainMessage(XiaomiLoginHelper.LoginHandler.PROFILE_FAILED)
                    .sendToTarget();
        }
    }
}
