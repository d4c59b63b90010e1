package com.iflytek.control;

import com.iflytek.ui.data.ClientSettings;

/**
 * State shared by the controls: the client settings in force, set at start-up.
 */
public final class ControlState {

    public static ClientSettings currentSetting;

    private ControlState() {
    }
}
