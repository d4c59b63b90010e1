/*
 * Each test reaches the MV detail page as the app does. openDetail sets up Fresco, the router's MV
 * modules and PhoneShowAPI, passes an MV row to RecommendTabPresenter on a host activity, and
 * builds the activity the presenter started. The clip URL points at the StandIn server from
 * mServer, so setting the local show involves a real download that tests wait for with
 * StandIn.await. Later pages are reached by building each started intent as a
 * BaseTitleFragmentActivity.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.inter.MvBaseIml;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvbase.mvvip.OpenMVVipFragment;
import com.iflytek.kuyin.bizmvring.inter.MVRingImpl;
import com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper.UsingWallpaperFragment;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.NewerHome;
import com.iflytek.ringres.recommend.IRecommendTabView;
import com.iflytek.ringres.recommend.RecommendTabPresenter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

import server.StandIn;

/**
 * A tap on an MV row of the recommend tab opens the MV detail page with the MV's title; from there the
 * MV is set as the local call show (full-screen player; its clip is downloaded for the call), asks for MV
 * membership to be my video show, and is set as a wallpaper that the using-wallpaper page lists; a clip
 * that cannot be fetched leaves no local call show and tells the user; with the server stopped, the membership
 * page that my video show opens for a signed-in user tells of the network failure.
 */
@RunWith(RobolectricTestRunner.class)
public class MvDetailFragmentTest {

    /**
     * A new StandIn.Running is made for each test instance; openDetail builds the clip address
     * from its server, and one test stops that server partway.
     */
    @Rule
    public StandIn.Running mServer = new StandIn.Running();

    /** The clip downloaded for the local call show stays in the shared call-show folder otherwise. */
    @After
    public void deleteTheDownloadedClip() {
        // File.delete just returns false when the clip is absent, so tests that never download it
        // get through this step too.
        new File(FolderMgr.getInstance().getMvphoneshowRootDir(), "mv42").delete();
    }

    @Test
    public void tappingAnMvRowOpensItsDetail() {
        BaseTitleFragmentActivity detail = openDetail();
        assertEquals("sunset waves", ((TextView) detail.findViewById(R.id.mv_detail_title_tv)).getText().toString());
    }

    @Test
    public void fullScreenSetsTheLocalCallShowAndAsksMembershipForMyVideoShow() {
        grantCallShowPermissions();
        BaseTitleFragmentActivity detail = openDetail();
        IMvBase mvBase = Router.getInstance().getMVBaseImpl();

        // The full-screen button lives inside the detail's player view, so it is looked up through
        // that view.
        detail.findViewById(R.id.mv_detail_player).findViewById(R.id.fullscreen).performClick();
        // The view found by this fixed numeric id holds both set buttons used below.
        View fullScreen = detail.findViewById(33797);
        fullScreen.findViewById(R.id.set_local_tv).performClick();
        // Setting the local show finishes after the click returns, so the test polls with
        // StandIn.await until one exists.
        assertTrue(StandIn.await(() -> mvBase.getLocalShow(detail) != null));
        fullScreen.findViewById(R.id.set_net_show).performClick();

        assertEquals("mv42", ((MvDetail) mvBase.getLocalShow(detail)).id);
        assertNotNull(((MvDetail) mvBase.getLocalShow(detail)).localPath);
        // set_net_show is expected to turn this switch on as well as start the membership page.
        assertTrue(mvBase.getShowSwitch(2)[0]);
        assertEquals(OpenMVVipFragment.class.getName(),
                shadowOf(detail).getNextStartedActivity().getStringExtra("fragment_class_name"));
    }

