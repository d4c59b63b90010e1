/*
 * Checks that FriendsListEntity, after a status reply for the cached phone friends, lists both
 * friends with Bob, whom the reply marks with status 1, first. Ann is missing from the reply but
 * is still listed from the cache. Bob came second in the cache, so his first place shows the
 * reply's status reordered the list.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.FriendsListCache;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The friends page lists the phone friends with the status the server replies for them, registered ones first. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListEntityTest {

    @Test
    public void listsThePhoneFriendsFromTheStatusReply() {
        WeiboFriends contacts = new WeiboFriends("1");
        // Both friends are cached with status 0; only the reply's copy of Bob carries 1.
        contacts.addFriends(friend("13900000001", "Ann", 0));
        contacts.addFriends(friend("13900000002", "Bob", 0));
        FriendsListCache.saveFriends("list_type_phonefds", contacts);

        AnimationActivity host = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        FriendsListEntity page = new FriendsListEntity(host, host.getApplication(), host);
        View root = page.getView();

        QueryFriendUseClientResult reply = new QueryFriendUseClientResult();
        reply.setStatus("success");
        reply.setReturnCode("0000");
        reply.mFriends = new WeiboFriends("1");
        reply.mFriends.addFriends(friend("13900000002", "Bob", 1));
        // Delivered through the page's HTTP callback; the main looper is then idled so posted list
        // updates run before the checks.
        page.onHttpRequestCompleted(reply, 158, null);
        ShadowLooper.idleMainLooper();

        ListView list = root.findViewById(R.id.list_content);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Footer views are subtracted; a count of two means neither friend was dropped.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Row 0 is built directly from the adapter, bypassing layout.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) first.findViewById(R.id.myfriend_name)).getText().toString());
    }

    /**
     * Builds a friend with only a number, a nickname and a status set.
     */
    private static WeiboFriends.WeiboFriend friend(String number, String name, int status) {
        WeiboFriends.WeiboFriend f = new WeiboFriends.WeiboFriend();
        f.setAccount(number);
        f.setNickName(name);
        f.setStatus(status);
        return f;
    }
}
