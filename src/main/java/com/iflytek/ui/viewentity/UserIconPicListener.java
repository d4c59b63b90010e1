package com.iflytek.ui.viewentity;

import android.graphics.Bitmap;

/**
 * A picture picked (and cropped) for the head icon is a new icon: it is saved and uploaded.
 */
class UserIconPicListener implements SelectCamaraOrPicBrowserDialog.OnSelectListener
{
    final MyAccountManagerEntity entity;

    UserIconPicListener(MyAccountManagerEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onSelectPicSuccess(Bitmap bitmap, String filePath)
    {
        entity.onUserIconImage(bitmap, filePath, true);
    }
};
