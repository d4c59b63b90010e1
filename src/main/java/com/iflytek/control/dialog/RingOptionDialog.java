/*
 * A dialog at the bottom of the screen with two buttons, report and cancel, for one ring item.
 * Either click dismisses it, and report then opens ReportDialog for the same item with the stored
 * context.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;

/**
 * 铃音详情页右上角的更多操作：举报这首铃音，或取消。从屏幕底部弹出。
 */
public final class RingOptionDialog extends BaseDialog implements View.OnClickListener {

    private final Context mContext;
    private final RingResItem mRingItem;

    public RingOptionDialog(Context context, RingResItem ringItem) {
        super(context, 0, 0);
        mContext = context;
        mRingItem = ringItem;
        View root = LayoutInflater.from(context).inflate(R.layout.uive_ring_option_dialog, null);
        root.findViewById(R.id.uive_ring_option_report).setOnClickListener(this);
        root.findViewById(R.id.uive_ring_option_cancel).setOnClickListener(this);
        setContentView(root);
        Window window = getWindow();
        // The window can be null, and the check keeps the constructor from failing when it is.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void display() {
        show();
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first for both buttons, so the report dialog opens only after this sheet is
        // closed.
        dismiss();
        if (v.getId() == R.id.uive_ring_option_report) {
            new ReportDialog(mContext, mRingItem).show();
        }
    }
}
