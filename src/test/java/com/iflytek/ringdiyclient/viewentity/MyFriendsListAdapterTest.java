/*
 * Robolectric test that binds a named friend into a new row, then rebinds that same row for a null
 * entry and expects an empty name and no status drawable.
 */
package com.iflytek.ringdiyclient.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A friends row: an empty entry bound into a recycled row keeps nothing of the friend shown before. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsListAdapterTest {

    @Test
    public void anEmptyEntryInARecycledRowShowsNoFriend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeiboFriends friends = new WeiboFriends("1");
        WeiboFriends.WeiboFriend friend = new WeiboFriends.WeiboFriend();
        friend.setNickName("张三");
        friends.addFriends(friend);
        // Position 1 is null, added straight onto the list getFriendsList returns, after the named
        // friend at position 0.
        friends.getFriendsList().add(null);
        MyFriendsListAdapter adapter = new MyFriendsListAdapter(activity, friends, null);

        View row = adapter.getView(0, null, null);
        // Passing row as convertView makes the adapter rebind that same view, so text or an icon
        // left over from position 0 would fail the checks below.
        adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.myfriend_name)).getText().toString());
        assertNull(((android.widget.ImageView) row.findViewById(R.id.myfriend_status)).getDrawable());
    }
}
