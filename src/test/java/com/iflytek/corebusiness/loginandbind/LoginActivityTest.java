package com.iflytek.corebusiness.loginandbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

/** Sign-in from the newer home's mine tab: a new phone number, the code the stand-in issued (read from its log), then the user on the tab, bound to the number. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public NewerHome mHome = new NewerHome();
    @Rule
    public final StandIn.Codes mCodes = new StandIn.Codes();

    @Test
    public void signInWithThePhoneAndTheIssuedCode() {
        mHome.open(null);
        MineTabFragment mine = mHome.tab(R.string.home_tab_mine);
        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mRootView.performClick();
        LoginActivity login = NewerHome.next(mHome.home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_num_et)).setText("13900000007");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(StandIn.await(() -> !mCodes.issued.isEmpty() && login.findViewById(R.id.login_randomcode_view).isShown()));
        ((EditText) login.findViewById(R.id.login_randomcode_et)).setText(mCodes.issued.get(0));
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(StandIn.await(login::isFinishing));

        // a number the server did not know: a new user, bound to it, so no bind page opens
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("13900000007", UserMgr.getInstance().getPhoneNumber());
        ShadowLooper.idleMainLooper();
        assertEquals(mHome.server.catalogue.row("users", UserMgr.getInstance().getUsId()).get("nickname"), ((MineUserInfoItemViewHolder) mine.getChildView(0)).mNickNameTv.getText().toString());
    }
}
