/*
 * Each test shows an MvDiyDialog on a BaseFragmentActivity and drives it directly. One clicks
 * record, then reads the listener's extras and the fragment manager. The other calls onPermDenied
 * and reads the latest toast.
 */
package com.iflytek.kuyin.bizmvring.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The make-an-MV chooser: "record" reports the choice to the page and, without the camera permission, first shows the permission tip. */
@RunWith(RobolectricTestRunner.class)
public class MvDiyDialogTest {

    @Test
    public void recordAsksForTheCameraFirst() {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        RingResItem ring = new RingResItem();
        ring.id = "r1";
        MvDiyDialog dialog = new MvDiyDialog(activity, "r1", null, null, null, ring);
        final Map<String, String> chosen = new HashMap<>();
        // The listener copies the extras it is given, so the chosen type can be checked after the
        // click.
        dialog.setCreateListener((pageId, extra) -> chosen.putAll(extra));
        dialog.show();

        dialog.findViewById(R.id.record_tv).performClick();
        // Running pending main-looper work lets the permission tip fragment be added before it is
        // looked up.
        ShadowLooper.idleMainLooper();

        assertEquals("0", chosen.get("d_diytype"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("permission_tip"));
    }

    @Test
    public void deniedStorageIsReportedAsStorage() {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        MvDiyDialog dialog = new MvDiyDialog(activity, "r1", null, null, null, new RingResItem());
        dialog.show();

        // the camera is granted, both storage permissions are denied
        dialog.onPermDenied(200, Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // With only the two storage permissions in the denied list, the latest toast is expected
        // to be the storage message.
        assertEquals("存储卡使用权限被禁用", ShadowToast.getTextOfLatestToast());
    }
}
