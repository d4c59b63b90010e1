package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 等待框：转圈加一行提示。带超时的等待框在超时后自行关闭，并以 dialogId 通知 TimeoutListener。
 * 第二个构造参数是资源 id 时当作提示文字，否则当作超时毫秒数（0 取默认值，负数不超时）。
 */
public class WaitDialog extends Dialog {

    public interface TimeoutListener {
        void onTimeout(WaitDialog dialog, int dialogId);
    }

    public static final int DEFAULT_TIMEOUT = 30000;

    /** The id of the request this dialog waits for; handed back on cancel and timeout. */
    public int dialogId;
    /** The request a page set on this dialog, read back by its cancel and timeout handlers. */
    public int requestId;
    /** The type of the request this dialog waits for, set by the page that shows it. */
    public int requestType;
    /** The wait style a page may set; this dialog has one (0: spinner and a line of text). */
    public int waitMode;
    /** The button that closed the dialog; it has none, so a cancel (back) counts as the negative one. */
    public int buttonWhich = android.content.DialogInterface.BUTTON_NEGATIVE;
    public TimeoutListener timeoutListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mMessageView;
    /** Milliseconds until the dialog closes itself; a page may set it before show(), negative waits without a timeout. */
    public int timeout = DEFAULT_TIMEOUT;

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            dismiss();
            if (timeoutListener != null) {
                timeoutListener.onTimeout(WaitDialog.this, dialogId);
            }
        }
    };

    public WaitDialog(Context context) {
        this(context, 0);
    }

    public WaitDialog(Context context, int strIdOrTimeout) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMessageView = new TextView(context);
        mMessageView.setPadding(pad, 0, 0, 0);
        layout.addView(mMessageView);
        setContentView(layout);
        if ((strIdOrTimeout >>> 24) == 0x7f) {
            mMessageView.setText(strIdOrTimeout);
        } else {
            mMessageView.setText(R.string.wait_dialog_tip);
            setTimeout(strIdOrTimeout);
        }
    }

    public WaitDialog(Context context, int strId, int timeout) {
        this(context, strId);
        setTimeout(timeout);
    }

    /** 0 takes the default timeout, a negative value waits without a timeout. */
    public void setTimeout(int timeout) {
        this.timeout = timeout == 0 ? DEFAULT_TIMEOUT : timeout;
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setOnTimeoutListener(TimeoutListener listener) {
        timeoutListener = listener;
    }

    public void setDialogId(int id) {
        dialogId = id;
    }

    public int getDialogId() {
        return dialogId;
    }

    @Override
    public void show() {
        super.show();
        restartTimer();
    }

    /** Starts the timeout again from now. */
    public void restartTimer() {
        mHandler.removeCallbacks(mTimeoutTask);
        if (timeout > 0) {
            mHandler.postDelayed(mTimeoutTask, timeout);
        }
    }

    public void reset() {
        restartTimer();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTimeoutTask);
        super.dismiss();
    }
}
