/*
 * Checks that a second start command for DownloadService, arriving while the first download waits
 * on a silent local socket, does not make the service stop itself.
 */
package com.iflytek.upgrade;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void aRepeatedRequestKeepsTheRunningDownload() throws Exception {
        // A local server that never answers keeps the first download running.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The URL carries the port the server was given, so the download connects and then
            // waits for a reply that never comes.
            Intent intent = new Intent(context, DownloadService.class)
                    .putExtra(DownloadService.EXTRA_URL, "http://127.0.0.1:" + server.getLocalPort() + "/a.apk")
                    .putExtra(DownloadService.EXTRA_PATH, new File(context.getCacheDir(), "a.apk").getPath());
            // create, then start id 1, begins the first download.
            ServiceController<DownloadService> controller =
                    Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            // Start id 2 repeats the same intent while the first download is still pending.
            controller.startCommand(0, 2);
            // isStoppedBySelf records whether the service called stopSelf; it must stay false
            // after the repeat.
            assertFalse(shadowOf(controller.get()).isStoppedBySelf());
            controller.destroy();
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            server.close();
        }
    }
}
