/*
 * Checks the PreloadManager singleton's path from a preload request to a ready state. Opt info and
 * ring status are first saved for one number. preload then starts loading that number's page, and
 * finishing the page through the web view client marks the preload as ready.
 */
package com.iflytek.business.compat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.q_opinfo.OptInfoResult;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {

    @Test
    public void aPreloadWhosePageFinishesLoadingIsReady() {
        PreloadManager manager = PreloadManager.getInstance();
        manager.initWebView(Robolectric.buildActivity(Activity.class).setup().get());
        OptInfoResult info = new OptInfoResult();
        info.mPhoneNum = "13800000001";
        info.mOptNode = new OptNodeV5();
        info.mOptNode.mOptType = 1;
        info.mOptNode.mSetOn = "1";
        // The opt info and the ring status are saved for the same number that is later passed to
        // preload.
        OptAndRingStatusManager.getInstance().saveOptInfo("13800000001", info, false);
        QueryUserRingStatusResultV5 status = new QueryUserRingStatusResultV5();
        status.mChargeType = "8";
        status.mDiyRingStatus = "0";
        status.mCRingStatus = "0";
        OptAndRingStatusManager.getInstance().saveRingStatus("13800000001", status);

        manager.preload("13800000001");
        assertTrue(manager.isLoading());
        WebView view = (WebView) manager.webView.getView();
        // The page finish is driven by hand through the shadow's web view client, passing the URL
        // the manager loaded, and this moves the manager from loading to ready.
        shadowOf(view).getWebViewClient().onPageFinished(view, manager.webView.getUrl());
        assertTrue(manager.isReady());
    }
}
