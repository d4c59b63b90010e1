/*
 * Builds a multi-image theme with ThemeBuilder.build and checks the folder it returns: copies of
 * the images under res, keeping their names, and res/theme.json holding the type, the loop flag,
 * the file names, the interval and an animation duration raised to the minimum. A missing image
 * makes build return null.
 */
package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.type.ThemeType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThemeBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void multiImageThemeCopiesTheImagesAndDescribesThemInThemeJson() throws Exception {
        FileConstant.setRootFilePath(tmp.newFolder("root").getAbsolutePath());
        // Empty files are enough, since only copying them is checked.
        File a = tmp.newFile("a.jpg");
        File b = tmp.newFile("b.png");
        ParamsMultiImage params = new ParamsMultiImage(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()));
        params.setLoop(true);
        params.setInterval(3000);
        // 100 is raised to Theme.ThemeMultiImageInfo.MIN_INTERVAL, as the last assert on the JSON
        // shows.
        params.setAnimDuration(100);

        String dir = ThemeBuilder.build(params);

        File json = new File(dir, "res/theme.json");
        assertTrue(json.isFile());
        assertTrue(new File(dir, "res/a.jpg").isFile());
        assertTrue(new File(dir, "res/b.png").isFile());
        Theme theme = JSON.parseObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), Theme.class);
        assertEquals(ThemeType.MULTI_IMAGE, theme.getType());
        assertTrue(theme.getIsLoop());
        // fileList holds names relative to res, not full paths.
        assertEquals(Arrays.asList("a.jpg", "b.png"), theme.getInfoMultiImage().fileList);
        assertEquals(3000, theme.getInfoMultiImage().interval);
        assertEquals(Theme.ThemeMultiImageInfo.MIN_INTERVAL, theme.getInfoMultiImage().animDuration);

        assertNull(ThemeBuilder.build(new ParamsMultiImage(Collections.singletonList("/no/such.jpg"))));
    }
}
