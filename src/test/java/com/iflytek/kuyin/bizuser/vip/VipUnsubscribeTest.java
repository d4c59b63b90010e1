/*
 * Tests unsubscribing from two memberships while the app's stored state says the user has them.
 * signIn opens the home and gives the user a phone binding. Each test then seeds UserBizInfo,
 * opens a page, confirms the ask dialog, and waits for the server's refusal toast and the
 * refreshed state. The seeded state lives in the UserBizInfo singleton, so forgetTheState clears
 * it after every test.
 */
package com.iflytek.kuyin.bizuser.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.QueryRingDiyHelper;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.vip.mvvip.MVVipPrivilegeFragment;
import com.iflytek.kuyin.bizuser.vip.vipcenter.VipCenterFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.StandIn;

/**
 * A signed-in user whose last known state says member unsubscribes; the stand-in, where nobody is a member, refuses
 * with its reason, and the page shows the state asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class VipUnsubscribeTest {

    /**
     * A fresh NewerHome for each test. Its home activity is also the context used to store and
     * clear UserBizInfo.
     */
    @Rule
    public NewerHome mHome = new NewerHome();

    @After
    public void forgetTheState() {
        // UserBizInfo is a singleton that outlives the test, so its state is cleared here to keep
        // it from reaching the next test.
        UserBizInfo.getInstance().clear(mHome.home);
    }

    /**
     * After opening the home, replaces the user's bindings with a single binding of account type 1
     * and a phone number.
     */
    private void signIn() {
        mHome.open("20001");
        UserBind phone = new UserBind();
        phone.acctp = 1;
        phone.acc = "13800000001";
        UserMgr.getInstance().getUser().userBinds = Collections.singletonList(phone);
    }

    /**
     * Presses OK on the latest dialog, which is the confirmation each unsubscribe click opens.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_ask_ok_tv).performClick();
    }

    @Test
    public void theRingVipCardTurnsToOpenAfterUnsubscribingAndOpeningIsRefused() {
        signIn();
        // A stored DIY_COLOR result with empty rights is what the member center reads as
        // membership, so the unsubscribe button shows, as asserted below.
        QueryRingDiyResult diy = new QueryRingDiyResult();
        diy.diysts = QueryRingDiyResult.DIY_COLOR;
        diy.rights = "";
        UserBizInfo.getInstance().setRingDiyResult(mHome.home, diy);
        MineTabFragment mine = mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_mine);
        mine.mPresenter.clickMemberCenter();
        // The member center opens in a BaseTitleFragmentActivity whose fragment is the
        // VipCenterFragment.
        VipCenterFragment page = (VipCenterFragment) NewerHome.next(mHome.home, BaseTitleFragmentActivity.class).getFragment();
        assertEquals(View.VISIBLE, page.mBinding.unsubcribe.getVisibility());

        page.mBinding.unsubcribe.performClick();
        confirm();
        // The toast and the hidden member info must hold together, since the page updates after
        // the reply arrives.
        assertTrue(StandIn.await(() -> "您还没有开通DIY彩铃，无需退订".equals(ShadowToast.getTextOfLatestToast())
                && page.mCrBinding.userVipInfo.getVisibility() == View.GONE));
        // Once the member info is hidden, the open button is shown in its place.
        assertEquals(View.VISIBLE, page.mCrBinding.btnOpencr.getVisibility());

        page.mCrBinding.btnOpencr.performClick();
        assertTrue(StandIn.await(() -> "暂时无法开通该业务".equals(ShadowToast.getTextOfLatestToast())));
        // the refusal asks the state again: its reply is awaited, so that it reaches no later test
        assertTrue(StandIn.await(() -> !QueryRingDiyHelper.getInstance().mIsRequesting));
        // After the repeated query finishes, the stored state no longer reports a DIY user.
        assertFalse(UserBizInfo.getInstance().isDiyUser());
    }

    @Test
    public void theMvVipPrivilegePageReportsTheStateAfterUnsubscribing() {
        signIn();
        // With paysts set to 1, the privilege page shows its right-hand text, as asserted below.
        MVVip vip = new MVVip();
        vip.paysts = 1;
        UserBizInfo.getInstance().setMVVip(vip);
        // The privilege fragment is hosted directly by naming it under KEY_FRAGMENT_CLASS_NAME,
        // without going through the home.
        Activity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, new Intent()
                .putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, MVVipPrivilegeFragment.class.getName()))
                .setup().get();
        MVVipPrivilegeFragment privilege = (MVVipPrivilegeFragment) ((BaseTitleFragmentActivity) page).getFragment();
        assertEquals(View.VISIBLE, privilege.mRightTv.getVisibility());

        privilege.mRightTv.performClick();
        confirm();
        // RESULT_OK is awaited first, because the page sets it only after the reply has been
        // handled. The toast is read after that.
        assertTrue(StandIn.await(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK));
        assertEquals("您还不是会员，无需退订", ShadowToast.getTextOfLatestToast());
        assertFalse(UserBizInfo.getInstance().isMVVip());
    }
}
