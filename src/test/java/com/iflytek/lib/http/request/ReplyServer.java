package com.iflytek.lib.http.request;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test stand-in for the newer version's server: the app's requests (KuYinRequestAPI) go to a local
 * server that answers each with the reply put under its service's short name
 * ("QueryUserApiService"), and 404 when there is none.
 */
public class ReplyServer implements AutoCloseable {

    public final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public ReplyServer(Context context) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            byte[] reply = replies.get(path.substring(path.lastIndexOf('.') + 1));
            exchange.sendResponseHeaders(reply != null ? 200 : 404, reply != null ? reply.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (reply != null) {
                    out.write(reply);
                }
            }
        });
        mServer.start();
        final String base = "http://localhost:" + mServer.getAddress().getPort() + "/";
        KuYinRequestAPI.init(context, context.getCacheDir().getAbsolutePath(), new IRequestProtocol() {
            @Override
            public String getRequestUrl(IRequestParams<?> params) {
                return base + params.getRequestName();
            }

            @Override
            public Map<String, String> getRequestHeaders(IRequestParams<?> params) {
                return Collections.emptyMap();
            }
        }, h.RequestParams.DEFAULT_PARAMS, null);
    }

    /** Runs the main looper until done (at most about 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
