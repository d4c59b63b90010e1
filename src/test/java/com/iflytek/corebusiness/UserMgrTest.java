/*
 * Saves a user with one phone binding and an access token through UserMgr, loads both back, and
 * checks login state, user id, phone number and token validity. It then rewrites the token with an
 * expiry in the past to see isTokenValid turn false. Finally it logs out, reloads, and expects no
 * login and no stored access token.
 */
package com.iflytek.corebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.request.biz.RftokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserMgrTest {

    @Test
    public void savedUserAndTokenAreReadBackAndTheTokenExpires() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppConfig.init(context, "KAJ001", "酷音铃声", "com.iflytek.ringdiyclient", "kuyin", "release", false);
        User user = new User();
        user.usid = "u100";
        user.usrName = "tester";
        UserBind phone = new UserBind();
        phone.acctp = 1;
        phone.acc = "13800000000";
        user.userBinds = new ArrayList<>();
        user.userBinds.add(phone);
        RftokenResult token = new RftokenResult();
        token.actk = "access";
        // The token carries the uid AppConfig holds after init, and isNewUiToken is asserted true
        // for it below.
        token.ui = AppConfig.getUid();
        // Expires one minute from now, so it is still valid when checked.
        token.validTime = System.currentTimeMillis() + 60_000L;

        UserMgr.getInstance().saveUserInfo(context, user, false);
        UserMgr.getInstance().saveTokenResult(context, token, false);
        UserMgr.getInstance().loadUserInfo(context);
        UserMgr.getInstance().loadTokenResult(context);

        assertTrue(UserMgr.getInstance().isLogin());
        assertEquals("u100", UserMgr.getInstance().getUsId());
        assertEquals("13800000000", UserMgr.getInstance().getPhoneNumber());
        assertTrue(UserMgr.getInstance().isTokenValid());
        assertTrue(UserMgr.getInstance().isNewUiToken());

        // One millisecond in the past and saved with no reload, so isTokenValid must see the newly
        // saved value.
        token.validTime = System.currentTimeMillis() - 1L;
        UserMgr.getInstance().saveTokenResult(context, token, false);
        assertFalse(UserMgr.getInstance().isTokenValid());

        UserMgr.getInstance().exitLogin(context);
        UserMgr.getInstance().loadUserInfo(context);
        assertFalse(UserMgr.getInstance().isLogin());
        assertNull(UserMgr.getInstance().getAccessToken(context));
    }
}
