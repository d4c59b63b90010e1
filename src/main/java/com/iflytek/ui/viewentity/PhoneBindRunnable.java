/*
 * When run, shows the bind-success toast and redraws the bind rows of the listener's
 * MyAccountManagerEntity.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

class PhoneBindRunnable implements Runnable
{
    final PhoneBindListener listener;

    PhoneBindRunnable(PhoneBindListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.entity.toast(R.string.authorize_bind_success, "3");
        listener.entity.initSettings();
    }
};