    @Test
    public void aClipTheServerLacksTellsThatTheLocalCallShowFailed() {
        grantCallShowPermissions();
        // The StandIn server has no clip at this path, so the download cannot succeed.
        BaseTitleFragmentActivity detail = openDetail("files/video/none.mp4");

        detail.findViewById(R.id.mv_detail_player).findViewById(R.id.fullscreen).performClick();
        detail.findViewById(33797).findViewById(R.id.set_local_tv).performClick();

        // The failure toast can come after the click returns, so its text is polled; after that,
        // no local show may remain.
        assertTrue(StandIn.await(() -> "设置失败，稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Router.getInstance().getMVBaseImpl().getLocalShow(detail));
    }

    @Test
    public void myVideoShowWithTheServerStoppedTellsTheNetworkFailed() {
        NewerHome start = new NewerHome();
        // open on NewerHome, pointed at this test's server, leaves a user signed in for the
        // membership page; the finally block signs out again.
        start.server = mServer.server();
        start.open("20001");
        BaseTitleFragmentActivity detail = openDetail();
        // Stopped only after the detail has opened, so the page itself loads and only the later
        // membership request meets a stopped server.
        mServer.server().stop();

        detail.findViewById(R.id.mv_detail_player).findViewById(R.id.fullscreen).performClick();
        detail.findViewById(33797).findViewById(R.id.set_net_show).performClick();
        Robolectric.buildActivity(BaseTitleFragmentActivity.class, shadowOf(detail).getNextStartedActivity()).setup();

        try {
            assertTrue(StandIn.await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Signing out in finally keeps the login from reaching later tests, even when the
            // await fails.
            UserMgr.getInstance().exitLogin(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void setAsWallpaperIsListedOnTheUsingWallpaperPage() {
        UsingWallpaperFragment fragment = usingWallpaperPageAfterSettingMv();
        WallpaperItem first = fragment.mWallpaperList.get(0);
        assertEquals("mv42", first.id);
    }

    @Test
    public void selectAllOnTheUsingWallpaperPageEnablesDelete() {
        UsingWallpaperFragment fragment = usingWallpaperPageAfterSettingMv();

        // The title's right action comes first, then select-all; after both, the delete button is
        // expected to be enabled.
        fragment.onClickRightTv();
        fragment.getView().findViewById(R.id.select_all_tv).performClick();

        assertTrue(fragment.getView().findViewById(R.id.delete_tv).isEnabled());
    }

    /** The using-wallpaper page, opened after the detail of MV mv42 set it as the wallpaper. */
    private UsingWallpaperFragment usingWallpaperPageAfterSettingMv() {
        BaseTitleFragmentActivity detail = openDetail();

        // This click sets mv42 as the wallpaper before the listing page is opened.
        detail.findViewById(R.id.mv_detail_wallpaper_tv).performClick();

        Intent using = new Intent(detail, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", UsingWallpaperFragment.class.getName());
        BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, using).setup().get();
        return (UsingWallpaperFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Sets the app context, grants the phone-state, contacts and call-log permissions, allows
     * drawing over other apps, and lists this package as a notification listener in secure
     * settings; the local-call-show tests call it before opening the detail.
     */
    private static void grantCallShowPermissions() {
        AppConfig.mApplictaionContext = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/.Listener");
    }

    private BaseTitleFragmentActivity openDetail() {
        return openDetail("files/video/mv.mp4");
    }

    /** The detail of MV mv42 with its clip at the stand-in's path clip, opened from the recommend tab. */
    private BaseTitleFragmentActivity openDetail(String clip) {
        // Setup is repeated on each call so the detail and later pages find Fresco, both router
        // modules and PhoneShowAPI ready.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        Router.getInstance().setMVRingImpl(new MVRingImpl());
        Router.getInstance().setMVBaseImpl(new MvBaseIml());
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), 3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The view answers TRUE for boolean methods and null for all others; a method returning
        // another primitive would fail when null is unboxed.
        IRecommendTabView view = (IRecommendTabView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRecommendTabView.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        MvDetail mv = new MvDetail();
        mv.id = "mv42";
        mv.name = "sunset waves";
        mv.url = mServer.server().url(clip);

        // The presenter starts the detail from the host; the started intent is checked for the
        // fragment name and then built.
        new RecommendTabPresenter(host, view, null).onClickMvItem(0, mv);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MvDetailFragment.class.getName(), started.getStringExtra("fragment_class_name"));
        return Robolectric.buildActivity(BaseTitleFragmentActivity.class, started).setup().get();
    }
}
