/*
 * Shows a dialog with an optional fee tip, an optional subtitle and one confirm button whose only
 * action is closing the dialog.
 */
package com.iflytek.business.compat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

public final class OpenBizDialog extends BaseDialog implements View.OnClickListener {

	public OpenBizDialog(Context context, String feeTip, String subTitle) {
		super(context, 26, 0);
		setContentView(R.layout.remind_open_biz_dialog_layout);

		findViewById(R.id.sure_open_btn).setOnClickListener(this);

		TextView feeTipTv = (TextView) findViewById(R.id.fee_tip_tv);
		// A null or blank tip uses GONE rather than INVISIBLE, so the empty text view takes no
		// space in the layout; the subtitle below follows the same rule.
		if (StringUtils.isBlank(feeTip)) {
			feeTipTv.setVisibility(View.GONE);
		} else {
			feeTipTv.setVisibility(View.VISIBLE);
			feeTipTv.setGravity(Gravity.CENTER);
			feeTipTv.setText(feeTip);
		}
		
		TextView subTitleTv = (TextView) findViewById(R.id.remind_sub_title_tx);
		if (StringUtils.isBlank(subTitle)) {
			subTitleTv.setVisibility(View.GONE);
		} else {
			subTitleTv.setVisibility(View.VISIBLE);
			subTitleTv.setGravity(Gravity.CENTER);
			subTitleTv.setText(subTitle);
		}
		
	}

	/**
	 * Safe to call any time after construction, because the constructor has already set the
	 * content view that holds the button.
	 */
	public void setButtonText(String btnTip) {
		TextView tx= (TextView) findViewById(R.id.sure_open_btn);
		tx.setText(btnTip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The confirm button is the only view given this listener, so this case is the only one
		// that fires.
		case R.id.sure_open_btn:
			this.dismiss();
			break;
		}
	}
}
