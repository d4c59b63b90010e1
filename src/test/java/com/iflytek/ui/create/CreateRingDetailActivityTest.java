/*
 * Stores on disk a work detail, titled and holding one comment, under the key for work w1. It then
 * sets a native folder, starts Fresco and opens the detail page with w1 as its workid. The test
 * polls the looper until the comment list appears and checks that the list's single group is the
 * stored comment.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The work's detail page opens on the work kept from last time and lists its comments. */
@RunWith(RobolectricTestRunner.class)
public class CreateRingDetailActivityTest {

    @Test
    public void showsTheKeptWorkAndItsComments() throws Exception {
        QueryRingWithLinkResult detail = new QueryRingWithLinkResult();
        detail.mRingResItem = new RingResItem();
        detail.mRingResItem.setId("w1");
        detail.mRingResItem.setTitle("My work");
        CommentItem comment = new CommentItem();
        comment.mCommentId = "c1";
        comment.mUserName = "Ann";
        comment.mContent = "nice";
        detail.mCommentList.add(comment);
        // The key is "ringdetail_" plus the workid extra given below, so the two ids must match
        // for the page to find this entry.
        CacheForEverHelper.putToDisk("ringdetail_w1", detail, -1);
        // The author's picture is a Fresco view (the app starts Fresco once the user agreed).
        // Fresco's SoLoader needs a native library folder, which Robolectric's application lacks.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // This call has to follow the folder assignment above, since the folder must exist before
        // Fresco initializes.
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(MyApplication.getInstance(), CreateRingDetailActivity.class).putExtra("workid", "w1");
        CreateRingDetailActivity activity = Robolectric.buildActivity(CreateRingDetailActivity.class, intent).setup().get();
        View list = null;
        // Polls up to 100 times, 20 ms apart, draining the main looper each round, because the
        // list only becomes visible after work the page posts. The loop stops as soon as the view
        // is found and visible. The view is looked up by a raw resource id number rather than an R
        // field.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(2131625513);
            if (list != null && list.getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(20);
        }

        assertTrue(list != null && list.getVisibility() == View.VISIBLE);
        // The found view is a pull-to-refresh wrapper, and getRefreshableView returns the
        // ExpandableListView inside it, whose groups are CommentItem objects.
        ExpandableListView comments = (ExpandableListView) ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) list)
                .getRefreshableView();
        assertEquals(1, comments.getExpandableListAdapter().getGroupCount());
        assertEquals("nice", ((CommentItem) comments.getExpandableListAdapter().getGroup(0)).mContent);
    }
}
