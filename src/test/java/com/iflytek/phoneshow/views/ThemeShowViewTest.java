package com.iflytek.phoneshow.views;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeShowViewTest {

    /** In call-show mode, setting the number before any theme is shown adds the number overlay. */
    @Test
    public void numberSetBeforeThemeInCallShowModeIsShown() {
        ThemeShowView view = new ThemeShowView(RuntimeEnvironment.getApplication());
        view.setMode(ThemeShowView.Mode.MODE_CALL_SHOW);
        view.setPhoneNumber("13805512345");
        view.setCloseBtnOnClickListener(null);

        assertEquals(4, view.getChildCount());
        String shown = ((TextView) view.getChildAt(0)).getText().toString().replace(" ", "");
        assertEquals("13805512345", shown);
    }
}
