/*
 * A dialog with a message and two text buttons. The constructor inflates the layout and binds the
 * texts and click handlers, and the static show builds and shows the dialog in one call. onClick
 * dismisses the dialog first, then tells the listener which button was tapped, passing the dialog
 * along.
 */
package com.iflytek.smartcall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 一句提示加两个按钮的对话框：点任一按钮都会关闭对话框，再回调对应的方法
 */
public class TwoSelectionDialog extends Dialog implements View.OnClickListener {

    public interface OnSelectionListener {
        /** 点了第一个（左边）按钮 */
        void onFirstSelected(TwoSelectionDialog dialog);

        /** 点了第二个（右边）按钮 */
        void onSecondSelected(TwoSelectionDialog dialog);
    }

    private final TextView mFirstBtn;
    private final TextView mSecondBtn;
    private final OnSelectionListener mListener;

    public TwoSelectionDialog(Context context, String msg, String first, String second, OnSelectionListener listener) {
        super(context, R.style.DialogPopwindowStyle);
        setContentView(R.layout.smartcall_two_selection_dialog);
        ((TextView) findViewById(R.id.two_selection_msg)).setText(msg);
        mFirstBtn = (TextView) findViewById(R.id.two_selection_first);
        mSecondBtn = (TextView) findViewById(R.id.two_selection_second);
        mFirstBtn.setText(first);
        mSecondBtn.setText(second);
        mFirstBtn.setOnClickListener(this);
        mSecondBtn.setOnClickListener(this);
        // May be null; a click then only closes the dialog.
        mListener = listener;
    }

    public static TwoSelectionDialog show(Context context, String msg, String first, String second,
                                          OnSelectionListener listener) {
        TwoSelectionDialog dialog = new TwoSelectionDialog(context, msg, first, second, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any check, so the dialog closes on every click even without a listener.
        dismiss();
        if (mListener == null) {
            return;
        }
        // Compared by identity with the two buttons; any other view only dismisses.
        if (v == mFirstBtn) {
            mListener.onFirstSelected(this);
        } else if (v == mSecondBtn) {
            mListener.onSecondSelected(this);
        }
    }
}
