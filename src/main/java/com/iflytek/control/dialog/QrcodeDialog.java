/*
 * Builds one TextView, with the QR image drawn above the tip text, as the whole dialog content.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * The app's download QR code with its tip ("scan to download"); a tap outside closes it.
 */
public class QrcodeDialog extends BaseDialog {

    public QrcodeDialog(Context context) {
        super(context, 26, 0);
        TextView view = new TextView(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        // The drawable goes in the top slot, and its gap to the text is half the padding: density
        // 3 gives a pad of 60 and a gap of 30 pixels.
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ui3_qrcode_placeholder, 0, 0);
        view.setCompoundDrawablePadding(pad / 2);
        view.setText(R.string.ui3_scan_qrcode_tip);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
}
