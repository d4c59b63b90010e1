package server;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.content.res.StringBlock;
import android.os.Looper;
import android.util.SparseArray;
import android.util.TypedValue;

import com.iflytek.callshow.base.Const;
import com.iflytek.config.AppConfig;
import com.iflytek.corebusiness.http.HttpConfig;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.model.KuyinRequest;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.SdkManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stand-in backend for a test and points the app's server settings and page addresses at it. */
public final class StandIn {

    /** A page address of the app's string resources: a page under files/h5 of a local port. */
    private static final Pattern PAGE = Pattern.compile("http://localhost:\\d+/(files/h5/.*)");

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
        AppConfig.defaultBaseUrl = base;
        SdkManager.getInstance().getConfigInfo().setBaseUrl(base);
        HttpConfig.getInstance().setBaseUrl(base);
        KuyinRequest.setServerUrl(base + "kuyin/");
        URLConfig.sBaseUrl = base + "phoneshow/api";
        Const.setServerAddress(base + "callshow/", base + "callshowres/");
        PhoneNumberLocManager.setSearchOnlineUrl(base + "callshow/numbertag");
        AppConfig.ipQueryUrl = base + "ip";
        AppConfig.CLIENT_IP_URL = base + "ip";
        AppConfig.QQ_PAY_IP_URL = base + "ip";
        pointPages(base);
        return server;
    }

    /**
     * Points the page addresses of the string resources at base: the app's string pool keeps each
     * string it has read, and the kept copy of a page address is replaced.
     */
    private static void pointPages(String base) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TypedValue value = new TypedValue();
        for (Field name : R.string.class.getFields()) {
            res.getValue(ReflectionHelpers.<Integer>getStaticField(name), value, true);
            Matcher page = PAGE.matcher(String.valueOf(value.string));
            if (page.matches()) {
                StringBlock pool = ReflectionHelpers.getField(res.getAssets().getApkAssets()[value.assetCookie - 1],
                        "mStringBlock");
                CharSequence[] strings = ReflectionHelpers.getField(pool, "mStrings");
                if (strings != null) {
                    strings[value.data] = base + page.group(1);
                } else {
                    ReflectionHelpers.<SparseArray<CharSequence>>getField(pool, "mSparseStrings").put(value.data,
                            base + page.group(1));
                }
            }
        }
    }

    /** A test rule: the stand-in runs on a free port during each test. */
    public static final class Running extends ExternalResource {
        private StandInServer mServer;

        @Override
        protected void before() throws IOException {
            mServer = start();
        }

        @Override
        protected void after() {
            mServer.stop();
        }

        public StandInServer server() {
            return mServer;
        }
    }

    /** A test rule: the sign-in codes the stand-in issues during each test (its log shows them), newest last. */
    public static final class Codes extends ExternalResource {
        public final List<String> issued = new CopyOnWriteArrayList<>();
        private final Handler mLog = new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (r.getMessage().startsWith("sign-in code for ")) {
                    issued.add(r.getMessage().substring(r.getMessage().lastIndexOf(' ') + 1));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };

        @Override
        protected void before() {
            Logger.getLogger("standin").addHandler(mLog);
        }

        @Override
        protected void after() {
            Logger.getLogger("standin").removeHandler(mLog);
        }
    }

    /**
     * Runs the main looper, its clock going on, until done holds (the stand-in's replies arrive on other
     * threads); false after 30 s (a busy machine loads the app's classes slowly).
     */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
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

    /**
     * Runs the main looper for ms of real time while the server's replies arrive, its clock going on
     * with the real one (a scroller that posts itself until its time is up ends as on a device, so the
     * looper is never run until idle: such a scroller would keep it busy for ever).
     */
    public static void awaitReplies(long ms) throws InterruptedException {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long t = 0; t <= ms; t += 10) {
            for (int n = 0; n < 100 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
