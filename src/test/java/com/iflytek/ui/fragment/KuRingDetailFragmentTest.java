package com.iflytek.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KuRingDetailFragmentTest {

    @Test
    public void theBackToQqRowLeavesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        Bundle args = new Bundle();
        args.putString("kuring_res_id", "5011");
        args.putString("kuring_res_type", "3");
        args.putString("from", "QQ");
        KuRingDetailActivity page = Robolectric.buildActivity(KuRingDetailActivity.class,
                new Intent(app, KuRingDetailActivity.class).putExtra("key_item", args)).setup().get();
        page.findViewById(R.id.back_to_app).performClick();
        assertTrue(page.isFinishing());
    }
}
