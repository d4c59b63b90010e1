/*
 * Shows a fixed prompt with close, OK and get-coin controls. Each control dismisses the dialog
 * first, and then OK and get-coin notify the listener if one has been assigned.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class CoinShareDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Public and optional; when it is null, the OK and get-coin clicks only dismiss the dialog.
	 */
	public CoinDialogListener listener;

	public CoinShareDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the inflated layout's own shapes show.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Touches outside do not close it; only the controls or the back key can.
		setCanceledOnTouchOutside(false);

		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
		View v = inflater.inflate(R.layout.share_for_coin_dlg, null);

		ImageView close = (ImageView) v.findViewById(R.id.dlg_close);
		TextView goCoin = (TextView) v.findViewById(R.id.goto_get_coin);
		TextView ok = (TextView) v.findViewById(R.id.dlg_ok);

		close.setOnClickListener(this);
		goCoin.setOnClickListener(this);
		ok.setOnClickListener(this);

		goCoin.setText(Html.fromHtml("<u>查看其它赚金币技能</u>"));

		setContentView(v);
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.dlg_ok:
			{
				dismiss();

				if (listener != null)
					listener.onOkClick();
				break;
			}

			case R.id.goto_get_coin:
			{
				dismiss();

				if (listener != null)
					listener.onGotoCoinClick();
				break;
			}

			case R.id.dlg_close:
			{
				dismiss();
				break;
			}
		}
	}

	public interface CoinDialogListener
	{
		public void onOkClick();

		public void onGotoCoinClick();

	}

}
