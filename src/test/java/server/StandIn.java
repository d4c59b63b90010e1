package server;

import com.iflytek.callshow.base.Const;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.model.KuyinRequest;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend on a free port for a test and points the app's server settings at it. */
public final class StandIn {

    private StandIn() {
    }

    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start(0);
        String base = server.baseUrl();
        HttpProtocol.setServerUrl(base);
        KuyinRequest.setServerUrl(base + "kuyin/");
        URLConfig.sBaseUrl = base + "phoneshow/api";
        Const.setServerAddress(base + "callshow/", base + "callshowres/");
        PhoneNumberLocManager.setSearchOnlineUrl(base + "callshow/numbertag");
        AppConfig.ipQueryUrl = base + "ip";
        AppConfig.CLIENT_IP_URL = base + "ip";
        AppConfig.QQ_PAY_IP_URL = base + "ip";
        return server;
    }

    /**
     * Runs the main looper's tasks as they fall due, its clock moving on about as fast as real time (so animations
     * end and the server's answers come in), until condition holds or ten seconds have passed.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Duration next = main.getNextScheduledTaskTime();
            if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
                main.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            }
        }
    }
}
