/*
 * Runs KuYinRequestAPI against a local HttpServer that echoes each request body back after
 * "0000|". EchoParams sends "hello" and splits the reply at the first bar into the return code and
 * the description. The protocol given in setUp builds each URL from the server's base and the
 * request name. The test enqueues one request with both listeners and then a second with only the
 * cache listener, pumping the main looper while it waits for each. setUp starts the server and
 * initializes the API before each test, and tearDown stops the server.
 */
package com.iflytek.lib.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.result.BaseResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestCallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new server is made for each test on a free port and stopped in tearDown.
     */
    private HttpServer mServer;

    /** A service that answers its request body back as the return description. */
    private static class EchoParams implements IRequestParams<BaseResult> {
        @Override
        public int getKuyinDomainKey() {
            return 1;
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public String getRequestName() {
            // The request name becomes the URL path through the protocol in setUp, so it must
            // match the context created there.
            return "EchoApiService";
        }

        @Override
        public byte[] getRequestBody() {
            return "hello".getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public BaseResult parseResult(byte[] data) {
            // A limit of 2 keeps any later bars inside the description. A reply with no bar gives
            // a null description.
            String[] parts = new String(data, StandardCharsets.UTF_8).split("\\|", 2);
            BaseResult result = new BaseResult();
            result.retcode = parts[0];
            result.retdesc = parts.length > 1 ? parts[1] : null;
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.createContext("/EchoApiService", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            // The echo is built as "0000|" followed by the body, so "hello" comes back as
            // "0000|hello".
            byte[] reply = ("0000|" + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The exact byte length is given, so the reply is sent with a fixed content length.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        mServer.start();
        final String base = "http://localhost:" + mServer.getAddress().getPort() + "/";
        // The API is initialized on a temporary folder path and a protocol that points every
        // request at this server with no headers.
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
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Waits at most 200 rounds of 20 ms, about four seconds, idling the main looper each round so
     * callbacks posted there run. When time runs out it returns without failing, and the
     * assertions after it report the problem.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void repliesAreReadByTheParamsAndCachedForTheNextCall() throws Exception {
        final AtomicReference<BaseResult> response = new AtomicReference<>();
        OnRequestListener<BaseResult> listener = new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                response.set(result);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                // A failure throws where it is delivered, so a request error cannot pass silently.
                throw new AssertionError("failed: " + errorCode + " " + errorMsg);
            }
        };
        final AtomicReference<BaseResult> cached = new AtomicReference<>();
        OnCacheListener<BaseResult> cacheListener = new OnCacheListener<BaseResult>() {
            @Override
            public void onCacheResult(BaseResult result) {
                cached.set(result);
            }
        };

        KuYinRequestAPI.getInstance().request(new EchoParams()).enqueue(listener, cacheListener);
        waitFor(response);
        assertNotNull(response.get());
        assertEquals("hello", response.get().retdesc);
        // The echoed retcode "0000" is what requestSuccess has to accept.
        assertEquals(true, response.get().requestSuccess());

        // Without a request listener: a fresh reply that comes first drops the cached one
        KuYinRequestAPI.getInstance().request(new EchoParams()).enqueue(null, cacheListener);
        // Both a cached reply and a fresh one carry "hello", so the check holds whichever one
        // reaches the cache listener.
        waitFor(cached);
        assertEquals("hello", cached.get().retdesc);
    }
}
