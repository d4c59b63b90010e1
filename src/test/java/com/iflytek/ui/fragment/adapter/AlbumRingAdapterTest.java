/*
 * Builds an album adapter over an album holding one ring, with a dynamic proxy as its action
 * listener. It puts row 0 into view state 1, clicks that row's cancel button and checks that
 * exactly one callback reached the listener: onClickCancelDownload with position 0.
 */
package com.iflytek.ui.fragment.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumRingAdapterTest {

    @Test
    public void cancelOfADownloadingRowReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        AlbumItem album = new AlbumItem();
        // One empty ring, so the adapter has exactly one row, at position 0.
        album.mRingList = new ArrayList<RingResItem>(Collections.singletonList(new RingResItem()));
        ListView list = new ListView(context);
        AlbumRingAdapter adapter = new AlbumRingAdapter(context, list, album, new ArrayList<>());
        final List<String> calls = new ArrayList<String>();
        // The proxy records each listener call as the method name followed by its argument array.
        // It returns null, which fits methods that return nothing.
        adapter.actionListener = (AlbumRingAdapter.AlbumActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AlbumRingAdapter.AlbumActionListener.class}, (p, m, a) -> {
                    calls.add(m.getName() + Arrays.toString(a));
                    return null;
                });
        // Selects row 0 and sets view state 1 before the row is built, so getView draws the row in
        // that state.
        adapter.selectPosition(0);
        adapter.setViewState(1);

        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.ring_action_cancel).performClick();
        // Exactly one call was made, and it passed the row's position.
        assertEquals(Collections.singletonList("onClickCancelDownload[0]"), calls);
    }
}
