/*
 * Starts from the splash activity, passes its first dialog, then builds HomeTabActivity and lets
 * the home's timed checks run. The test checks that the DaySignDialog fragment is showing and that
 * neither DaySignDialog.showOncePerDay nor the router's mine module adds a second one that day.
 * Finally it clears the home's earlier started intents so that the go-sign button's intent can be
 * read alone.
 */
package com.iflytek.kuyin.bizmine.daysign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ui.DayRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The newer home's sign check shows the day-sign dialog once a day; "go sign" opens the sign page. */
@RunWith(RobolectricTestRunner.class)
public class DaySignDialogTest {

    @Test
    public void homeShowsTheSignDialogOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        // The files directory gives nativeLibraryDir an existing path before any activity starts.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // Building the splash activity is expected to show a dialog. Clicking its ok_tv and then
        // idling the main looper for ten seconds lets the splash's posted work run before the home
        // is built.
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.iflytek.ringdiyclient.R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // the sign check follows the notification check at 300 ms
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // mHasShowSignDlg must be set, and the fragment found under DaySignDialog.TAG must have a
        // visible dialog.
        assertTrue(home.mHasShowSignDlg);
        DaySignDialog dialog = (DaySignDialog) home.getSupportFragmentManager().findFragmentByTag(DaySignDialog.TAG);
        assertTrue(dialog.getDialog().isShowing());
        // The same day the router's mine module does not show it again.
        assertFalse(DaySignDialog.showOncePerDay(home, home.getSupportFragmentManager()));
        // The router's mine module is asked to show the dialog on the same day. Afterwards the
        // fragment under TAG must still be the very same instance, so nothing new was added.
        Router.getInstance().getMineImpl().showDaySignDlg(home, home.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertEquals(dialog, home.getSupportFragmentManager().findFragmentByTag(DaySignDialog.TAG));

        // Draining every intent the home has started so far leaves getNextStartedActivity with
        // only what the go-sign click starts.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home started before
        }
        // The go_sign_btn click must start DayRegisterActivity.
        dialog.getDialog().findViewById(R.id.go_sign_btn).performClick();
        assertEquals(DayRegisterActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
