/*
 * Sends push messages of different types to GotoPushMsgActivityMgr and follows where each one
 * leads. The started activity intent names the fragment to host. For pushes that carry an address,
 * the hosted fragment is built and must show the data fetched from it. One test answers from a
 * local HttpServer built by serve, and one from the server returned by StandIn.start, whose
 * catalogue supplies the expected MV title and clip. push does the shared setup each addressed
 * push needs before dispatching.
 */
package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.http.HttpConfig;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.bizringbase.comment.RingCommentFragment;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.ringres.ranktop.RingRankTopDetailFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import server.StandIn;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** A "ring comment" push opens the ring's comment page through the ring resource module on the router. */
@RunWith(RobolectricTestRunner.class)
public class GotoPushMsgActivityMgrTest {

    @Test
    public void aRingCommentPushOpensTheCommentPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration has to come before gotoPushMsgActivity, since the comment page is reached
        // through the router.
        RouterRegisterMgr.registerRouter(app);
        PushMessage message = new PushMessage();
        message.id = "m1";
        message.version = "1.0";
        message.tp = PushMessage.TP_SYSTEM_MESSAGE;
        // A system message with mst 5 takes the ring-comment path, and body.id becomes the ring id
        // the page receives.
        message.mst = 5;
        message.body = new PushMessage.PushMessageBody();
        message.body.id = "ring7";

        GotoPushMsgActivityMgr.gotoPushMsgActivity(app, message);

        // Robolectric records started activities rather than launching them; the intent names the
        // fragment class and carries the ring id as an extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RingCommentFragment.class.getName(), started.getStringExtra("fragment_class_name"));
        assertEquals("ring7", started.getStringExtra(RingCommentFragment.KEY_RING_ID));
    }

    /** A "rank" push opens the ring list page, which reads its rings from the push's CDN address. */
    @Test
    public void aRankPushShowsTheRingsOfItsCdnList() throws Exception {
        // The reply is a protobuf list with return code 0000 and two rings, r1 then r2, which the
        // page should show in that order.
        HttpServer server = serve(QueryUserStoreRingResponse.newBuilder().setRetcode("0000")
                .addData(RingSimple.newBuilder().setId("r1").setTitle("first"))
                .addData(RingSimple.newBuilder().setId("r2").setTitle("second"))
                .build().toByteArray());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // mst 7, with the address under the QueryColRingsApiService key and the port the OS
            // chose for the server.
            push(app, 7, "QueryColRingsApiService",
                    "http://localhost:" + server.getAddress().getPort() + "/QueryColRingsApiService");

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(RingRankTopDetailFragment.class.getName(), started.getStringExtra("fragment_class_name"));
            // Building the host activity from the recorded intent lets the named fragment run and
            // fetch its list.
            BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, started)
                    .setup().get();
            RecyclerView list = ((RingRankTopDetailFragment) activity.getFragment()).mRecyclerView;
            // The list loads asynchronously, so the test waits until an adapter is attached before
            // reading items.
            StandIn.await(() -> list.getAdapter() != null);
            BaseListAdapter<?> adapter = (BaseListAdapter<?>) list.getAdapter();
            assertEquals(2, adapter.getItems().size());
            // Item 1 being r2 shows the reply order is kept when rings become RingResItem objects.
            assertEquals("r2", ((RingResItem) adapter.getItems().get(1)).id);
        } finally {
            server.stop(0);
        }
    }

    /** A "video ring detail" push fetches the MV from its detail address and opens the MV detail page. */
    @Test
    public void anMvDetailPushOpensTheDetailPage() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // mst 17, with a detail address carrying the MV id 501009 as a query parameter.
            push(app, 17, "QueryMVDetailApiService",
                    server.baseUrl() + "com.iflytek.kuyin.service.api.mv.simple.api.QueryMVDetailApiService?id=501009");

            // This push fetches the detail before starting anything, so the intent only appears
            // once the request completes.
            StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MvDetailFragment.class.getName(), started.getStringExtra("fragment_class_name"));
            BaseTitleFragmentActivity detail = Robolectric.buildActivity(BaseTitleFragmentActivity.class, started)
                    .setup().get();
            // Title and clip URL are compared with the server's catalogue row for 501009 rather
            // than fixed text.
            assertEquals(server.catalogue.row("mvs", "501009").get("title"), ((TextView) detail.findViewById(com.iflytek.kuyin.bizmvbase.R.id.mv_detail_title_tv))
                    .getText().toString());
            // its player, with the MV's clip
            KYVideoPlayer player = detail.findViewById(com.iflytek.kuyin.bizmvbase.R.id.mv_detail_player);
            assertEquals(View.VISIBLE, player.getVisibility());
            assertEquals(server.url(server.catalogue.row("mvs", "501009").get("video")), player.urlMap.get("501009"));
        } finally {
            server.stop();
            // Clears the HttpConfig base URL so later tests do not start with it set.
            HttpConfig.getInstance().setBaseUrl(null);
        }
    }

    /** A server on this machine answering every request with reply. */
    private static HttpServer serve(byte[] reply) throws Exception {
        // Port 0 lets the OS pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    /** Hands the app a system notification push of type mst whose address for service is url. */
    private static void push(Application app, int mst, String service, String url) {
        // Gives nativeLibraryDir a real folder before FrescoHelper.initialize runs.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(app);
        RouterRegisterMgr.registerRouter(app);
        PushMessage message = new PushMessage();
        message.id = "m" + mst;
        message.version = "1.0";
        // Unlike the comment push, this is a system notification whose target comes from burlMap,
        // keyed by service name.
        message.tp = PushMessage.TP_SYSTEM_NOTIFICATION;
        message.mst = mst;
        message.burlMap = new HashMap<>();
        message.burlMap.put(service, url);
        GotoPushMsgActivityMgr.gotoPushMsgActivity(app, message);
    }
}
