/*
 * Agrees to the use clause through the launcher and sets a caller number on the session. It then
 * opens the free short DIY ring activity with a FreeTips extra and checks that the page stays open
 * and that its first tip text is framed by two string resources.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The free short DIY ring offer, started with its offer for a user with a number: it shows the offer's text. */
@RunWith(RobolectricTestRunner.class)
public class TakeShortFreeDiyringActivityTest {

    @Test
    public void showsTheOffer() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's application has no native library folder, so the files directory is given
        // as one for the native loader.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Gives the session a caller number, which is the user-with-a-number case this test
        // covers.
        AppSession.getInstance().getConfigInfo().setCaller("13800000000");

        FreeTips tips = new FreeTips();
        tips.mActId = "1";
        tips.mFreeType = "1";
        // FreeTips is passed under the key "freetips"; putExtra only compiles for it as a
        // Serializable or Parcelable value.
        Intent intent = new Intent(app, TakeShortFreeDiyringActivity.class).putExtra("freetips", tips);
        TakeShortFreeDiyringActivity page = Robolectric.buildActivity(TakeShortFreeDiyringActivity.class, intent).setup().get();

        assertFalse(page.isFinishing());
        String text = ((TextView) page.findViewById(R.id.tips_one_text)).getText().toString();
        // Only the start and end of the text are fixed, with any content allowed between the two
        // resources; the message shows the whole text on failure.
        assertTrue(text, text.startsWith(app.getString(R.string.tips_one_free_diyring_content)));
        assertTrue(text, text.endsWith(app.getString(R.string.tips_one_free_diyring_content_2)));
    }
}
