/*
 * Builds the view entity for a user's activity screen from the launching intent, which carries a
 * serialized query result and a flag marking whether the user is the current account. For the
 * current account the bound account info comes from the app config; otherwise it is read from the
 * intent. Null is returned when the result is missing or nobody is logged in.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.UserMakeViewEntity;

public class UserMakeActivity extends BasePH20Activity {
    public static final String KEY_RESULT = "result";
    public static final String KEY_USER_INFO = "user";
    public static final String KEY_ISME = "isme";

    @Override
    protected BaseViewEntity initViewEntity() {
        BaseViewEntity entity = null;
        Intent intent = getIntent();
        QueryUserActivityResult result = (QueryUserActivityResult)intent
                .getSerializableExtra(KEY_RESULT);
        if (result != null) {
            boolean isMe = intent.getBooleanExtra(KEY_ISME, false);
            BindInfo info;
            if (isMe) {
                ConfigInfo config = App.getInstance().getConfig();
                // For the current account a missing config or a logged-out state yields null,
                // because there is no account info to show.
                if (config == null || config.isNotLogin()) {
                    return entity;
                }

                info = config.getAccountInfo();
            } else {
                info = (BindInfo) intent
                        .getSerializableExtra(KEY_USER_INFO);
            }
            entity = new UserMakeViewEntity(this, getApplication(), this, result,
                    isMe, info);
        }

        return entity;
    }
}
