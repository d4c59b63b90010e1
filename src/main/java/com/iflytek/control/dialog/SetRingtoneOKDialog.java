/*
 * Shows a title-only confirmation dialog on a transparent background that closes when its content
 * is tapped.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class SetRingtoneOKDialog extends Dialog {
	private Context mContext;

	public SetRingtoneOKDialog(Context context,String title) {
		super(context);
		mContext = context;
		// Requested before init calls setContentView, as a Dialog needs window features set before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		init(title);
	}

	private void init(String title) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.set_special_ring_ok_dialog, null);
		TextView tv = (TextView)view.findViewById(R.id.dlg_title); 
		tv.setText(title);
		setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
