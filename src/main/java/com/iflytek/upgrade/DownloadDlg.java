/*
 * Follows an upgrade download that runs elsewhere by listening for DownloadTask broadcasts. The
 * constructor builds a non-cancelable progress dialog on a 0–100 scale and registers the receiver
 * at once. Progress broadcasts update the bar and two labels. Complete, failed and cancel
 * broadcasts, and back on the dialog, all go through finish, which closes the dialog and
 * unregisters the receiver. Failure reports onDownloadFailed with a null message; cancel and back
 * report onExit.
 */
package com.iflytek.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.iflytek.http.appdownload.DownloadTask;
import com.iflytek.ringdiyclient.R;

/**
 * Follows the download of a new client version, which the service runs: shows its progress when
 * asked to and tells its listener when the download fails, is cancelled or is left by the user.
 */
public final class DownloadDlg {

    public interface DownloadListener {
        void onExit();

        void onDownloadRequested();

        void onDownloadFailed(String msg);
    }

    public final Context context;
    /** Whether the progress is shown in a dialog (forced upgrade); otherwise the download runs unseen. */
    public final boolean showDialog;
    public final UpgradeProgressDialog progressDialog;
    public DownloadListener listener;

    /**
     * Makes finish unregister at most once, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (DownloadTask.ACTION_UPDATE_PROGRESS.equals(action)) {
                // Read as a percent, matching the bar's max of 100: 42 shows "42%" and "42/100". A
                // broadcast without the extra shows 0.
                int progress = intent.getIntExtra("progress", 0);
                progressDialog.progressBar.setProgress(progress);
                progressDialog.percentText1.setText(progress + "%");
                progressDialog.percentText2.setText(progress + "/100");
            } else if (DownloadTask.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // The download manager starts the installer itself.
                finish();
            } else if (DownloadTask.ACTION_DOWNLOAD_FAILED.equals(action)) {
                // finish runs first, so the dialog and receiver are gone before the listener acts.
                finish();
                if (listener != null) {
                    listener.onDownloadFailed(null);
                }
            } else if (DownloadTask.ACTION_DOWNLOAD_CANCEL.equals(action)) {
                finish();
                if (listener != null) {
                    listener.onExit();
                }
            }
        }
    };

    public DownloadDlg(Activity activity, boolean showDialog) {
        this.context = activity;
        this.showDialog = showDialog;
        progressDialog = new UpgradeProgressDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.downloading_apk));
        // A plain cancel would close the dialog without finish or a listener call, which would
        // leave the receiver registered.
        progressDialog.setCancelable(false);
        progressDialog.progressBar.setMax(100);
        // Leaving the progress of a forced upgrade leaves the app.
        progressDialog.backListener = new UpgradeProgressDialog.OnBackListener() {
            @Override
            public void onBack() {
                finish();
                if (listener != null) {
                    listener.onExit();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadTask.ACTION_UPDATE_PROGRESS);
        filter.addAction(DownloadTask.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadTask.ACTION_DOWNLOAD_FAILED);
        filter.addAction(DownloadTask.ACTION_DOWNLOAD_CANCEL);
        // On Android 13 and later the exported flag must be given; RECEIVER_NOT_EXPORTED accepts
        // only broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    private void finish() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (registered) {
            registered = false;
            // Uses the same context that registered the receiver; after this no further broadcasts
            // reach this object.
            context.unregisterReceiver(receiver);
        }
    }
}
