package com.iflytek.smartcall.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.ui.SdkManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.StandIn;
import server.StandInServer;

/**
 * The mine tab's "更换来电秀" page lists the shows used, then the recommended call shows, each opening as a smart call
 * that is set as the incoming show the next call shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRingShowHistoryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test, even a failing one, and sets the protocol's server URL back to null.
     */
    @After
    public void resetServer() {
        HttpProtocol.setServerUrl(null);
    }

    /**
     * Depth-first search of the view tree: it returns the view itself when it is a ListView,
     * otherwise the first ListView found among the children in order, or null when there is none;
     * the loop condition checks instanceof on each pass, so a leaf view ends the loop at once.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRecommendedCallShowsFollowTheHistoryAndOpenAsSmartCallsToSetAsIncomingShow() throws Exception {
        StandInServer server = StandIn.start();
        try {
            ThemeHelper.getInstance().closeTheme(); // the shows other tests used
            ThemeHelper.getInstance().clearHistory();
            Application app = RuntimeEnvironment.getApplication();
            // as the mine tab's "更换来电秀" opens it
            Intent intent = new Intent(app, MyRingShowHistoryActivity.class)
                    .putExtra("key_recommend_title", app.getString(R.string.change_in_callshow))
                    .putExtra("key_show_rec_res", true).putExtra("key.ressrc", 0);
            // setup() runs create, start and resume, so the page's list request is already under
            // way when the await below begins polling.
            MyRingShowHistoryActivity activity = Robolectric.buildActivity(MyRingShowHistoryActivity.class, intent)
                    .setup().get();
            ListView list = findList(activity.getWindow().getDecorView());
            // The list fills from the server's reply, not at once; more than one row means the
            // title row plus at least one show.
            assertTrue(StandIn.await(() -> list.getAdapter().getCount() > 1));
            // Row 0 is the title passed as an intent extra, so the first show sits at row 1, the
            // position clicked below.
            assertEquals("更换来电秀", list.getAdapter().getItem(0));
            String show = (String) list.getAdapter().getItem(1);

            list.performItemClick(null, 1, 1);
            // Robolectric records the started activity instead of launching it;
            // getNextStartedActivity takes that intent off the shadow's queue so it can be built
            // by hand.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhoneShowDetailActivity.class.getName(), opened.getComponent().getClassName());
            PhoneShowDetailActivity detail = Robolectric.buildActivity(PhoneShowDetailActivity.class, opened).setup().get();
            // The status view going to GONE marks the end of the detail page's load, after which
            // its name and price fields hold the server's values.
            assertTrue(StandIn.await(() -> detail.findViewById(R.id.phone_show_detail_status).getVisibility() == View.GONE));
            assertEquals(show, ((TextView) detail.findViewById(R.id.phone_show_detail_name)).getText().toString());
            assertEquals(app.getString(R.string.phone_show_detail_free),
                    ((TextView) detail.findViewById(R.id.phone_show_detail_price)).getText().toString());

            // 设为来电秀 (signed in): its pictures come down, and the call-show service shows it over the next call
            SdkManager.getInstance().getConfigInfo().matrixUser = new MatrixUser();
            // The user stays set for the rest of the test and is put back to null in finally, so
            // other tests run signed out.
            SdkManager.getInstance().getConfigInfo().matrixUser.userid = "20001";
            detail.findViewById(R.id.phone_show_detail_set).performClick();
            // Clears any window left by earlier tests, so getCurrentShowView below can only return
            // the window this call opens.
            closeCallShowWindow();
            // Granted before the service is created, so the permissions are in place when its
            // create step runs.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
            Robolectric.buildService(CallShowService2.class).create();
            // The toast comes only after the set step finishes on the server's reply, so the
            // latest toast text is polled rather than read once.
            assertTrue(StandIn.await(() -> "已设为我的来电秀".equals(ShadowToast.getTextOfLatestToast())));
            // the number-segment database the start unpacks, here into this test's own folder
            FileConstant.setRootFilePath(tmp.getRoot().getAbsolutePath());
            // Nulling the static instance makes TelNoDB open again from the new root path instead
            // of reusing one opened by an earlier test.
            ReflectionHelpers.setStaticField(TelNoDB.class, "telNoDB", null);
            PhoneNumberLocManager.getInstance(app).prepareTelNoDB();
            TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
            // Idling the main looper delivers the call-state change to the service's listener
            // before the window is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(PhoneShowAlertWindowManager.getCurrentShowView());
            assertShowsPlace("北京");
            // a call from another segment shows its own place
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            // Going back to IDLE first makes this RINGING a new state change rather than a repeat
            // of the ringing state already set.
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13000000001");
            shadowOf(Looper.getMainLooper()).idle();
            assertShowsPlace("广东深圳");
        } finally {
            // These run even when an assertion fails: they stop the server, sign the user out,
            // clear the local show and drop the window.
            server.stop();
            SdkManager.getInstance().getConfigInfo().matrixUser = null;
            UserManager.getInstance(RuntimeEnvironment.getApplication()).setLocalShow(null);
            closeCallShowWindow();
        }
    }

    /** The call show over the call shows the caller's place. */
    private static void assertShowsPlace(String place) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects each view whose text contains the place, so a place missing
        // or shown twice both fail the count of one.
        PhoneShowAlertWindowManager.getCurrentShowView().findViewsWithText(found, place, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /** Drops the call-show window a test showed, and the window manager of its application. */
    private static void closeCallShowWindow() {
        // Both fields are static, so without nulling them the next test would start with this
        // test's window and window manager.
        ReflectionHelpers.setStaticField(PhoneShowAlertWindowManager.class, "currentShowView", null);
        ReflectionHelpers.setStaticField(PhoneShowAlertWindowManager.class, "mWindowManager", null);
    }
}
