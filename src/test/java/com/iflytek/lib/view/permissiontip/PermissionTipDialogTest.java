/*
 * Shows a PermissionTipDialog holding one PermissionTip in a Robolectric activity. It checks that
 * the dialog lists that tip, and that a click on the OK button calls onPermissionTipOpen, not
 * onPermissionTipClose, and takes the dialog off the screen.
 */
package com.iflytek.lib.view.permissiontip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipDialogTest {

    @Test
    public void theBoundOkButtonGoesOnWithTheRequest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One-element arrays let the anonymous listener set flags that the test reads after the
        // click.
        final boolean[] opened = {false};
        final boolean[] closed = {false};
        PermissionTipDialog dialog = new PermissionTipDialog(
                Collections.singletonList(new PermissionTip(R.drawable.lib_view_close_icon,
                        R.string.lib_view_camera_title, R.string.lib_view_camera_desc)),
                new PermissionTipDialog.OnPermissionTipListener() {
                    @Override
                    public void onPermissionTipOpen() {
                        opened[0] = true;
                    }

                    @Override
                    public void onPermissionTipClose() {
                        closed[0] = true;
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "permission_tip");
        // Idling the main looper runs the pending fragment transaction from show, so the dialog's
        // view exists before getView is called.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // One adapter item for the single tip passed to the constructor.
        assertEquals(1, list.getAdapter().getItemCount());
        root.findViewById(R.id.ok_btn).performClick();
        // Idling again runs any fragment transaction queued by the click, so isAdded reflects the
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(opened[0]);
        assertFalse(closed[0]);
        assertFalse(dialog.isAdded());
    }
}
