/*
 * Drives the call-show flow under Robolectric. The theme files land under a temporary root, the
 * server replies come through the StandIn rule, and the last step creates CallShowService2 and
 * puts a ringing call through it. ThemeHelper is a process-wide singleton, so the @After method
 * clears the theme in use and its history; otherwise the state would carry into later tests.
 */
package com.iflytek.phoneshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phoneshow.utils.CacheUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.StandIn;

/**
 * The call-show home, started by intent, asks the server for the theme tags, shows one tab per tag and the first
 * tag's themes; a theme's set button downloads and unpacks it and sets it as the call show, which an incoming
 * call then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Root for downloaded and unpacked theme files. It is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Rule from StandIn that wraps each test. The test waits on its replies with
     * StandIn.awaitReplies.
     */
    @Rule
    public final StandIn.Running mStandIn = new StandIn.Running();

    @After
    public void forgetTheTheme() {
        // ThemeHelper.getInstance is shared by every test in the process, so the theme set below
        // would otherwise still be in use in later tests.
        ThemeHelper.getInstance().closeTheme();
        ThemeHelper.getInstance().clearHistory();
    }

    @Test
    public void showsTheTagsAndSetsADownloadedTheme() throws Exception {
        // The root is set before the activity starts, so every file the screen writes goes into
        // the temporary folder.
        FileConstant.setRootFilePath(tmp.newFolder("root").getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
        // The class name in EXTRA_MODE_CLASS decides which screen BaseActivity hosts, here
        // HomeActivity.
        intent.putExtra(BaseActivity.EXTRA_MODE_CLASS, HomeActivity.class.getName());
        // the tags load after the first layout
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();

        LinearLayout titles = (LinearLayout) activity.findViewById(R.id.themeTitles);
        // Waits up to 2000 ms for the tag replies. The title row then holds one TextView per tag:
        // three tags, indexed from 0.
        StandIn.awaitReplies(2000);
        assertEquals(3, titles.getChildCount());
        assertEquals("热门", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("节日", ((TextView) titles.getChildAt(2)).getText().toString());
        // The loading view is hidden once the tags have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());

        // the first tab's page lists that tag's themes
        ListView themes = (ListView) activity.findViewById(R.id.themeList);
        assertEquals(3, themes.getAdapter().getCount());
        // Item 0 of the first tab's adapter is the theme whose set button is clicked below.
        ThemeDetailInfo first = (ThemeDetailInfo) themes.getAdapter().getItem(0);
        assertEquals("春日花开", first.name);

        // The click starts the download and unpack. The next awaitReplies waits up to 2000 ms for
        // it.
        themes.getChildAt(0).findViewById(R.id.setupButton).performClick();
        StandIn.awaitReplies(2000);
        assertNotNull(ThemeHelper.getInstance().findUse(first.uuid));
        // checkResourceIsExist gives the theme's folder, and the unpacked archive must contain
        // res/theme.json.
        assertTrue(new File(CacheUtil.checkResourceIsExist(first.uuid), "res/theme.json").isFile());

        // a call comes in: the call-show service the app started shows the theme over the call
        PhoneShowSettings.getInstance(RuntimeEnvironment.getApplication()).setLocalShowSwitch(true);
        // Both permissions are granted before CallShowService2 is created and before the call
        // state changes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        // Only create is run, with no start command.
        Robolectric.buildService(CallShowService2.class).create();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Idling the main looper after this delivers the ringing state to the listeners that the
        // service registered.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PhoneShowAlertWindowManager.getCurrentShowView());
    }
}
