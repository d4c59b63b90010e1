/*
 * Progress dialog with a title-less window and transparent background that can close itself after
 * a timeout. show arms a delayed message 0 on an internal handler and dismiss cancels it. When the
 * message fires while the dialog is showing and a listener is set, the dialog is dismissed and the
 * listener receives the dialog and its id.
 */
package com.iflytek.phoneshow.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.iflytek.phoneshow.R;

/**
 * 自定义加载对话框
 */
public class CustomProgressDialog extends Dialog {

    public static final int DEFAULT_TIMEOUT = 30000;
    /** 超时 */
    private OnTimeoutListener mTimeoutListener = null;
    /** 超时时间 */
    private int mTimeout = -1;
    /** 超时处理器 */
    private Handler mTimeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onTimeout();
                    break;
            }
        };
    };

    /** 如果dialog的使用需要标识，则在外部进行设置 */
    private int mId;

    public CustomProgressDialog(Context context) {
        // A timeout of 0 is replaced by DEFAULT_TIMEOUT when armed, so this constructor gives a
        // 30000 ms timeout.
        this(context, 0);
    }

    public CustomProgressDialog(Context context, int timeout) {
        super(context);
        mTimeout = timeout;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    /**
     * Restarts the timer: updateTimeout(0) cancels the pending message and re-arms it for 30000
     * ms, while a negative value only cancels it.
     */
    public void updateTimeout(int timeout) {
        mTimeout = timeout;
        mTimeoutHandler.removeMessages(0);
        if (mTimeout == 0) {
            mTimeout = DEFAULT_TIMEOUT;
        }
        if (mTimeout > 0) {
            mTimeoutHandler.sendEmptyMessageDelayed(0, mTimeout);
        }
    }

    public static final int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public void setDialogId(int id) {
        mId = id;
    }

    public int getDialogId() {
        return mId;
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        mTimeoutListener = listener;
    }

    @Override
    public void show() {
        // 超时实现
        if (mTimeout == 0) {
            mTimeout = DEFAULT_TIMEOUT;
        }
        if (mTimeout > 0) {
            mTimeoutHandler.sendEmptyMessageDelayed(0, mTimeout);
        }

        // Any exception from showing the window is printed rather than passed to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ps_progress_dialog);
        // 设置无底色
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

    }

    private void onTimeout() {
        // With no listener the timeout is ignored and the dialog stays open; the isShowing check
        // skips a dialog that is already closed.
        if (mTimeoutListener != null && this.isShowing()) {
            dismiss();
            mTimeoutListener.onTimeout(this, mId);
        }
    }

    @Override
    public void dismiss() {
        // 取消超时处理
        mTimeoutHandler.removeMessages(0);

        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 超时监听器
     */
    public static interface OnTimeoutListener {

        /**
         * 
         * 超时时调用
         * 
         * @param dialog 超时Dialog
         * 
         * @param id 用于处理多个超时Dialog时区分的标识
         */
        public void onTimeout(CustomProgressDialog dialog, int id);
    }

}
