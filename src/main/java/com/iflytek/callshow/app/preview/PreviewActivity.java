/*
 * Prepares a call-show style for preview. It shows a cancelable waiting dialog, then either loads
 * the style from cache on a background thread or downloads it first. The class is loaded through
 * AppTools.loadJarResource and handed to ProxyActivity through its static localClass field before
 * that activity starts. On load failure the activity closes, shows a toast and deletes the
 * StyleTemp/temp cache folder. Cancelling the dialog cancels the download and stops the executor.
 */
package com.iflytek.callshow.app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.R;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.DialogFactory;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.DownloadUtil;
import com.iflytek.callshow.utils.DownloadUtil.DownloadListener;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.utility.StringHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewActivity extends Activity {
    public static final String CALL_SHOW_ITEM_TAG = "CallShowItemTag";
    private CallShowItem item = null;
    /**
     * Each activity gets its own pool, stopped in onDestroy or when the dialog is cancelled.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(10);
    
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void downloadSuccess() {
            loadResource();
        }

        @Override
        public void downloadFailed() {
            DialogFactory.dismissWaitingDlg();
            finish();
            AppTools.toastShow(ResourceUtil
                    .getString(R.string.download_failed));
        }
    };

    /**
     * The item travels as a Serializable extra under CALL_SHOW_ITEM_TAG and is read back in
     * onCreate. The given flags are added to the intent as passed.
     */
    public static void startActivity(Context context, int flags,
                                     CallShowItem item) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.addFlags(flags);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(CALL_SHOW_ITEM_TAG, item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        item = (CallShowItem) getIntent().getSerializableExtra(CALL_SHOW_ITEM_TAG);
        // A non-empty path means the resource is already cached, so the download branch is
        // skipped.
        String apkPath = CacheUtil.checkResourceIsExist(item);
        DialogFactory.showCanCancelProcessDialog(this, ResourceUtil.getString(R.string.in_download), new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				DownloadUtil.globalInstance().cancelTask();
				// shutdownNow also interrupts a load already running on the pool.
				executorService.shutdownNow();
				finish();
			}
		});
        if (!StringHelper.isEmpty(apkPath)) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    loadResource();
                }
            });
        } else { 
            // On success the listener calls loadResource on the download callback's thread. On
            // failure it closes the dialog and the activity.
            DownloadUtil.globalInstance().downloadImmd(item.getPath(),
                    item.getResourceId(), downloadListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * Reached either from an executor thread or from the download callback, so it must not assume
     * the main thread.
     */
    final void loadResource() {
        Class mCls = AppTools.loadJarResource(this, item);
        DialogFactory.dismissWaitingDlg();
        if (mCls == null) {
            finish();
            AppTools.toastShow(ResourceUtil
                    .getString(R.string.load_failed));
            /*加载失败将临时文件删除*/
            FileUtil.delFolder(new File(CallShowApplication
                    .getInstance().getApplication().getApplicationContext().getCacheDir(),
                    "StyleTemp").getAbsolutePath()
                    + File.separator + "temp");
        } else if (!isFinishing()) {
            // localClass is assigned before ProxyActivity starts because ProxyActivity.onCreate
            // reads it. The isFinishing check skips the launch when the dialog was cancelled.
            finish();
            ProxyActivity.localClass = mCls;
            ProxyActivity.startActivity(PreviewActivity.this, item);
        }
    }
}
