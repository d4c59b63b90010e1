/*
 * Shows a dialog with a title and a scrollable message that offers either one ok button or a
 * positive and negative pair, and reports the pressed button with the caller's id to
 * TipShowDialogListener. The constructor only stores values; the views are built in onCreate,
 * which runs on first show, so setTitle and setMessage must be called before that. Every button
 * press reports and then dismisses.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class TipShowDialog extends Dialog implements View.OnClickListener {
	private TextView mTitleTv;
	private ScrollView mContentSv;
	private TextView mContentTv;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private Button mOkBtn;

	private String mTitle;
	private String mContent;
	private Context mContext;
	private TipShowDialogListener mTipShowDialogListener;
	/**
	 * Passed back unchanged in every callback, so one listener can tell several dialogs apart.
	 */
	private int mId;
	/**
	 * 1 means the single ok button; any other value means the positive and negative pair.
	 */
	private int mType;
	private String mOkDes;
	private String mPsDes;
	private String mNgDes;

	public TipShowDialog(Context context, int id, int type, String okDes,
			String psDes, String ngDes, TipShowDialogListener l) {
		super(context, R.style.shareResultDialogTheme);
		mContext = context;
		mId = id;
		mType = type;
		mOkDes = okDes;
		mPsDes = psDes;
		mNgDes = ngDes;
		mTipShowDialogListener = l;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mContent = message;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.tip_show_dialog_layout, null);
		setContentView(view);
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;
		// 90 percent of screen width, truncated: 1080 gives 972.
		layoutParams.width = (int) (d.getWidth() * 0.9);
		getWindow().setAttributes(layoutParams);

		mTitleTv = (TextView) view.findViewById(R.id.pushinfo_title);
		mContentSv = (ScrollView) view.findViewById(R.id.pushinfo_content_sv);
		mContentTv = (TextView) view.findViewById(R.id.pushinfo_content);
		mPositiveBtn = (Button) view.findViewById(R.id.positive_btn);
		mNegativeBtn = (Button) view.findViewById(R.id.negative_btn);
		mOkBtn = (Button) view.findViewById(R.id.ok_btn);
		// A null title or message becomes empty, so the length check below works.
		if (mTitle == null)
			mTitle = "";
		if (mContent == null)
			mContent = "";
		mTitleTv.setText(mTitle);
		mContentTv.setText(mContent);
		if (mType == 1) {
			mOkBtn.setText(mOkDes);
			mOkBtn.setOnClickListener(this);
			mOkBtn.setVisibility(View.VISIBLE);
			mPositiveBtn.setVisibility(View.GONE);
			mNegativeBtn.setVisibility(View.GONE);
		} else {
			mPositiveBtn.setText(mPsDes);
			mNegativeBtn.setText(mNgDes);
			mPositiveBtn.setOnClickListener(this);
			mNegativeBtn.setOnClickListener(this);
			mPositiveBtn.setVisibility(View.VISIBLE);
			mNegativeBtn.setVisibility(View.VISIBLE);
			mOkBtn.setVisibility(View.GONE);
		}
		// Messages over 150 characters cap the window at half the screen height and size the
		// scroll view as a fraction of that by screen height: 0.58 up to 350, 0.64 up to 700, 0.74
		// from 950, else 0.7; the 350 check follows the 700 one, so it overrides it. An 800-high
		// screen gives a 400 window and a 280 scroll view; 600 high gives 300 and 192.
		if (mContent.length() > 150) {
			layoutParams.height = (int) (d.getHeight() * 0.5);
			int height = (int) (layoutParams.height * 0.7);
			if (d.getHeight() <= 700) {
				height = (int) (layoutParams.height * 0.64);
			}
			if (d.getHeight() <= 350) {
				height = (int) (layoutParams.height * 0.58);
			}
			if (d.getHeight() >= 950) {
				height = (int) (layoutParams.height * 0.74);
			}
			mContentSv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height));
			getWindow().setAttributes(layoutParams);
		}
	}

	public interface TipShowDialogListener {
		public void tipDlgPositive(int id);

		public void tipDlgNegative(int id);

		public void tipDlgOk(int id);
	}

	/**
	 * Any click that is not the positive or negative button counts as ok, and only the ok button
	 * gets this listener in type 1. The listener is called without a null check, so the
	 * constructor must be given one.
	 */
	@Override
	public void onClick(View v) {

		if (v == mPositiveBtn) {
			mTipShowDialogListener.tipDlgPositive(mId);
		} else if (v == mNegativeBtn) {
			mTipShowDialogListener.tipDlgNegative(mId);
		} else {
			mTipShowDialogListener.tipDlgOk(mId);
		}
		dismiss();

	}
}
