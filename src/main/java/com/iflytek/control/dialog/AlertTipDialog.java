/*
 * Fills the alert_tip_dialog layout with a title, a message and ok and cancel labels on a
 * transparent window. Both buttons only dismiss the dialog, and no result is reported to any
 * caller.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

/**
 * 提示框：标题（为空时不显示）、提示文字、确定与取消两个按钮，按下任一按钮即关闭。
 */
public class AlertTipDialog extends Dialog implements View.OnClickListener {

	public AlertTipDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_tip_dialog);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		TextView titleView = (TextView) findViewById(R.id.alert_tip_title);
		// A title that StringUtils.isBlank rejects hides the title view instead of leaving an
		// empty line.
		if (StringUtils.isBlank(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) findViewById(R.id.alert_tip_message)).setText(message);
		TextView ok = (TextView) findViewById(R.id.alert_tip_ok);
		ok.setText(okText);
		ok.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.alert_tip_cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(this);
		// A touch outside also closes the dialog; it goes through the cancel path, not onClick.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
