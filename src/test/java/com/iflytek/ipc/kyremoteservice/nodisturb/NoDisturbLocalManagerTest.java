/*
 * Checks under Robolectric that a no-disturb setting survives a change of manager. The setting
 * carries a working flag, hours and a white list, and is saved through the NoDisturbLocalManager
 * singleton. A freshly constructed manager must then read it back equal by isSame, white list
 * included.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class NoDisturbLocalManagerTest {

    @Test
    public void settingIsKeptAcrossManagers() {
        PhoneNoDisturb setting = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
        setting.mWorking = true;
        // A start hour of 22 and an end hour of 6 give a period that crosses midnight.
        setting.mStartHour = 22;
        setting.mEndHour = 6;
        LinkedHashMap<String, String> white = new LinkedHashMap<String, String>();
        white.put("10086", "service");
        setting.setWhiteMap(white);
        NoDisturbLocalManager.getInstance().setPhoneNoDisturb(setting);

        // Reading through a new manager rather than getInstance is what makes this a check across
        // managers rather than of the singleton's own object.
        PhoneNoDisturb read = new NoDisturbLocalManager().getPhoneNoDisturb();
        assertTrue(read.isSame(setting));
        assertEquals("service", read.mWhiteMap.get("10086"));
    }
}
