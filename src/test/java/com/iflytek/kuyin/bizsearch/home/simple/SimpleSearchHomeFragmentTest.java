package com.iflytek.kuyin.bizsearch.home.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandIn;

/** The newer search page, opened from the home through the router: the stand-in's hot words, then a word's rings and its ring feedback page. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSearchHomeFragmentTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void hotWordsShowAndATypedWordFindsItsRings() throws Exception {
        mHome.open(null);
        // on the ring tab; the hot words are not in memory yet
        mHome.tab(R.string.home_tab_ring);
        RuntimeCacheMgr.getInstance().setSearchHotWords(null);
        Router.getInstance().getEntryLauncher().launch(mHome.home, null);
        BaseSearchFragmentActivity search = NewerHome.next(mHome.home, BaseSearchFragmentActivity.class);
        SimpleSearchHomeFragment page = (SimpleSearchHomeFragment) search.getFragment();
        assertTrue(StandIn.await(() -> page.mBinding.hotWordFlexboxLayout.getChildCount() > 0));
        // The hot words before any search: the titles listened to most, the first 星空吉他 (8879).
        assertEquals("星空吉他", ((TextView) page.mBinding.hotWordFlexboxLayout.getChildAt(0)).getText().toString());

        // An empty box searches nothing.
        search.findViewById(R.id.biz_search_btn_tv).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        search.getEditText().setText("吉他");
        search.findViewById(R.id.biz_search_btn_tv).performClick();
        ShadowLooper.idleMainLooper();
        BaseSearchFragmentActivity result = NewerHome.next(search, BaseSearchFragmentActivity.class);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.xrecyclerview);
        assertTrue(StandIn.await(() -> !NewerHome.ringTitles(list).isEmpty()));
        List<String> expected = new ArrayList<>();
        for (Map<String, String> ring : mHome.server.catalogue.table("rings")) {
            if (ring.get("title").contains("吉他")) {
                expected.add(ring.get("title"));
            }
        }
        assertEquals(expected, NewerHome.ringTitles(list));

        // 铃声缺失反馈 opens the stand-in's feedback page (a web view sends the address's typed words encoded)
        result.findViewById(R.id.ring_feedback_tv).performClick();
        BaseFragmentActivity feedback = NewerHome.next(result, BaseFragmentActivity.class);
        String url = shadowOf(((WebViewFragment) feedback.getFragment()).mWebView).getLastLoadedUrl();
        String html = new String(new URL(URI.create(url).toASCIIString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>铃声缺失反馈"));
    }
}
