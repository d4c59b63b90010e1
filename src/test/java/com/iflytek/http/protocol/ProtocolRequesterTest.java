/*
 * Runs ProtocolRequester.send end to end against a JDK HttpServer bound to the loopback address.
 * The server records the HTTP method and body it gets at /d_rs and replies with a JSON failure
 * result. The test points HttpProtocol at that server and sends a RingShowDetailRequest. It polls
 * until the Catcher listener sees a callback, then checks both what the server received and what
 * the parsed result reports. The @After hook clears the server URL so later tests do not use this
 * test's port.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.protocol.ringshow.request.RingShowDetailRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRequesterTest {

    /**
     * Catcher keeps the last result and request type handed to either callback. type starts at -1
     * so the polling loop can tell when any callback, success or error, has arrived.
     */
    private static class Catcher implements HttpRequestListener {
        BaseResult result;
        int type = -1;

        @Override
        public void onHttpRequestCompleted(BaseResult result, int requestType) {
            this.result = result;
            this.type = requestType;
        }

        @Override
        public void onHttpRequestError(int errorCode, int requestType, String msg) {
            this.type = requestType;
        }
    }

    @After
    public void resetServer() {
        HttpProtocol.setServerUrl(null);
    }

    @Test
    public void postsTheBodyToTheInterfaceAndTellsTheParsedReply() throws Exception {
        final String[] received = new String[2];
        // Port 0 lets the OS pick a free port, which is read back through getAddress below; a
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context path matches the request name d_rs, which RingShowDetailRequestTest checks.
        server.createContext("/d_rs", exchange -> {
            received[0] = exchange.getRequestMethod();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                in.transferTo(bos);
                received[1] = bos.toString("utf-8");
            }
            // The fixed reply reports failure with a return code and description, so the test can
            // check that the parsed result carries them through.
            byte[] body = "{\"result\":{\"status\":\"failure\",\"returncode\":\"3001\",\"returndesc\":\"gone\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            HttpProtocol.setServerUrl("http://localhost:" + server.getAddress().getPort() + "/");
            RingShowDetailRequest request = new RingShowDetailRequest("42");
            Catcher catcher = new Catcher();

            RequestHandle handle = ProtocolRequester.send(request, catcher, request.getRequestUrl());
            // The loop polls up to 500 times at 10 ms, about five seconds, idling the main looper
            // each round so a callback posted there can run. It stops early once Catcher.type is
            // set.
            for (int i = 0; i < 500 && catcher.type < 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertNotNull(handle);
            assertEquals(285, catcher.type);
            assertEquals("POST", received[0]);
            // The request's URL string is its XML body, as RingShowDetailRequestTest shows, so the
            // server should have got exactly that text as the POST body.
            assertEquals(request.getRequestUrl(), received[1]);
            assertNotNull(catcher.result);
            assertFalse(catcher.result.requestSuccess());
            assertEquals("3001", catcher.result.getReturnCode());
            assertEquals("gone", catcher.result.getReturnDesc());
        } finally {
            // stop(0) shuts the server down without a delay, and the finally block runs it even
            // when an assertion fails.
            server.stop(0);
        }
    }
}
