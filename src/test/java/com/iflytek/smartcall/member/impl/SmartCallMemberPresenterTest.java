/*
 * Builds the presenter over a bare FragmentActivity and a recording view, asks it to open a show
 * with login type 2 and expects false, then feeds it a successful status reply whose member flag
 * is "0". The checks cover what the view was given, the shared status manager, and the net count
 * of success and failure callbacks.
 */
package com.iflytek.smartcall.member.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.smartcall.member.contract.MemberContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member page: a user who is not logged in gets no pay flow, and a status reply of a non-member shows unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SmartCallMemberPresenterTest {

    /**
     * Keeps the last member info it was shown and counts onSuccess as +1 and onFailure as −1 in
     * loading, so the final value shows which callbacks ran.
     */
    static class View implements MemberContract.MemberView {
        int loading;
        MVMemberInfo shown;

        @Override public void showMemberStatus(int loginType, MVMemberInfo info) { shown = info; }
        @Override public void showDiscountActivity(DiscountAct discountAct, SmartCallInfo smartCallInfo) { }
        @Override public void onSuccess() { loading++; }
        @Override public void onFailure() { loading--; }
    }

    @Test
    public void notLoggedInOpensNothingAndNonMemberShowsUnpaid() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = new View();
        SmartCallMemberPresenter presenter = new SmartCallMemberPresenter(activity, view, "p", "c", "ch", "pr", null, "s");
        SmartCallInfo sci = new SmartCallInfo();
        sci.id = "1";
        // False means the presenter opened no pay flow for this user.
        assertFalse(presenter.checkAndOpen(2, sci, "0", true, true, false));

        MVMemberStatusResult reply = new MVMemberStatusResult();
        reply.retcode = BaseSmartCallResult.RETCODE_SUCCESS;
        reply.memberInfo = new MVMemberInfo();
        // An mst of "0" marks a non-member, which both the view's info and OptAndRingStatusManager
        // must then report.
        reply.memberInfo.mst = "0";
        presenter.onMemberStatusResult(false, reply);

        assertNotNull(view.shown);
        assertFalse(view.shown.isMVMember());
        assertFalse(OptAndRingStatusManager.getInstance().isMvMember());
        // A value of −1 means one more onFailure than onSuccess ran across the two steps.
        assertEquals(-1, view.loading);
    }
}
