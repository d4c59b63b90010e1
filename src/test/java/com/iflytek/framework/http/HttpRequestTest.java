/*
 * Runs HttpRequest against an in-process com.sun.net.httpserver server on the loopback address and
 * a system-chosen port. StatusRequest posts an empty JSON object to a given url and asks for a
 * StatusResult. Catcher records what the listener is handed, and await polls until that arrives. A
 * JSON reply must give RESULT_OK and a successful StatusResult; a bare 500 must give
 * RESULT_NET_ERROR and an unsuccessful one. In both cases the response refers back to its request.
 */
package com.iflytek.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.protocol.v5.StatusResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * getResultType names the class the reply is read into, and getPostBody supplies the payload
     * sent.
     */
    private static class StatusRequest extends HttpRequest {
        final String url;

        StatusRequest(String url, HttpResponseListener listener) {
            super(listener);
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Class<? extends HttpResponse> getResultType() {
            return StatusResult.class;
        }

        @Override
        protected byte[] getPostBody() {
            return "{}".getBytes(StandardCharsets.UTF_8);
        }
    }

    private static class Catcher implements HttpListener {
        HttpResponse response;
        /**
         * await keeps waiting while code is negative, so -1 stands for no callback yet.
         */
        int code = -1;

        @Override
        public void onRequestResponse(HttpResponse response, int code) {
            this.response = response;
            this.code = code;
        }
    }

    private static void await(Catcher catcher) throws InterruptedException {
        // 500 rounds of 10 ms, about five seconds; each round idles the main looper so any
        // delivery posted there runs.
        for (int i = 0; i < 500 && catcher.code < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postReplyIsReadIntoTheResultTypeAndKnowsItsRequest() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; backlog 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status", exchange -> {
            byte[] body = "{\"info\":{\"status\":\"SUCCESS\"}}".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body bytes, and closing the body stream in try ends
            // the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Catcher catcher = new Catcher();
            StatusRequest request = new StatusRequest(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/status", catcher);
            request.startRequest(RuntimeEnvironment.getApplication());
            await(catcher);
            assertEquals(HttpRequest.RESULT_OK, catcher.code);
            assertTrue(catcher.response instanceof StatusResult);
            // assertSame demands the very request object that started the call, not an equal one.
            assertSame(request, catcher.response.getHttpRequest());
            assertTrue(catcher.response.requestSuc());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void failedExchangeStillDeliversAnEmptyResultOfTheType() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status", exchange -> {
            // Length -1 sends the 500 with no body, and close ends the exchange.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            Catcher catcher = new Catcher();
            StatusRequest request = new StatusRequest(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/status", catcher);
            request.startRequest(RuntimeEnvironment.getApplication());
            await(catcher);
            assertEquals(HttpRequest.RESULT_NET_ERROR, catcher.code);
            // Even on failure the listener receives an instance of the result type, not null.
            assertTrue(catcher.response instanceof StatusResult);
            assertSame(request, catcher.response.getHttpRequest());
            assertFalse(catcher.response.requestSuc());
        } finally {
            server.stop(0);
        }
    }
}
