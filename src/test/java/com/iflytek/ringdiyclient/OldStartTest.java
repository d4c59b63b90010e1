package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.finering.FineRingActivity;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/**
 * The oldest version's start against the stand-in backend: its splash loads the config, the phone
 * login signs in with the code the server issued, and MenuActivity fills its list of dynamics; its
 * 我的铃声 shows the number's current colour ring, and a colour ring its region sets through DIY asks a
 * number without DIY to open it at the region's fee.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

    private final StandInServer mServer = StandIn.start();
    @Rule
    public final StandIn.Codes mCodes = new StandIn.Codes();

    public OldStartTest() throws Exception {
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void oldSplashLoadsTheConfigSignsInAndFillsTheMenu() throws Exception {
        MenuActivity menu = signInToTheMenu();
        // the dynamics list: the catalogue's newest ring first, with its author
        ListView dyms = (ListView) menu.findViewById(R.id.dymlist);
        assertTrue(dyms.getAdapter().getCount() > 1);
        List<String> shown = texts(dyms, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("故乡钢琴") && shown.contains("米粒"));
        // its settings, from the left menu: the account rows, not the newer version's switches
        menu.findViewById(R.id.menu_list_btn).performClick();
        menu.findViewById(R.id.left_menu_setting_layout).performClick();
        shown = texts(menu.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("账号管理") && !shown.contains("自动播放下一首"));
    }

    @Test
    public void myRingsShowTheCurrentColourRingOfMyNumber() throws Exception {
        MenuActivity menu = signInToTheMenu();
        menu.findViewById(R.id.menu_list_btn).performClick();
        menu.findViewById(R.id.left_menu_ring_layout).performClick();
        StandIn.awaitReplies(1500);
        // 13800000001 set none of the three rings of his colour-ring library: the first is current
        String first = mServer.catalogue.row("rings", mServer.catalogue.row("crlib", "phone", "13800000001").get("ring")).get("title");
        assertEquals(first, ((TextView) menu.findViewById(R.id.cur_coloring_name)).getText().toString());
    }

    @Test
    public void settingAColourRingAsksANumberWithoutDiyToOpenItAtItsRegionsFee() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MenuActivity menu = signInToTheMenu();
        // 精品推荐 of the dynamics page: its first featured ring chosen and set as colour ring
        menu.findViewById(R.id.dynamic_recommend_rings).performClick();
        StandIn.awaitReplies(1500);
        Activity fine = Robolectric.buildActivity(FineRingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StandIn.awaitReplies(1500);
        fine.findViewById(R.id.featured_grid_container).findViewById(R.id.ring_playctrl_id).performClick();
        fine.findViewById(R.id.featured_setcolorring).performClick();

        // the region of 13800000001 sets colour rings through DIY, which he has not: its opening, at the region's fee
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterDiyRingActivity.class.getName(), next.getComponent().getClassName());
        RegisterDiyRingActivity page = Robolectric.buildActivity(RegisterDiyRingActivity.class, next).setup().get();
        String fee = mServer.catalogue.row("opnodes", "phone", "1380000").get("diyfee");
        assertEquals("彩铃DIY信息费：" + fee, ((TextView) page.findViewById(R.id.diyring_fee_info)).getText().toString());
        // the opening is asked and refused: nothing is opened
        assertEquals("立马开通", ((TextView) page.findViewById(R.id.register_diyring_confirm)).getText().toString());
        page.findViewById(R.id.register_diyring_confirm).performClick();
        StandIn.awaitReplies(1500);
        assertEquals("暂时无法开通该业务", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().getConfig().isDiyRingUser());

        // the call ring asks no service: it is set without the page
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        fine.findViewById(R.id.featured_setphonering).performClick();
        StandIn.awaitReplies(1500);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(mServer.store.records("setring", "user", mServer.catalogue.row("users", "phone", "13800000001").get("id")).isEmpty());
    }

    /** The oldest splash, its phone sign-in of 13800000001 with the issued code, then the menu it opens. */
    private MenuActivity signInToTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The app's launcher asks for the use clause first; the start-up it gates runs once it is agreed.
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(UseClauseDialog.hasAgreed(app));
        shadowOf(app).clearNextStartedActivities();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.awaitReplies(2000);
        // the config came (before the splash's timeout): it names the server, and offers the login
        assertEquals(mServer.baseUrl(), App.getInstance().getConfig().getBaseUrl());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_loading).getVisibility());
        splash.findViewById(R.id.splash_phone_load).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.phone_login_numedit)).setText("13800000001");
        login.findViewById(R.id.phone_login_get_code_layout).performClick();
        StandIn.awaitReplies(1000);
        ((TextView) login.findViewById(R.id.phone_login_codeedit)).setText(mCodes.issued.get(0));
        login.findViewById(R.id.phone_login_ok_btn).performClick();
        StandIn.awaitReplies(1500);
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The menu binds the player service, which Robolectric answers with the service's own binder.
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        StandIn.awaitReplies(1500);
        assertEquals(player, MenuActivity.getStaticPlayer());
        return menu;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
