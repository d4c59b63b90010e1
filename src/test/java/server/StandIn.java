package server;

import com.iflytek.http.protocol.HttpProtocol;

import java.io.IOException;

/** Starts the stand-in backend on a free port for a test and points the app's server settings at it. */
public final class StandIn {

    private StandIn() {
    }

    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start(0);
        String base = server.baseUrl();
        HttpProtocol.setServerUrl(base);
        return server;
    }
}
