package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeHelperTest {

    @Test
    public void onlyPagesOfTheAppsOwnServerOpenInTheWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // Uri.encode wraps the target so its colon, slashes and query stay inside the single url
        // parameter of the scheme link.
        assertFalse(SchemeHelper.openUri(activity,
                Uri.parse("KYSplash://open?url=" + Uri.encode("http://other.example/page.html"))));
        // The refusal must also start nothing; the accepted case checks only the true return.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SchemeHelper.openUri(activity,
                Uri.parse("KYSplash://open?url=" + Uri.encode("http://localhost:8080/files/h5/clause.html"))));
    }
}
