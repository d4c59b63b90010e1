package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

/**
 * A failed icon upload: closes the wait dialog, drops the upload, tells the user and puts back the
 * stored icon.
 */
class UploadErrorRunnable implements Runnable
{
    final MyAccountManagerEntity entity;

    UploadErrorRunnable(MyAccountManagerEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        entity.dismissWaitDialog();
        entity.mHttpPost = null;
        entity.toast(R.string.upload_user_icon_failed);
        entity.loadUserInfoUI();
    }
};
