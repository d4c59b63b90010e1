/*
 * Passes phone-login results from the caller login dialog back to MyAccountManagerEntity: success
 * shows a toast and redraws the bind rows, failure shows a message, and skip and cancel do
 * nothing.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.PhoneLoginStatusListener;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.R;

class PhoneLoginListener implements PhoneLoginStatusListener
{
    final MyAccountManagerEntity entity;

    PhoneLoginListener(MyAccountManagerEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onSuccess()
    {
        entity.toast(R.string.authorize_login_success, "4");
        entity.initSettings();
    }

    public void onSkip()
    {
    }

    /**
     * Uses the server's return description when present; a null result or null description falls
     * back to the rich_login_failure string.
     */
    @Override
    public void onFailed(LoginResult errMsg)
    {
        String str = null;

        if (errMsg != null)
        {
            str = errMsg.getReturnDesc();
        }

        if (str != null)
        {
            entity.toast(str);
        } else
        {
            entity.toast(R.string.rich_login_failure, "5");
        }
    }

    @Override
    public void onCancel()
    {
    }
};
