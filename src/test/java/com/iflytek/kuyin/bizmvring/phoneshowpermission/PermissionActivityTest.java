/*
 * Starts the permission guide activity with no extras and checks its pager and first step. The
 * pager holds six pages, the position marker reads 1, and the instruction text equals the
 * first-step string resource.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video ring permission guide, started by intent: one page per step and the closing page; the first step is auto-start. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void thePermissionPageShowsItsSteps() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        // Built without an intent, so the activity opens on its first page.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.myViewPager);
        assertEquals(6, pager.getAdapter().getCount());
        // The first page's position marker reads 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.markPosition)).getText().toString());
        // Compared with the string resource rather than a literal.
        assertEquals(activity.getString(R.string.biz_mv_reminds_permission_one),
                ((TextView) activity.findViewById(R.id.permission_set_way)).getText().toString());
    }
}
