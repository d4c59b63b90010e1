/*
 * Starts the app through SplashActivity and its agreement dialog. It then puts a three-theme
 * result and a one-activity result straight into MyApplication. BaseFragmentActivity opens
 * DiySquareFragment by class name. The adapter must list the activity first, then the themes two
 * per row: three items in all.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The DIY square: the themes and activity the app holds show as the activity row and themes two to a row. */
@RunWith(RobolectricTestRunner.class)
public class DiySquareFragmentTest {

    @Test
    public void showsActivityAndThemes() {
        Application app = RuntimeEnvironment.getApplication();
        // nativeLibraryDir is set to an existing directory before the app starts.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        DiyThemeResult themes = new DiyThemeResult();
        // Both results carry RETURN_CODE_OK, as a successful reply would.
        themes.setReturnCode(BaseResult.RETURN_CODE_OK);
        for (String name : new String[] {"春节", "生日", "毕业"}) {
            DiyTheme theme = new DiyTheme();
            theme.id = name;
            theme.name = name;
            themes.mDiyThemes.add(theme);
        }
        DiyActResult acts = new DiyActResult();
        acts.setReturnCode(BaseResult.RETURN_CODE_OK);
        DiyAct act = new DiyAct();
        act.mName = "新年铃声大赛";
        acts.mDiyActs.add(act);
        // These are set after start-up has run, so they replace any results it stored.
        MyApplication.getInstance().diyThemeResult = themes;
        MyApplication.getInstance().diyActResult = acts;

        Intent intent = new Intent(app, BaseFragmentActivity.class)
                .putExtra("fragment_class_name", DiySquareFragment.class.getName());
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        DiySquareFragment square = (DiySquareFragment) page.getSupportFragmentManager().getFragments().get(0);
        // the activity row, then the three themes on two rows
        assertEquals(3, square.mAdapter.getCount());
        // Item 0 must be the very DiyAct put in above.
        assertEquals(act, square.mAdapter.getItem(0));
    }
}
