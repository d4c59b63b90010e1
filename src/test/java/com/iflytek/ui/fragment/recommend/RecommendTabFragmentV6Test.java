package com.iflytek.ui.fragment.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class RecommendTabFragmentV6Test {

    /** The page, noting the thread each refresh begins on. */
    public static class Noted extends RecommendTabFragmentV6 {
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            threads.add(Thread.currentThread());
            super.onRefreshBegin(frame);
        }
    }

    @Test
    public void theFirstRequestBeginsOnTheMainThread() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        Noted page = new Noted();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        for (int i = 0; i < 100 && page.threads.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Looper.getMainLooper().getThread(), page.threads.get(0));
    }
}
