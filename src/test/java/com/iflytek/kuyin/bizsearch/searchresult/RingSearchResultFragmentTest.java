/*
 * Builds a two-ring QuerySearchRingResponse and parses it with
 * RingSearchRequestHelper.parseRingSearch. The parsed result goes to BaseSearchFragmentActivity as
 * the search_ring_result extra, hosting RingSearchResultFragment. Fresco is initialised before the
 * activity because the rows hold images. The list is then measured and laid out by hand, and each
 * child row's title view is read in order.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.request.QuerySearchRingResult;
import com.iflytek.kuyin.service.entity.QuerySearchRingResponseProtobuf.QuerySearchRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringres.search.RingSearchRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ring result tab shows the rings of a ring search reply, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class RingSearchResultFragmentTest {

    @Test
    public void theRingsOfASearchReplyAreListed() {
        byte[] reply = QuerySearchRingResponse.newBuilder().setRetcode("0000").setSsid("s1").setPx(2)
                .addData(RingSimple.newBuilder().setId("r1").setTitle("晴天").setSinger("周").setDuration("30"))
                .addData(RingSimple.newBuilder().setId("r2").setTitle("七里香").setSinger("周").setDuration("40"))
                .build().toByteArray();
        // Parsing yields the QuerySearchRingResult object that the intent carries below.
        QuerySearchRingResult result = RingSearchRequestHelper.parseRingSearch(reply);

        // image rows: Fresco with no native library directory of its own
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("fragment_class_name", RingSearchResultFragment.class.getName());
        intent.putExtra("search_searchword", new SearchWord(2, "晴天", "", "", "晴天"));
        intent.putExtra("search_ring_result", result);
        intent.putExtra("ring_search_content_type", "1");
        BaseSearchFragmentActivity activity = Robolectric.buildActivity(BaseSearchFragmentActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.xrecyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED for both dimensions. The explicit 480 by 1600 layout
        // then makes the RecyclerView create its child rows, which it only does during layout.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.ring_name_tv);
            // Children without ring_name_tv are skipped, so only ring titles are collected.
            if (title != null) {
                titles.append(title.getText()).append('|');
            }
        }
        // Each title is followed by a '|', in reply order: 晴天 first, then 七里香.
        assertEquals("晴天|七里香|", titles.toString());
    }
}
