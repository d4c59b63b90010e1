/*
 * Checks ThemeShowView in two ways. In MODE_CALL_SHOW, a number set before any theme shows up as a
 * text overlay. showThemeWithConfigFile reads a theme.json and finds the image next to it, and
 * returns false when the file name is empty.
 */
package com.iflytek.phoneshow.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.type.ThemeType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeShowViewTest {

    /** In call-show mode, setting the number before any theme is shown adds the number overlay. */
    @Test
    public void numberSetBeforeThemeInCallShowModeIsShown() {
        ThemeShowView view = new ThemeShowView(RuntimeEnvironment.getApplication());
        // The mode is set before the number, which is the order under test.
        view.setMode(ThemeShowView.Mode.MODE_CALL_SHOW);
        view.setPhoneNumber("13805512345");
        view.setCloseBtnOnClickListener(null);

        // Four children after these calls, and the number's TextView is child 0.
        assertEquals(4, view.getChildCount());
        // Spaces are removed before comparing, so a number shown in spaced groups still matches.
        String shown = ((TextView) view.getChildAt(0)).getText().toString().replace(" ", "");
        assertEquals("13805512345", shown);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A theme's file names are read from the theme's own directory; a theme without its file shows nothing. */
    @Test
    public void themeFilesAreReadFromTheThemeDirectory() throws Exception {
        File res = tmp.newFolder("res");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A real PNG is written so the view can decode it.
        try (FileOutputStream out = new FileOutputStream(new File(res, "a.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Theme theme = new Theme();
        theme.setType(ThemeType.SIGNLE_IMAGE);
        Theme.ThemeSingleImageInfo info = new Theme.ThemeSingleImageInfo();
        info.file = "a.png";
        theme.setInfoSingleImage(info);
        File config = new File(res, "theme.json");
        try (FileOutputStream out = new FileOutputStream(config)) {
            // theme.toJSON writes the same JSON form that showThemeWithConfigFile reads.
            out.write(theme.toJSON().toJSONString().getBytes("UTF-8"));
        }

        ThemeShowView view = new ThemeShowView(RuntimeEnvironment.getApplication());
        // Only the config path is passed, so a.png is found relative to the folder of theme.json.
        assertTrue(view.showThemeWithConfigFile(config.getAbsolutePath()));
        assertEquals(ThemeType.SIGNLE_IMAGE, view.getCurThemeType());

        // The config is rewritten with an empty file name, and a new view is used so that nothing
        // is carried over from the first one.
        info.file = "";
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(theme.toJSON().toJSONString().getBytes("UTF-8"));
        }
        assertFalse(new ThemeShowView(RuntimeEnvironment.getApplication()).showThemeWithConfigFile(config.getAbsolutePath()));
    }
}
