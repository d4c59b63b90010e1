/*
 * Two-button question dialog. The constructors store the texts and the cancelable setting.
 * onCreate shows the title and content only when they are non-empty, and puts in custom button
 * labels. onClick dismisses the dialog before calling the listener's onClickOk or onClickCancel.
 * onKeyBack returns true only when mKeyBackType is KEY_BACK_TYPE_IGNORE.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Question dialog: an optional title, an optional content line, and an OK and a Cancel button.
 * Each button dismisses the dialog, then reports to the listener.
 */
public class CustomAskDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The back key closes the dialog as Cancel would (when cancelable).
     */
    public static final int KEY_BACK_TYPE_DEFAULT = 0;
    /**
     * The back key does nothing.
     */
    public static final int KEY_BACK_TYPE_IGNORE = 2;

    public interface OnAskDlgListener {
        void onClickOk();

        void onClickCancel();
    }

    protected String mTitle;
    protected String mContent;
    protected String mOkText;
    protected String mCancelText;
    protected OnAskDlgListener mListener;
    /**
     * Any value other than KEY_BACK_TYPE_IGNORE, including an unlisted one such as 1, behaves as
     * the default.
     */
    protected int mKeyBackType = KEY_BACK_TYPE_DEFAULT;

    public CustomAskDialog(Context context, String title, String content, boolean cancelable) {
        // Passes null labels, so both buttons keep their layout text.
        this(context, title, content, null, null, cancelable);
    }

    /**
     * Null or empty button texts keep the default OK / Cancel labels.
     */
    public CustomAskDialog(Context context, String title, String content, String okText, String cancelText,
                           boolean cancelable) {
        super(context);
        mTitle = title;
        mContent = content;
        mOkText = okText;
        mCancelText = cancelText;
        // One flag sets both back-key cancel and outside-touch cancel, so these constructors
        // cannot make them differ.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setListener(OnAskDlgListener listener) {
        // A null listener is allowed; the buttons then only dismiss the dialog.
        mListener = listener;
    }

    public void setKeyBackType(int type) {
        mKeyBackType = type;
    }

    @Override
    public boolean onKeyBack() {
        // Every type other than KEY_BACK_TYPE_IGNORE returns false, leaving the back key to
        // BaseDialog's handling.
        return mKeyBackType == KEY_BACK_TYPE_IGNORE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_view_custom_ask_dialog);
        TextView titleTv = (TextView) findViewById(R.id.lib_view_ask_title_tv);
        TextView contentTv = (TextView) findViewById(R.id.lib_view_ask_content_tv);
        TextView okTv = (TextView) findViewById(R.id.lib_view_ask_ok_tv);
        TextView cancelTv = (TextView) findViewById(R.id.lib_view_ask_cancel_tv);
        // An empty title or content is hidden, so only the lines that have text take space.
        showOrHide(titleTv, mTitle);
        showOrHide(contentTv, mContent);
        if (!TextUtils.isEmpty(mOkText)) {
            okTv.setText(mOkText);
        }
        if (!TextUtils.isEmpty(mCancelText)) {
            cancelTv.setText(mCancelText);
        }
        okTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    private static void showOrHide(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            // GONE rather than INVISIBLE, so a hidden line takes no room in the layout.
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the callback; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.lib_view_ask_ok_tv) {
            // Dismiss comes before the callback, so the dialog is already closing even if the
            // listener throws.
            dismiss();
            if (mListener != null) {
                mListener.onClickOk();
            }
        } else if (id == R.id.lib_view_ask_cancel_tv) {
            dismiss();
            if (mListener != null) {
                mListener.onClickCancel();
            }
        }
    }
}
