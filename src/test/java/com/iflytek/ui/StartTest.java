/*
 * Drives the app from a cold launch, through the use-clause dialog, into the home screen inside
 * Robolectric with native graphics. The main test starts a StandInServer, which the After method
 * stops, and agrees to the clause. It checks which activity is started next, then builds that
 * activity from the recorded Intent and visits its five tabs from last to first. For each tab it
 * prints the page's visible texts through appendTexts, and at the end it saves a PNG of the whole
 * window with saveScreenshot. A second test refuses the clause and checks that the launcher
 * finishes without recording agreement.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/**
 * The start: the stand-in backend starts (port: the setting "standin.port", default 8080), then the
 * launcher asks for the use clause and opens the home screen with its five tabs. Prints what each
 * tab's page shows and saves a screenshot of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Only the first test sets this. JUnit makes a new instance for each test, so it is still null
     * in the refusal test and stopServer skips it there.
     */
    private StandInServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void launcherAsksForTheClauseThenOpensHomeWithFiveTabs() throws Exception {
        // Integer.getInteger reads the system property named by PORT_PROPERTY. It falls back on
        // DEFAULT_PORT when the property is unset or does not parse as an integer.
        mServer = StandIn.start(Integer.getInteger(StandInServer.PORT_PROPERTY, StandInServer.DEFAULT_PORT));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives the app no native library folder; the image library's loader needs one.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();

        // By the time setup() returns, the launcher has shown its clause dialog, so the latest
        // dialog is that one. The cast fails if any other dialog came after it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        UseClauseDialog clause = (UseClauseDialog) ShadowDialog.getLatestDialog();
        ((TextView) clause.findViewById(R.id.ok_tv)).performClick();
        // Runs queued main-looper work for up to ten seconds of looper time, so the agreement is
        // stored and the next activity is requested before the checks.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(UseClauseDialog.hasAgreed(app));
        // Under Robolectric the launcher only records this Intent; the home activity is built from
        // that same Intent below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), next.getComponent().getClassName());

        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class, next).setup().get();
        assertEquals(5, home.fragments.size());
        ViewPager pager = home.findViewById(R.id.home_tab_viewpager);
        int[] tabs = {R.id.tab_1_tx, R.id.tab_2_tx, R.id.tab_3_tx, R.id.tab_4_tx, R.id.tab_5_tx};
        // Going from the fifth tab down to the first means every click changes the pager's page.
        // It also leaves the first tab selected for the text check and screenshot that follow.
        for (int i = tabs.length - 1; i >= 0; i--) {
            TextView tab = home.findViewById(tabs[i]);
            tab.performClick();
            // Lets the page's requests to the server be answered before its texts are read.
            StandIn.awaitReplies(2000);
            assertEquals(i, pager.getCurrentItem());
            View page = home.fragments.get(i).getView();
            assertTrue(page.isShown());
            StringBuilder screen = new StringBuilder("Tab [" + tab.getText() + "] "
                    + home.fragments.get(i).getClass().getSimpleName() + ":");
            appendTexts(page, screen);
            System.out.println(screen);
        }
        // the home tab shows the stand-in catalogue's columns
        StringBuilder first = new StringBuilder();
        appendTexts(home.fragments.get(0).getView(), first);
        // The message is the collected text, so a failure prints what the home tab actually
        // showed.
        assertTrue(first.toString(), first.toString().contains("\"推荐铃声\""));
        saveScreenshot(home.getWindow().getDecorView(), new File("target/start-home.png"));
    }

    /** The texts of the visible text views under view, in layout order. */
    private static void appendTexts(View view, StringBuilder out) {
        // isShown is also false under a hidden ancestor, so a hidden view drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and each kept text is quoted; a label reading Hi appends a
        // space, then "Hi" with its quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The view must already be laid out: a zero width or height makes createBitmap throw.
     */
    private static void saveScreenshot(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void launcherClosesWhenTheClauseIsRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv)).performClick();
        // Refusing finishes the launcher and stores no agreement; this test needs no server.
        assertTrue(splash.isFinishing());
        assertFalse(UseClauseDialog.hasAgreed(splash));
    }
}
