package server;

import com.iflytek.corebusiness.http.HttpConfig;
import com.iflytek.http.protocol.HttpProtocol;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend on a free port for a test and points the app's server settings at it. */
public final class StandIn {

    private StandIn() {
    }

    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start(0);
        String base = server.baseUrl();
        HttpProtocol.setServerUrl(base);
        HttpConfig.getInstance().setBaseUrl(base);
        return server;
    }

    /**
     * Runs the main looper, its clock going on, until done holds (the stand-in's replies arrive on other
     * threads); false after 10 s.
     */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
