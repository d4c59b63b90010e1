/*
 * Robolectric test of MyCollectRingPresenter for user u7: it checks the protobuf bodies of the
 * first-page and next-page requests, then deletes the only ring of the current page and expects
 * the view to receive error tip -4. The view is a dynamic proxy that records the argument of
 * onRefreshErrorTips.
 */
package com.iflytek.ringres.myringlist;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingRequestProtobuf.QueryUserStoreRingRequest;
import com.iflytek.ringres.changeringlist.IRefreshRingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCollectRingPresenterTest {

    @Before
    public void setUp() {
        // The request's common part reads the app's configuration.
        AppConfig.init(RuntimeEnvironment.application, "TEST01", "app", "com.iflytek.ringdiyclient", "an", "release", false);
        AppConfig.ANDROID_ID = "test-device";
    }

    @Test
    public void pagesTheQueriedUserAndDropsADeletedRing() throws Exception {
        final int[] emptyTip = {0};
        IRefreshRingView view = (IRefreshRingView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRefreshRingView.class}, (proxy, method, args) -> {
                    if ("onRefreshErrorTips".equals(method.getName())) {
                        emptyTip[0] = (Integer) args[0];
                    }
                    // Answers true for boolean methods and null for the rest; null returned for
                    // any other primitive type would make the proxy call throw, so only void,
                    // boolean or object-returning view methods work with this view.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        MyCollectRingPresenter presenter = new MyCollectRingPresenter(RuntimeEnvironment.application, null, view, null, "u7");
        QueryColRingsResult page = new QueryColRingsResult();
        page.px = 3;
        page.data = new ArrayList<>();
        RingResItem ring = new RingResItem();
        ring.id = "r1";
        page.data.add(ring);
        // Setting mListResult directly gives the presenter a current page with px 3 and one ring,
        // without any request.
        presenter.mListResult = page;

        QueryUserStoreRingRequest first = QueryUserStoreRingRequest.parseFrom(presenter.createReqParams(true, true).getRequestBody());
        QueryUserStoreRingRequest next = QueryUserStoreRingRequest.parseFrom(presenter.createReqParams(false, false).getRequestBody());
        assertEquals("u7", first.getQdusid());
        assertEquals(0, first.getPx());
        // The first-page call sends px 0 while the next-page call reuses the 3 stored in
        // mListResult.
        assertEquals(3, next.getPx());

        presenter.onDeleteSuccess(ring);
        assertEquals(0, page.data.size());
        assertEquals(-4, emptyTip[0]);
    }
}
