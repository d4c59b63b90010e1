/*
 * Checks that, for a signed-out user whose charge ring membership status has paysts 0, opening the
 * membership makes the presenter call only loginBindPhone on its view. The view is a dynamic proxy
 * that records every method name in order. It answers TRUE to boolean methods and null to all
 * others, so the list holds every call the presenter makes on the view.
 */
package com.iflytek.kuyin.bizuser.vip.ringchargevip;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.QueryPayRingVipResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargeRingVipPresenterImplTest {

    @After
    public void forgetStatus() {
        // The status is kept in the UserBizInfo singleton, so it is reset to null after each test.
        UserBizInfo.getInstance().setChargeRingVipResult(null);
    }

    @Test
    public void aNonMemberWithoutPhoneIsSentToBindOne() {
        Context context = RuntimeEnvironment.getApplication();
        // exitLogin leaves no signed-in user, so there is no phone binding for the presenter to
        // find.
        UserMgr.getInstance().exitLogin(context);
        QueryPayRingVipResult status = new QueryPayRingVipResult();
        status.paysts = 0;
        UserBizInfo.getInstance().setChargeRingVipResult(status);
        final List<String> calls = new ArrayList<>();
        ChargeRingVipContract.IChargeRingVipView view = (ChargeRingVipContract.IChargeRingVipView)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{ChargeRingVipContract.IChargeRingVipView.class},
                        (proxy, method, args) -> {
                            calls.add(method.getName());
                            // Boolean view methods get TRUE and all other methods get null.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        });

        new ChargeRingVipPresenterImpl(context, view).openChargeRingVip();

        // Exactly one call, loginBindPhone, is expected. A second call of any kind would fail this
        // assertion.
        assertEquals(Collections.singletonList("loginBindPhone"), calls);
    }
}
