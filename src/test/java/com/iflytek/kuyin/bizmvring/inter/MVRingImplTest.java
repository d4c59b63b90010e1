package com.iflytek.kuyin.bizmvring.inter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.service.entity.MVDetailProtobuf.MVDetail;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;

/** A "video ring detail" push fetches the MV from its detail address and opens the MV detail page. */
@RunWith(RobolectricTestRunner.class)
public class MVRingImplTest {

    @Test
    public void anMvDetailPushOpensTheDetailPage() throws Exception {
        byte[] reply = MVDetail.newBuilder().setId("mv9").setTitle("night rain").build().toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/mvdetail", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
            FrescoHelper.initialize(app);
            RouterRegisterMgr.registerRouter(app);
            PushMessage message = new PushMessage();
            message.id = "m3";
            message.version = "1.0";
            message.tp = PushMessage.TP_SYSTEM_NOTIFICATION;
            message.mst = 17;
            message.burlMap = new HashMap<>();
            message.burlMap.put("QueryMVDetailApiService", "http://localhost:" + server.getAddress().getPort() + "/mvdetail");

            GotoPushMsgActivityMgr.gotoPushMsgActivity(app, message);

            Intent started = null;
            for (int i = 0; i < 250 && started == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                started = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(MvDetailFragment.class.getName(), started.getStringExtra("fragment_class_name"));
            BaseTitleFragmentActivity detail = Robolectric.buildActivity(BaseTitleFragmentActivity.class, started)
                    .setup().get();
            assertEquals("night rain", ((TextView) detail.findViewById(R.id.mv_detail_title_tv)).getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
