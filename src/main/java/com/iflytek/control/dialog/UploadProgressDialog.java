/*
 * Shows upload progress in a dialog built entirely in code: a centered tip line, a horizontal bar
 * scaled to 100, and a row of cancel and retry buttons that starts hidden. The constructor leaves
 * it in the uploading state. updateProgress turns byte counts into a percent, which it shows on
 * both the bar and the tip text. showError swaps the bar for the buttons and the error tip, and
 * shows the dialog if it is not already up. Retry returns to uploading at 0 before telling the
 * listener, while cancel dismisses before telling it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 上传进度框：上传中显示进度条和百分比；出错时显示出错提示及“重试”“取消”，
 * 点击后分别通知 UploadDialogListener 的 onUploadClickOk / onUploadClickCancel。
 */
public class UploadProgressDialog extends Dialog implements View.OnClickListener {

    public interface UploadDialogListener {
        void onUploadClickOk();

        void onUploadClickCancel();
    }

    private final UploadDialogListener mListener;
    private final String mErrorTip;
    private final TextView mTipView;
    private final ProgressBar mProgressBar;
    private final LinearLayout mButtons;
    private final Button mRetryBtn;
    private final Button mCancelBtn;

    public UploadProgressDialog(Context context, String errorTip, UploadDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = listener;
        mErrorTip = errorTip;

        // 16 dp of padding turned into pixels, so the margin looks the same on any screen; at
        // density 3 this is 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mTipView = new TextView(context);
        mTipView.setGravity(Gravity.CENTER);
        root.addView(mTipView);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        mRetryBtn = new Button(context);
        mRetryBtn.setText(R.string.uicc_upload_retry);
        mRetryBtn.setOnClickListener(this);
        mCancelBtn = new Button(context);
        mCancelBtn.setText(R.string.cancel);
        mCancelBtn.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly between the two buttons. The retry button
        // gets a copy of these params rather than sharing the same object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mButtons.addView(mCancelBtn, lp);
        mButtons.addView(mRetryBtn, new LinearLayout.LayoutParams(lp));
        root.addView(mButtons);

        setContentView(root);
        // The back key cannot close the dialog. It leaves only through the cancel button or the
        // caller's dismiss.
        setCancelable(false);
        // Starts with the tip and bar showing and the buttons gone.
        showUploading();
    }

    /** 显示上传中，进度从 0 开始 */
    public void showUploading() {
        // Only switches which views are visible. The bar keeps whatever value it had, so callers
        // use resetProgress when they need 0.
        mTipView.setText(R.string.uicc_uploading);
        mProgressBar.setVisibility(View.VISIBLE);
        mButtons.setVisibility(View.GONE);
    }

    /**
     * Same as showUploading, plus it puts the bar back to 0. Retry and startProgress both come
     * through here.
     */
    public void resetProgress() {
        showUploading();
        mProgressBar.setProgress(0);
    }

    public void startProgress() {
        resetProgress();
    }

    /** 进度：已上传 completed 字节，共 total 字节 */
    public void updateProgress(long completed, long total) {
        // The same percent goes to the bar, whose max is 100, and to the tip, e.g. "uploading
        // 25%".
        int percent = percentOf(completed, total);
        mProgressBar.setProgress(percent);
        mTipView.setText(getContext().getString(R.string.uicc_uploading) + " " + percent + "%");
    }

    /**
     * Integer percent clamped to 0..100. For example, 512 of 2048 bytes gives 51200 / 2048 = 25,
     * and 3000 of 2048 gives 146, clamped to 100. A total of 0 or less gives 0, which avoids
     * dividing by zero.
     */
    static int percentOf(long completed, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, completed * 100 / total));
    }

    /** 显示出错提示及重试、取消 */
    public void showError() {
        // Replaces any percent text with the error tip fixed at construction time.
        mTipView.setText(mErrorTip);
        mProgressBar.setVisibility(View.GONE);
        mButtons.setVisibility(View.VISIBLE);
        // The error can therefore be shown even if the caller never called show().
        if (!isShowing()) {
            show();
        }
    }

    public void showUploadError() {
        showError();
    }

    @Override
    public void onClick(View v) {
        if (v == mRetryBtn) {
            // The view goes back to uploading at 0 before the listener restarts the upload, so the
            // listener's progress updates start from a clean bar.
            resetProgress();
            if (mListener != null) {
                mListener.onUploadClickOk();
            }
        } else if (v == mCancelBtn) {
            // The dialog is dismissed first, so the listener sees it already closed.
            dismiss();
            if (mListener != null) {
                mListener.onUploadClickCancel();
            }
        }
    }
}
