/*
 * Checks that clearOptInfoCache removes the saved opt result from ConfigManager and returns true,
 * even while a ConfigEditor setting is open.
 */
package com.iflytek.business.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.config.ConfigEditor;
import com.iflytek.config.ConfigManager;
import com.iflytek.http.protocol.q_opinfo.OptInfoResult;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptAndRingStatusManagerTest {

    @Test
    public void clearingTheOptCacheDropsTheSavedResultsWhileASettingIsOpen() {
        OptInfoResult info = new OptInfoResult();
        info.mPhoneNum = "13800000001";
        info.mOptNode = new OptNodeV5();
        info.mRetTxt = "<result/>";
        // The save writes the "file_name_opt_result" key. The key is confirmed before clearing, so
        // the later assertFalse shows a real removal.
        OptAndRingStatusManager.getInstance().saveOptInfo("13800000001", info, true);
        assertTrue(ConfigManager.getInstance().contains("file_name_opt_result"));

        // Opening the editor and reading a value through it leaves a setting open while the cache
        // is cleared.
        ConfigEditor.getInstance().open("ring_config");
        ConfigEditor.getInstance().getLong("yaoyiyao_cancel_tiems");
        assertTrue(OptAndRingStatusManager.clearOptInfoCache());
        assertFalse(ConfigManager.getInstance().contains("file_name_opt_result"));
    }
}
