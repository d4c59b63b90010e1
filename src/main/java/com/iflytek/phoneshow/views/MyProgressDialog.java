/*
 * Progress dialog showing one text line. Its window is centered and as wide as ScreenAdapter's
 * width, and a touch outside does not dismiss it.
 */
package com.iflytek.phoneshow.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.utils.ScreenAdapter;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.DialogPopwindowStyle);
		setContentView(R.layout.phoneshow_my_progress_dialog);
		Window dialogWindow = getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Width comes from ScreenAdapter rather than the layout, so the dialog spans that width.
		lp.width = ScreenAdapter.getInstance(context).getWidth();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		// Found after setContentView; setMessage relies on this lookup.
		msg = (TextView) findViewById(R.id.msg);
		setCanceledOnTouchOutside(false);
	}

	private TextView msg;

	public void setMessage(String txt) {
		msg.setText(txt);
	}

}
