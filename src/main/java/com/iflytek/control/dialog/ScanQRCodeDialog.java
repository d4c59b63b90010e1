/*
 * Shows the scan_qrcode layout in an untitled dialog with a transparent background that closes on
 * any tap. A click on the content view dismisses it, and a touch outside cancels it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.ringdiyclient.R;

public class ScanQRCodeDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	
	public ScanQRCodeDialog(Context context) {
		super(context);
		// This has to come before setContentView in init().
		requestWindowFeature(Window.FEATURE_NO_TITLE);// Hidden title
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inf = LayoutInflater.from(mContext);
		View view = inf.inflate(R.layout.scan_qrcode, null);

		setContentView(view);
		view.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// The click handler is attached only to the root view, so this runs for taps on the
		// content.
		dismiss();
	}
}
