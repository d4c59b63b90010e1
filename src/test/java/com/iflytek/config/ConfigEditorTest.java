/*
 * Checks the ConfigEditor singleton in two tests. Values put into an open section are persisted by
 * the static commit and read back through a fresh getInstance. Removing a named section with no
 * section open, then committing, makes ConfigManager report that section gone.
 */
package com.iflytek.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigEditorTest {

    @Test
    public void writesAreStoredByTheStaticCommitAndReadBackLater() {
        ConfigEditor editor = ConfigEditor.getInstance();
        editor.open("ring_config");
        editor.putInt("yaoyiyao_pageindex", 3);
        editor.put("key_wakeup_show_flag", Boolean.FALSE);
        assertTrue(ConfigEditor.commit());

        ConfigEditor again = ConfigEditor.getInstance();
        again.useSection("ring_config");
        assertEquals(3, again.getInt("yaoyiyao_pageindex", 0));
        ConfigEditor.close();
        // Shows that the false stored under key_wakeup_show_flag is still seen by ConfigManager
        // after close.
        assertFalse(ConfigManager.canShowWakeUp());
    }

    @Test
    public void removeWithNoSectionOpenEmptiesTheNamedSection() {
        ConfigEditor editor = ConfigEditor.getInstance();
        editor.selectFile("file_name_opt_result");
        editor.putString("13800000000", "ok");
        ConfigEditor.commit();
        assertTrue(ConfigManager.getInstance().contains("file_name_opt_result"));

        // A fresh getInstance with no section open, so remove takes its argument as a whole
        // section name.
        ConfigEditor.getInstance().remove("file_name_opt_result");
        ConfigEditor.commit();
        assertFalse(ConfigManager.getInstance().contains("file_name_opt_result"));
    }
}
