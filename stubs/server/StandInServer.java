/*
 * Stand-in for the app's own backend server (every family of its requests: the larger and oldest
 * versions' protocol, the newer protobuf API, the Kuyin JSON layer, phone show, call show, the IP
 * query and the files its replies name). It answers from the catalogue in stubs/server/data and from
 * what earlier requests stored. Port: the system property "standin.port" (default 8080); run alone
 * with `java ... server.StandInServer [port]`.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class StandInServer {

    public static final String PORT_PROPERTY = "standin.port";
    public static final int DEFAULT_PORT = 8080;
    static final Logger LOG = Logger.getLogger("standin");

    /** One family of requests: answers a decoded request. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private final HttpServer mHttp;
    private final Map<String, Handler> mRoutes = new LinkedHashMap<>();
    public final Catalogue catalogue;
    public final Store store = new Store();

    private StandInServer(HttpServer http, Catalogue catalogue) {
        mHttp = http;
        this.catalogue = catalogue;
        // Longest prefix first; anything else is the larger/oldest versions' protocol (family a).
        route("/com.iflytek.kuyin.service.api.", new PbApi(this));
        route("/kuyin/", new KuyinApi(this));
        route("/phoneshow/api", new PhoneShowApi(this));
        route("/callshow/", new CallShowApi(this));
        route("/files/", new Files(this));
        route("/callshowres/", new Files(this));
        route("/ip", req -> Reply.text("127.0.0.1"));
        route("/", new ProtocolApi(this));
    }

    private void route(String prefix, Handler handler) {
        mRoutes.put(prefix, handler);
    }

    /** Starts a server on the port (0 = a free one) with the catalogue of stubs/server/data. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        StandInServer server = new StandInServer(http, Catalogue.load());
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        LOG.info("stand-in server on " + server.baseUrl());
        return server;
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    /** http://localhost:PORT/ */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** The address of a file the catalogue names ("" for none). */
    public String url(String path) {
        return path == null || path.isEmpty() ? "" : baseUrl() + path;
    }

    public void stop() {
        mHttp.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(ex);
            String path = ex.getRequestURI().getPath();
            Handler handler = null;
            for (Map.Entry<String, Handler> e : mRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
            reply = handler.handle(req);
            LOG.fine(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + req.params + " -> " + reply.status);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            reply = Reply.status(500);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        start(port);
    }
}
