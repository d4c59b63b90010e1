/*
 * Shows a confirmation dialog for opening the ring service. Its title, description and fee text
 * come from string resources filled with the ring type's display name and the operate code. OK
 * asks the LoadingView to show loading and cancel asks it to hide; both report a stat code and an
 * event, then dismiss. Showing the dialog also reports a stat code, using whatever stat info is
 * set at that moment, so setAnalyseParam before show decides what that report carries.
 */
package com.iflytek.business.compat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.contract.OptContracts.LoadingView;
import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.utility.EventLogger;

public final class OpenColorRingDialog extends BaseDialog implements
		View.OnClickListener {

	private LoadingView listener;
	private String customDesc;
	private TextView titleView, descView, feeView;
	private String ringTypeName = null;
	private int ringType = 0;
	private String operateCode = "5";
	private Context context;

	public OpenColorRingDialog(Context context, String textDesc,
			String operateCode, int ringType, LoadingView listener) {
		super(context, 26, 0);

		this.context = context;
		this.customDesc = textDesc;
		this.operateCode = operateCode;
		// A null or empty code falls back to "5", the same value the field starts with, so the fee
		// text always gets a non-empty operate code.
		if (TextUtils.isEmpty(this.operateCode))
			this.operateCode = "5";

		this.ringType = ringType;
		// Only ringType 2 picks the first label; every other value, including 0, uses the second.
		this.ringTypeName = (ringType == 2 ? "炫铃" : "彩铃");
		this.listener = listener;
	}

	public void setAnalyseParam(StatInfo analyseParam) {
		super.setAnalyseParam(analyseParam);
		// Appends this dialog's location tag after the parent stores the stat info, and is skipped
		// when none was set.
		if (this.mStatInfo != null)
			this.mStatInfo.loc += "|开通彩铃框";
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.open_ring_dialog);

		this.titleView = ((TextView) findViewById(R.id.title));
		this.descView = ((TextView) findViewById(R.id.open_ring_only_desc));
		this.feeView = ((TextView) findViewById(R.id.open_fee1));

		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);

		String str1 = getContext().getString(R.string.open_ring_title,
				new Object[] { this.ringTypeName });
		String str2;
		// Without a custom description the default text is used; otherwise the ring label is
		// placed on both sides of the custom text.
		if (TextUtils.isEmpty(this.customDesc))
			str2 = getContext().getString(R.string.open_ring_desc_default);
		else
			str2 = getContext().getString(R.string.open_ring_desc,
					new Object[] { this.ringTypeName, this.customDesc,
							this.ringTypeName });

		this.titleView.setText(str1);
		this.descView.setText(str2);

		String str3 = getContext().getString(R.string.open_colorring_only_fee,
				new Object[] { this.ringTypeName,
						OptNodeV5.getOperateName(this.ringType),
						this.operateCode });
		this.feeView.setText(str3);
	}

	public void onClick(View paramView) {
		// Clicks on views other than OK and cancel return here without dismissing the dialog.
		switch (paramView.getId()) {
		default:
			return;
		case R.id.dlg_ok:
			if (this.listener != null)
				this.listener.showLoading2();
			analyseUserOptStatSafe(this.mStatInfo, "212");
			EventLogger.onEvent(context, "open_colorring_confirm");
			break;
		case R.id.dlg_cancel:
			if (this.listener != null)
				this.listener.hideLoading();
			analyseUserOptStatSafe(this.mStatInfo, "213");
			EventLogger.onEvent(context, "open_colorring_cancel");
		}

		dismiss();
	}

	public void show() {
		super.show();
		analyseUserOptStatSafe(this.mStatInfo, "227");
	}
}
