/*
 * Tests RingCommentPresenter's next-page cursor and how it places a newly added comment. The view
 * is a dynamic proxy that records the count passed to onAddCommentSuccess. The presenter gets a
 * first page with px 2 and one comment, is asked for the next page's request, then is told a
 * comment was added.
 */
package com.iflytek.kuyin.bizringbase.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.kuyin.bizringbase.comment.request.QueryRingCommentParams;
import com.iflytek.kuyin.bizringbase.comment.request.QueryRingCommentResult;
import com.iflytek.kuyin.service.entity.QueryRingCommentRequestProtobuf.QueryRingCommentRequest;

import com.iflytek.corebusiness.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RingCommentPresenterTest {

    @Before
    public void setUp() {
        // The request's common part reads the app's configuration.
        AppConfig.init(RuntimeEnvironment.application, "TEST01", "app", "com.iflytek.ringdiyclient", "an", "release", false);
        AppConfig.ANDROID_ID = "test-device";
    }

    @Test
    public void nextPageUsesCursorAndNewCommentGoesOnTop() throws Exception {
        // A one-element array so the lambda can write to it; -1 means onAddCommentSuccess was
        // never called.
        final long[] shownCount = {-1};
        IRingCommentView view = (IRingCommentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRingCommentView.class}, (proxy, method, args) -> {
                    if ("onAddCommentSuccess".equals(method.getName())) {
                        shownCount[0] = (Long) args[0];
                    }
                    // Boolean-returning view methods answer true, and every other method returns
                    // null. That suits void methods, but a method returning another primitive type
                    // would fail unboxing null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // Starting from the 4 given here, one added comment must make the view receive 5.
        RingCommentPresenter presenter = new RingCommentPresenter(RuntimeEnvironment.application, view, null, "r1", 4);
        QueryRingCommentResult page = new QueryRingCommentResult();
        page.px = 2;
        page.data = new ArrayList<>();
        Comment old = new Comment();
        old.id = "c1";
        page.data.add(old);
        // The page is set directly on mListResult. createReqParams(false, false) then takes px 2
        // from it for the next request.
        presenter.mListResult = page;

        QueryRingCommentParams next = (QueryRingCommentParams) presenter.createReqParams(false, false);
        assertEquals(2, QueryRingCommentRequest.parseFrom(next.getRequestBody()).getPx());

        Comment added = new Comment();
        added.id = "c9";
        // onAddSuccess inserts into the same data list at index 0, so c1 moves to index 1 and the
        // size becomes 2.
        presenter.onAddSuccess(added);
        assertEquals(5, shownCount[0]);
        assertSame(added, page.data.get(0));
        assertEquals(2, page.data.size());
    }
}
