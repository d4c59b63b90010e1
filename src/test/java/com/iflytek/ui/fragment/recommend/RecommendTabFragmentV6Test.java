/*
 * Covers the version-6 recommend page inside a HomeTabFragmentActivity. The page is reached either
 * as a fragment the test attaches itself or as the home's own page, found through the
 * mRecommendFragment field once the StandIn server has replied. Most tests have no assertions and
 * pass when a sequence of calls completes without throwing. The server is started per test and
 * stopped after it.
 */
package com.iflytek.ui.fragment.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.SplashActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;
import server.StandIn;
import server.StandInServer;

/**
 * mServer is shared only within one test and set only by tests that start the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabFragmentV6Test {

    /** The page, noting the thread each refresh begins on. */
    public static class Noted extends RecommendTabFragmentV6 {
        /**
         * Written by whatever thread begins a refresh and read by the test thread, so it uses a
         * list that is safe to share between threads.
         */
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        /**
         * Records the calling thread before the page's own refresh runs.
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            threads.add(Thread.currentThread());
            super.onRefreshBegin(frame);
        }
    }

    /**
     * Null in tests that never start the server, which stopServer skips.
     */
    private StandInServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * Runs the splash screen to completion and returns a fully set-up home activity.
     */
    private static HomeTabFragmentActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
    }

    /** The home's recommend page, its first page shown from the stand-in. */
    private RecommendTabFragmentV6 shownPage() throws Exception {
        HomeTabFragmentActivity home = home();
        // Waits for the server's replies, with 1500 as the limit given to StandIn.awaitReplies.
        StandIn.awaitReplies(1500);
        // The first home fragment keeps the recommend page in its private mRecommendFragment
        // field.
        return ReflectionHelpers.getField(home.fragments.get(0), "mRecommendFragment");
    }

    /** The first text view under view that holds part. */
    private static TextView text(View view, String part) {
        // A depth-first search: the view itself is checked first, then each child in order. The
        // first match wins, and null is returned when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        // The loop runs only for view groups, so a plain view that did not match ends the search
        // with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFirstRequestBeginsOnTheMainThread() throws InterruptedException {
        HomeTabFragmentActivity home = home();
        Noted page = new Noted();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Waits up to 100 rounds of 20 ms of real time, about two seconds, for a refresh to begin.
        for (int i = 0; i < 100 && page.threads.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The first refresh began on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), page.threads.get(0));
    }

    @Test
    public void fewerBannersAfterARefreshWhileALaterDotWasShown() throws Exception {
        mServer = StandIn.start();
        mServer.catalogue.row("columns", "10211").put("parent", "1001"); // a third banner
        RecommendTabFragmentV6 page = shownPage();
        // Shows the last banner dot: with three dots, index 2.
        page.onFlipperChanged(ReflectionHelpers.<Object[]>getField(page, "dotViews").length - 1, null);

        // Moves the extra column back, so the next refresh returns fewer banners than dots were
        // shown.
        mServer.catalogue.row("columns", "10211").put("parent", "1021");
        // Starts a refresh with no frame, then waits for its replies.
        page.onRefreshBegin(null);
        StandIn.awaitReplies(1500);
        // Flips to dot 1 after the banner count has shrunk.
        page.onFlipperChanged(1, null);
    }

    @Test
    public void notificationPlayOfARingPlayedOnlyOnItsDetailPage() throws Exception {
        mServer = StandIn.start();
        RecommendTabFragmentV6 page = shownPage();
        // Clicks the first text containing " - " on the page, then runs the main looper so what
        // the click opens is laid out.
        text(page.getView(), " - ").performClick();
        ShadowLooper.idleMainLooper();
        // Clicks the first text that holds the detail label.
        text(page.getView(), "详情").performClick();
        // the detail page played the ring and closed
        page.onActivityResult(BaseBLIVFragment.REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, Activity.RESULT_OK,
                new Intent().putExtra("detailplay", true));

        // Plays from the notification after the ring was played only on its detail page. The test
        // passes when this completes without throwing.
        page.onClickNotificationPlay();
    }
}
