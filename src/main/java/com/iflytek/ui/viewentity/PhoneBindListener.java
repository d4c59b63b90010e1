package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.PhoneBindStatusListener;

/**
 * Phone-bind callbacks for the entity. On success the toast and the redraw run on the UI thread.
 */
class PhoneBindListener implements PhoneBindStatusListener
{
    final MyAccountManagerEntity entity;

    PhoneBindListener(MyAccountManagerEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onSuccess()
    {
        entity.mUIHandler.postEvent(new PhoneBindRunnable(this));
    }

    @Override
    public void onFailed()
    {
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onCallerChanged()
    {
    }
};
