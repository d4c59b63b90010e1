/*
 * Exercises the MVCollectCacheManager singleton in two ways. The first test adds and deletes an MV
 * id and counts local broadcasts of the cache-change action, showing that a repeated add announces
 * nothing new. The second points the request layer at a local HttpServer answering a paged
 * collected-MV query. It then starts the pre-query and polls until both pages' ids are cached.
 */
package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvring.inter.MVRingImpl;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.kuyin.service.entity.QueryUserStoreMVRequestProtobuf.QueryUserStoreMVRequest;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MVCollectCacheManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void collectingAndUncollectingAnMvIsShownAndAnnounced() {
        Context app = RuntimeEnvironment.getApplication();
        // Gives AppConfig an application context without running its full init.
        AppConfig.mApplictaionContext = app;
        final int[] changes = {0};
        // Counts every broadcast of the change action; local broadcasts are delivered through the
        // main looper, hence the idle calls below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter(MVCollectCacheManager.ACTION_MV_COLLECT_CACHE_CHANGE));
        MVCollectCacheManager mgr = MVCollectCacheManager.getInstance();

        mgr.addItem("mv8");
        assertTrue(mgr.isUserCollected("mv8"));
        // Adding mv8 again must not announce a change, so only one broadcast is counted after the
        // first idle.
        mgr.addItem("mv8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);

        // Deleting sends the second broadcast and clears the collected state.
        mgr.deleteItem("mv8");
        assertFalse(mgr.isUserCollected("mv8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes[0]);
    }

    @Test
    public void thePreQueryKeepsTheCollectedMvsOfEveryPage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Reads the page cursor px from each request: px 0 answers mv1 with next cursor 2, and
            // any other px answers mv2 with cursor 0.
            long px = QueryUserStoreMVRequest.parseFrom(exchange.getRequestBody().readAllBytes()).getPx();
            byte[] reply = QueryMVListResponse.newBuilder().setRetcode("0000").setPx(px == 0 ? 2 : 0)
                    .addData(MVSimpleProtobuf.MVSimple.newBuilder().setId(px == 0 ? "mv1" : "mv2"))
                    .build().toByteArray();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            final String base = "http://localhost:" + server.getAddress().getPort() + "/";
            Context app = RuntimeEnvironment.getApplication();
            AppConfig.mApplictaionContext = app;
            // Every request goes to this server's base plus its request name, with no extra
            // headers.
            KuYinRequestAPI.init(app, tmp.getRoot().getAbsolutePath(), new IRequestProtocol() {
                @Override
                public String getRequestUrl(IRequestParams<?> params) {
                    return base + params.getRequestName();
                }

                @Override
                public Map<String, String> getRequestHeaders(IRequestParams<?> params) {
                    return Collections.emptyMap();
                }
            }, h.RequestParams.DEFAULT_PARAMS, null);
            Router.getInstance().setMVRingImpl(new MVRingImpl());
            User user = new User();
            user.usid = "u1";
            UserMgr.getInstance().saveUserInfo(app, user, false);
            MVCollectCacheManager mgr = MVCollectCacheManager.getInstance();

            mgr.startPreQuery();
            // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so
            // posted callbacks run. It stops early once mv2 from the second page is cached.
            for (int i = 0; i < 250 && !mgr.isUserCollected("mv2"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Both ids cached shows the first page's result is kept when the second page arrives.
            assertTrue(mgr.isUserCollected("mv1"));
            assertTrue(mgr.isUserCollected("mv2"));
        } finally {
            server.stop(0);
        }
    }
}
