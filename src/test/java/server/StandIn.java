package server;

import com.iflytek.http.protocol.HttpProtocol;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;

/** Starts the stand-in backend for a test and points the app's server settings at it. */
public final class StandIn {

    private StandIn() {
    }

    /** On a free port. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = StandInServer.start(port);
        String base = server.baseUrl();
        HttpProtocol.setServerUrl(base);
        return server;
    }

    /**
     * Runs the main looper for ms of real time while the server's replies arrive, its clock going on
     * with the real one (a scroller that posts itself until its time is up ends as on a device).
     */
    public static void awaitReplies(long ms) throws InterruptedException {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 10) {
            for (int n = 0; n < 100 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        main.idle();
    }
}
