/*
 * Robolectric tests of PhoneShowDetailActivity opened by intent for show t1002 against the StandIn
 * server that the rule runs. The first, signed out, checks the name, price, hidden status and
 * enabled set button once replies arrive. The second signs in as a phone user, goes through the
 * Alipay choice and checks the unpaid order on the server and the retry prompt.
 */
package com.iflytek.smartcall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.smartcall.dialog.TwoSelectionDialog;
import com.iflytek.ui.SdkManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIn;

/** The smart-call detail page (opened by intent, as a push or the splash opens it) shows the show the server describes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneShowDetailActivityTest {

    @Rule
    public final StandIn.Running mStandIn = new StandIn.Running();

    /**
     * SdkManager's config is held by a shared instance, so the account and matrixUser the second
     * test sets are cleared here to keep later tests signed out.
     */
    @After
    public void signOut() {
        SdkManager.getInstance().getConfigInfo().setAccountInfo(null);
        SdkManager.getInstance().getConfigInfo().matrixUser = null;
    }

    @Test
    public void showsTheShowAndItsPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneShowDetailActivity.class)
                .putExtra("id", "t1002").putExtra("ressrc", "0");
        PhoneShowDetailActivity page = Robolectric.buildActivity(PhoneShowDetailActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.phone_show_detail_name);
        StandIn.awaitReplies(1000);

        assertEquals("星空轮播", name.getText().toString());
        assertEquals("2元", ((TextView) page.findViewById(R.id.phone_show_detail_price)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.phone_show_detail_status).getVisibility());
        assertTrue(page.findViewById(R.id.phone_show_detail_set).isEnabled());
    }

    @Test
    public void buyingAPaidShowEndsUnpaid() throws Exception {
        AccountInfo me = new AccountInfo();
        me.mId = "20001";
        me.mAccount = "13800000001";
        me.mAccType = AccountInfo.ACCTYPE_PHONE;
        SdkManager.getInstance().getConfigInfo().setAccountInfo(me);
        // Gives the config a matrixUser with the same id as the account, so both sign-in fields
        // agree.
        SdkManager.getInstance().getConfigInfo().matrixUser = new MatrixUser();
        SdkManager.getInstance().getConfigInfo().matrixUser.userid = me.mId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneShowDetailActivity.class)
                .putExtra("id", "t1002").putExtra("ressrc", "0");
        PhoneShowDetailActivity page = Robolectric.buildActivity(PhoneShowDetailActivity.class, intent).setup().get();
        // An enabled set button means the show's details have loaded before it is tapped.
        assertTrue(StandIn.await(() -> page.findViewById(R.id.phone_show_detail_set).isEnabled()));

        // 设为来电秀 on a show not bought yet opens the payment choice; pay by Alipay
        page.findViewById(R.id.phone_show_detail_set).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioButton) pay.findViewById(R.id.ali_pay)).setChecked(true);
        pay.findViewById(R.id.confirm_btn_view).performClick();
        // Polls until a TwoSelectionDialog replaces the payment dialog as the latest one; its
        // message is checked below.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof TwoSelectionDialog));

        // the server's order, at the show's price, stays unpaid
        assertEquals("2", mStandIn.server().store.records("order", "scid", "t1002").get(0).get("fee"));
        assertEquals("系统暂未获得支付结果，是否立即重试", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.two_selection_msg)).getText().toString());
        // The price text stays the same after the unpaid purchase.
        assertEquals("2元", ((TextView) page.findViewById(R.id.phone_show_detail_price)).getText().toString());
    }
}
