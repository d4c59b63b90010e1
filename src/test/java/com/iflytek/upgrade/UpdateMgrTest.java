/*
 * Checks how UpdateMgr maps the needUpdate value of a version-check result to a forced update: "2"
 * forces it, "1" does not.
 */
package com.iflytek.upgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.http.protocol.update.CheckVersionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateMgrTest {

    /**
     * Builds a manager on a freshly created activity, turns the ask dialog off and hands it a
     * result with the given needUpdate.
     */
    private static UpdateMgr pending(String needUpdate) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UpdateMgr mgr = new UpdateMgr(activity, "kuyin", "5.0");
        mgr.setToShowAskDlg(false);
        CheckVersionResult result = new CheckVersionResult();
        result.setNeedUpdate(needUpdate);
        result.setDownloadUrl("http://127.0.0.1/app.apk");
        mgr.update(result, true);
        return mgr;
    }

    @Test
    public void theOldConfigForcesWithTwoAndAdvisesWithOne() {
        assertTrue(pending("2").isForceUpdate());
        assertFalse(pending("1").isForceUpdate());
    }
}
