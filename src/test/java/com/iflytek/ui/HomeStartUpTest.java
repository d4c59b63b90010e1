package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIn;
import server.StandInServer;

/**
 * The home's start-up queries, run by the background service as the system starts it: the IP address's province
 * and operator are kept; for a signed-in user with a number, the video-ring membership is asked and the mine tab
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartUpTest {

    private StandInServer mServer;
    private Application mApp;
    private KuRingManagerService mService;

    @Before
    public void launch() throws Exception {
        mServer = StandIn.start();
        mApp = RuntimeEnvironment.getApplication();
        mApp.getApplicationInfo().nativeLibraryDir = mApp.getFilesDir().getAbsolutePath();
        mService = Robolectric.buildService(KuRingManagerService.class).create().get();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        runStartedServices();
    }

    @After
    public void stopServer() {
        AppSession.getInstance().getConfigInfo().setAccountInfo(null);
        mServer.stop();
    }

    @Test
    public void keepsTheIpAttribution() throws Exception {
        openHome();
        assertEquals("北京", MyApplication.getInstance().province);
        assertEquals("1", MyApplication.getInstance().operatorType);
    }

    @Test
    public void showsTheMemberStatusOnTheMineTab() throws Exception {
        AccountInfo account = new AccountInfo();
        account.mId = "20001";
        account.mAccType = AccountInfo.ACCTYPE_PHONE;
        account.mAccount = "13800000001";
        AppSession.getInstance().getConfigInfo().setAccountInfo(account);

        HomeTabFragmentActivity home = openHome();
        assertNotNull(OptAndRingStatusManager.getInstance().mvMemberInfo);
        assertFalse(OptAndRingStatusManager.getInstance().isMvMember());
        home.findViewById(R.id.tab_5_tx).performClick();
        StandIn.awaitReplies(500);
        assertEquals("开通VIP，享专属特权", ((TextView) home.findViewById(R.id.check_vip)).getText().toString());
    }

    private HomeTabFragmentActivity openHome() throws Exception {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class, next).setup().get();
        StandIn.awaitReplies(1000);
        runStartedServices();
        return home;
    }

    /**
     * Hands each intent the app started the background service with to it, as the system does, while replies come in
     * (not through Robolectric's service controller, which runs the looper until idle: the home's pull-to-refresh
     * scroller would keep it busy for ever).
     */
    private void runStartedServices() throws Exception {
        for (int i = 0; i < 3; i++) {
            for (Intent intent = shadowOf(mApp).getNextStartedService(); intent != null; intent = shadowOf(mApp).getNextStartedService()) {
                if (KuRingManagerService.class.getName().equals(intent.getComponent().getClassName())) {
                    mService.onStartCommand(intent, 0, 1);
                }
            }
            StandIn.awaitReplies(1000);
        }
    }
}
