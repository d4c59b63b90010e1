package com.iflytek.kuyin.bizmine.upgrade;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.iflytek.kuyin.bizmvdiy.instance.MvDiyTaskManager;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** While an MV is still being made or released, the upgrade does not install (asked through the MV DIY module on the router). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMgrTest {

    @Test
    public void aPendingMvReleaseHoldsTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        RouterRegisterMgr.registerRouter(app);
        MvDiyTaskManager.getInstance().addTask(1L, () -> { });
        try {
            new UpgradeMgr(app, "app", app.getPackageName()).onClickInstall(true);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            MvDiyTaskManager.getInstance().removeTask(1L);
        }
    }
}
