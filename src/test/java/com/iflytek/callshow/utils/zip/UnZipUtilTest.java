/*
 * Builds a small theme archive in a temporary folder and unpacks it with UnZipUtil.unZip. Regular
 * entries, including one in a subfolder, must land under the target folder with their bytes
 * intact. An entry whose name climbs out with ../ must not be written beside that folder.
 */
package com.iflytek.callshow.utils.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one UTF-8 text entry; each entry is closed before the next putNextEntry.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void aDownloadedThemeUnpacksIntoItsFolderOnly() throws Exception {
        File zipFile = tmp.newFile("theme.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            put(zip, "config.json", "{\"bg\":\"img/bg.png\"}");
            put(zip, "img/bg.png", "png-bytes");
            put(zip, "../escape.txt", "outside");
        }
        File themeDir = new File(tmp.getRoot(), "themes/t1");

        UnZipUtil.unZip(zipFile.getPath(), themeDir.getPath(), true);

        assertEquals("{\"bg\":\"img/bg.png\"}",
                new String(Files.readAllBytes(new File(themeDir, "config.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("png-bytes",
                new String(Files.readAllBytes(new File(themeDir, "img/bg.png").toPath()), StandardCharsets.UTF_8));
        // themes/t1 plus ../escape.txt would resolve to themes/escape.txt, so its absence shows
        // the climbing entry was kept out.
        assertFalse(new File(tmp.getRoot(), "themes/escape.txt").exists());
    }
}
