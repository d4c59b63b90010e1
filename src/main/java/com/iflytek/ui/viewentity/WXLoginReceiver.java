package com.iflytek.ui.viewentity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.StringUtils;

/**
 * Takes the code the WeChat app hands back after authorization and signs in (or binds) with it.
 * Broadcasts without a non-empty "wx_code" are ignored.
 */
class WXLoginReceiver extends BroadcastReceiver
{
    final MyAccountManagerEntity entity;

    WXLoginReceiver(MyAccountManagerEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String code = intent.getStringExtra("wx_code");
        if (StringUtils.isNotEmpty(code))
        {
            if (entity.mAuthorizeManager == null)
            {
                entity.mAuthorizeManager = new ShareHelper();
            }
            entity.mAuthorizeManager.authorizeWeixin(code, entity.mActivity, entity);
        }
    }
};
