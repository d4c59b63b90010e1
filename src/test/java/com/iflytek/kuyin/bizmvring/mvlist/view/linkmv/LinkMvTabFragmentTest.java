/*
 * Starts a local HTTP server that answers every path with one protobuf list of two MVs, and points
 * the app's request layer at it through a custom protocol. It then opens the linked-MV tab
 * fragment for a ring whose canMV is true. After checking the ring name in the header and the tab
 * count, the test polls until the hot tab reports its total, then reads the first item of the hot
 * tab's list. The reply sends the colder MV first, so the hot-first order asserted at the end is
 * set on the client.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.linkmv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

/** A ring's linked MVs, opened by fragment name: the ring in the header, hot and new tabs; the hot tab lists the linked MVs hottest first. */
@RunWith(RobolectricTestRunner.class)
public class LinkMvTabFragmentTest {

    /**
     * JUnit creates a fresh folder before the test and deletes it after. It is handed to the
     * request layer as its directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theHotTabListsTheRingsMvsHottestFirst() throws Exception {
        // setTotal(2) is the value getTotalLinkMvNum must reach below. The firect values are 3 for
        // cold and 90 for hot, and cold is sent first.
        byte[] reply = QueryMVListResponse.newBuilder().setRetcode("0000").setTotal(2)
                .addData(MVSimpleProtobuf.MVSimple.newBuilder().setId("mv1").setTitle("cold").setFirect(3))
                .addData(MVSimpleProtobuf.MVSimple.newBuilder().setId("mv2").setTitle("hot").setFirect(90))
                .build().toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The context path / matches every request path, so each named request reaches this
        // handler.
        server.createContext("/", exchange -> {
            // The request body is drained before the reply headers are sent.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            final String base = "http://localhost:" + server.getAddress().getPort() + "/";
            KuYinRequestAPI.init(RuntimeEnvironment.getApplication(), tmp.getRoot().getAbsolutePath(),
                    new IRequestProtocol() {
                        @Override
                        public String getRequestUrl(IRequestParams<?> params) {
                            return base + params.getRequestName();
                        }

                        @Override
                        public Map<String, String> getRequestHeaders(IRequestParams<?> params) {
                            return Collections.emptyMap();
                        }
                    }, h.RequestParams.DEFAULT_PARAMS, null);
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
            FrescoHelper.initialize(RuntimeEnvironment.getApplication());
            RingResItem ring = new RingResItem();
            ring.id = "r1";
            ring.title = "Ring one";
            ring.singer = "Singer";
            ring.aWordDesc = "desc";
            ring.canMV = true;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", LinkMvTabFragment.class.getName());
            // The ring goes in under ring_link_mv; only its title is asserted, in the header.
            intent.putExtra("ring_link_mv", ring);
            BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
            LinkMvTabFragment tabs = (LinkMvTabFragment) activity.getFragment();

            assertEquals("Ring one", ((TextView) activity.findViewById(R.id.ring_link_mv_ring_name)).getText().toString());
            // The pager holds exactly two tabs.
            assertEquals(2, tabs.mLinkMvViewPager.getAdapter().getCount());
            // The first fragment of the tab list is the hot tab. The polling loop reads its total
            // as zero until the reply has been applied.
            LinkMVListFragment hot = (LinkMVListFragment) tabs.mFragments.get(0);
            // Up to 250 rounds of a 20 ms real sleep and a 100 ms looper advance, ending once the
            // total is known; about 5 s at most.
            for (int i = 0; i < 250 && hot.getTotalLinkMvNum() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            // One more looper advance after the total is set, so list updates posted after it are
            // delivered before the list is read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            assertEquals(2, hot.getTotalLinkMvNum());
            // Exactly one page has been loaded.
            assertEquals(1, hot.getCurrentMvPageNum());
            MvRingListAdapter adapter = (MvRingListAdapter) ((androidx.recyclerview.widget.RecyclerView)
                    hot.getView().findViewById(R.id.xrecyclerview)).getAdapter();
            // The MV sent second comes first in the adapter, so the hot tab does not keep the
            // reply's order.
            assertEquals("hot", ((MVSimple) adapter.getItems().get(0)).name);
        } finally {
            server.stop(0);
        }
    }
}
