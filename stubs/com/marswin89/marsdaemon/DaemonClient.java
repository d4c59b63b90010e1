// Stand-in for com.marswin89.marsdaemon.DaemonClient (MarsDaemon process keep-alive library, not
// served by any registry). The library's native watchdog is not reproduced: when one of the two
// configured processes starts, this stand-in only starts the service of the other one, so that the
// pair comes up together. Any other process is left alone.
package com.marswin89.marsdaemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.FileInputStream;

public class DaemonClient {

    private final DaemonConfigurations mConfigurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.mConfigurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        if (mConfigurations == null || base == null) {
            return;
        }
        String processName = currentProcessName();
        DaemonConfigurations.DaemonConfiguration other = null;
        DaemonConfigurations.DaemonConfiguration self = null;
        if (mConfigurations.PERSISTENT_CONFIG != null
                && mConfigurations.PERSISTENT_CONFIG.PROCESS_NAME.equals(processName)) {
            self = mConfigurations.PERSISTENT_CONFIG;
            other = mConfigurations.DAEMON_ASSISTANT_CONFIG;
        } else if (mConfigurations.DAEMON_ASSISTANT_CONFIG != null
                && mConfigurations.DAEMON_ASSISTANT_CONFIG.PROCESS_NAME.equals(processName)) {
            self = mConfigurations.DAEMON_ASSISTANT_CONFIG;
            other = mConfigurations.PERSISTENT_CONFIG;
        }
        if (self == null || other == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(base.getPackageName(), other.SERVICE_NAME));
            base.startService(intent);
        } catch (RuntimeException e) {
            // the other process may not be startable from here (background limits)
        }
        if (mConfigurations.LISTENER != null) {
            if (self == mConfigurations.PERSISTENT_CONFIG) {
                mConfigurations.LISTENER.onPersistentStart(base);
            } else {
                mConfigurations.LISTENER.onDaemonAssistantStart(base);
            }
        }
    }

    private static String currentProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, Math.max(end, 0), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
