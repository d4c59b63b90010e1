package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.corebusiness.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MVCollectCacheManagerTest {

    @Test
    public void collectingAndUncollectingAnMvIsShownAndAnnounced() {
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.mApplictaionContext = app;
        final int[] changes = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter(MVCollectCacheManager.ACTION_MV_COLLECT_CACHE_CHANGE));
        MVCollectCacheManager mgr = MVCollectCacheManager.getInstance();

        mgr.addItem("mv8");
        assertTrue(mgr.isUserCollected("mv8"));
        mgr.addItem("mv8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);

        mgr.deleteItem("mv8");
        assertFalse(mgr.isUserCollected("mv8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes[0]);
    }
}
