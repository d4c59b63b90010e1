/*
 * Keeps the tips text in mTips even before the layout exists. showTips does nothing until onCreate
 * has found the TextView, then shows the stored text there. Later calls to updateTips or setTitle
 * change the same line.
 */
package com.iflytek.lib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.lib.view.BaseDialog;
import com.iflytek.lib.view.R;

/**
 * Waiting dialog: a spinner with an optional line of tips. Not cancelable on outside touches.
 */
public class KuyinWaitingDialog extends BaseDialog {

    private TextView mTipsTv;
    private CharSequence mTips;

    public KuyinWaitingDialog(Context context) {
        this(context, null);
    }

    public KuyinWaitingDialog(Context context, String tips) {
        super(context);
        mTips = tips;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_view_waiting_dialog);
        mTipsTv = (TextView) findViewById(R.id.lib_view_waiting_tips_tv);
        // Shows tips given to the constructor, or set before the dialog was first created, which
        // showTips skipped while mTipsTv was still null.
        showTips();
    }

    /**
     * Changes the tips line; empty tips hide it.
     */
    public void updateTips(String tips) {
        mTips = tips;
        showTips();
    }

    /**
     * The title is shown in the tips line, not as a window title, so setTitle and updateTips are
     * interchangeable.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTips = title;
        showTips();
    }

    public CharSequence getTips() {
        return mTips;
    }

    private void showTips() {
        if (mTipsTv == null) {
            return;
        }
        if (mTips == null || mTips.length() == 0) {
            mTipsTv.setVisibility(View.GONE);
        } else {
            mTipsTv.setVisibility(View.VISIBLE);
            mTipsTv.setText(mTips);
        }
    }
}
