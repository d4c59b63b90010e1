/*
 * Robolectric test of RecommendTabPresenter's replace action on a recommended-users block held in
 * mRecommendDatas; the view is a dynamic proxy recording the position passed to onRefreshUser.
 */
package com.iflytek.ringres.recommend;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.model.User;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecommendTabPresenterTest {

    @Test
    public void replacingUsersShowsTheNextThree() {
        // Starts at -1 so a missing onRefreshUser call cannot pass as a refresh of position 0.
        final int[] refreshed = {-1};
        IRecommendTabView view = (IRecommendTabView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRecommendTabView.class}, (proxy, method, args) -> {
                    if ("onRefreshUser".equals(method.getName())) {
                        refreshed[0] = (Integer) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        RecommendTabPresenter presenter = new RecommendTabPresenter(RuntimeEnvironment.application, view, null);
        QueryRecmUserResult users = new QueryRecmUserResult();
        users.users = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            User user = new User();
            user.usid = "u" + i;
            users.users.add(user);
        }
        presenter.mRecommendDatas.add(users);

        presenter.onclickReplaceUser(0);

        assertEquals(0, refreshed[0]);
        // With five users in order u0 to u4, the replace makes the list begin u3, u4, u0: the
        // three after the first three, wrapping back to the start.
        assertEquals("u3", users.users.get(0).usid);
        assertEquals("u4", users.users.get(1).usid);
        assertEquals("u0", users.users.get(2).usid);
    }
}
