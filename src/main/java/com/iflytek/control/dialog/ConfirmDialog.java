/*
 * Builds its layout in code: a title, a message, and a right-aligned row with cancel before ok,
 * hiding any view whose text is empty. A button click dismisses first. It then tells whichever of
 * three independent listeners are set: the ConfirmDialogListener (set directly or wrapped from an
 * OnConfirmListener), the DialogInterface button listener, and the public ConfirmCallback. show()
 * also logs an event when setAnalyseParam gave a name.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.utility.EventLogger;

/**
 * 确认框：标题、内容，一个确定按钮和一个取消按钮。取消按钮的文字为空时只显示确定按钮。
 * 点任一按钮都会关闭对话框并通知 ConfirmDialogListener。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmDialogListener {
        void onClickOk();

        void onClickCancel();
    }

    /** 确定、取消两个按钮的监听（同 ConfirmDialogListener） */
    public interface OnConfirmListener {
        void onClickOkBtn();

        void onClickCancelBtn();
    }

    /** 确认框的回调（确认：重新登录；取消） */
    public interface ConfirmCallback {
        void onRelogin();

        void onCancelled();
    }

    public final TextView titleView;
    public final TextView messageView;
    private final Button mOkButton;
    private final Button mCancelButton;
    /**
     * Only one is kept; either setListener overload replaces the one set before.
     */
    private ConfirmDialogListener mListener;
    /** Told of the buttons as well, after the ConfirmDialogListener. */
    public ConfirmCallback listener;
    private StatInfo mStatInfo;
    private String mStatName;

    /** 标准“确定”“取消”按钮，点外面可关闭 */
    public ConfirmDialog(Context context, CharSequence title, CharSequence message) {
        this(context, title, message, true);
    }

    public ConfirmDialog(Context context, CharSequence title, CharSequence message, boolean cancelOutside) {
        this(context, title, message, context.getString(R.string.confirm_dialog_ok),
                context.getString(R.string.confirm_dialog_cancel), cancelOutside);
    }

    public ConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence ok,
                         CharSequence cancel, boolean cancelOutside) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mCancelButton = new Button(context);
        mOkButton = new Button(context);
        buttons.addView(mCancelButton);
        buttons.addView(mOkButton);
        root.addView(buttons);
        setContentView(root);

        setText(titleView, title);
        setText(messageView, message);
        // An empty ok label falls back to the standard string, so the ok button never shows blank.
        mOkButton.setText(TextUtils.isEmpty(ok) ? context.getString(R.string.confirm_dialog_ok) : ok);
        // An empty or null cancel label hides the cancel button, leaving ok alone.
        if (TextUtils.isEmpty(cancel)) {
            mCancelButton.setVisibility(View.GONE);
        } else {
            mCancelButton.setText(cancel);
        }
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(cancelOutside);
    }

    /** The cancel button shows in the given colour. */
    public ConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence ok,
                         CharSequence cancel, int cancelColor) {
        // This constructor always passes false, so these dialogs ignore outside touches.
        this(context, title, message, ok, cancel, false);
        mCancelButton.setTextColor(cancelColor);
    }

    private static void setText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /** Builds the dialog's window now, before it is shown. */
    public void build() {
        // create() builds the window and content now, as the first show() would, so the dialog can
        // be adjusted before it appears.
        create();
    }

    /** Only the ok button shows. */
    public void setSingleButton() {
        mCancelButton.setVisibility(View.GONE);
    }

    public void setListener(ConfirmDialogListener listener) {
        mListener = listener;
    }

    /** Told the button pressed as BUTTON_POSITIVE (ok) or BUTTON_NEGATIVE (cancel). */
    private android.content.DialogInterface.OnClickListener mButtonListener;

    public void setOnButtonClickListener(android.content.DialogInterface.OnClickListener listener) {
        mButtonListener = listener;
    }

    public void setListener(final OnConfirmListener listener) {
        // The OnConfirmListener is adapted and stored as the single ConfirmDialogListener,
        // replacing any set earlier.
        mListener = new ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                listener.onClickOkBtn();
            }

            @Override
            public void onClickCancel() {
                listener.onClickCancelBtn();
            }
        };
    }

    /** The dialog reports its showing as the event "loc|name" (the page's location, then the dialog's name). */
    public void setAnalyseParam(StatInfo statInfo, String name) {
        mStatInfo = statInfo;
        mStatName = name;
    }

    @Override
    public void show() {
        super.show();
        if (mStatName != null) {
            // Example: loc "home" and name "logout" log "home|logout"; with no StatInfo only
            // "logout" is logged. Nothing is logged without a name.
            EventLogger.onEvent(getContext(), (mStatInfo != null ? mStatInfo.loc + "|" : "") + mStatName);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callbacks means anything a listener shows appears after this
        // dialog has closed.
        dismiss();
        if (mListener != null) {
            if (v == mOkButton) {
                mListener.onClickOk();
            } else if (v == mCancelButton) {
                mListener.onClickCancel();
            }
        }
        // The listener kinds do not exclude each other; each one that is set is told.
        if (mButtonListener != null) {
            if (v == mOkButton) {
                mButtonListener.onClick(this, android.content.DialogInterface.BUTTON_POSITIVE);
            } else if (v == mCancelButton) {
                mButtonListener.onClick(this, android.content.DialogInterface.BUTTON_NEGATIVE);
            }
        }
        if (listener != null) {
            if (v == mOkButton) {
                listener.onRelogin();
            } else if (v == mCancelButton) {
                listener.onCancelled();
            }
        }
    }
}
