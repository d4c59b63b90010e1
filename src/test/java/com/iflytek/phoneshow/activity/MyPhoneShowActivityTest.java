/*
 * Builds a ThemeHelper history holding one used theme with no theme in use. It then opens
 * MyPhoneShowActivity through BaseActivity and checks the empty-state views and the history list.
 */
package com.iflytek.phoneshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** My call shows, started by intent: with no show in use it shows the empty state, and its history list holds the shows used before. */
@RunWith(RobolectricTestRunner.class)
public class MyPhoneShowActivityTest {

    @Test
    public void showsHistoryAndNoThemeState() {
        ThemeHelper.getInstance().closeTheme(); // the shows other tests used
        ThemeHelper.getInstance().clearHistory();
        ThemeDetailInfo used = new ThemeDetailInfo();
        used.uuid = "t1";
        used.name = "Spring";
        // Calling settingTheme and then closeTheme leaves t1 in the history with no show in use,
        // which is the state the empty view is checked against.
        ThemeHelper.getInstance().settingTheme(used);
        ThemeHelper.getInstance().closeTheme();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
        intent.putExtra(BaseActivity.EXTRA_MODE_CLASS, MyPhoneShowActivity.class.getName());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Idling runs the work posted during creation before any view is read.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.defView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noThemeBtn).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.themeList);
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items are names as strings, not ThemeDetailInfo objects, so item 0 equals
        // the name of t1.
        assertEquals("Spring", list.getAdapter().getItem(0));
    }
}
