package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The user's own page, started by intent: signed out, it shows its title and its list of entries. */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {

    @Test
    public void showsTitleAndEntries() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The launcher, once its clause is agreed, starts the app (image library included).
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.view_my_page_activity),
                ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        ListView list = page.findViewById(R.id.action_list);
        // header + entries + footer; the first entry of a signed-out user is the gold coins
        assertTrue(list.getAdapter().getCount() > 2);
        assertEquals(R.string.list_item_title_mycoin, list.getAdapter().getItem(1));
    }
}
