/*
 * Notice dialog with a check mark and an OK button. Tapping the mark or its surrounding layout
 * toggles it, and OK closes the dialog. The checked state starts true and lives only in the
 * private mIsCheck, which has no getter.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class NoticeMeDialog extends Dialog implements View.OnClickListener {
	private ImageView mCheckIV;
	private View mCheckLayout;
	private TextView mOKBtn;

	private boolean mIsCheck = true;

	private Context mContext;
	
	public NoticeMeDialog(Context context) {
		super(context);
		// The title feature has to be requested before init() calls setContentView, or the
		// platform rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// Hidden title
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		init();
	}
	
	private void init() {
		LayoutInflater inf = LayoutInflater.from(mContext);
		View view = inf.inflate(R.layout.noticeme, null);
		mCheckLayout = view.findViewById(R.id.check_layout);
		mCheckIV = (ImageView) view.findViewById(R.id.check);
		mOKBtn = (TextView) view.findViewById(R.id.ok_btn);
		setContentView(view);
		// Runs once before the listeners are attached, so the image matches the starting value of
		// true.
		setCheck();
		mCheckLayout.setOnClickListener(this);
		mCheckIV.setOnClickListener(this);
		mOKBtn.setOnClickListener(this);
	}

	private void setCheck() {
		if (!mIsCheck) {
			mCheckIV.setImageResource(R.drawable.check_normal);
		} else {
			mCheckIV.setImageResource(R.drawable.check_select);
		}
	}

	@Override
	public void onClick(View v) {
		// The row layout and the image are each wired to this method, so a tap on either flips the
		// state once.
		if (v == mCheckLayout || v == mCheckIV) {
			mIsCheck = !mIsCheck;
			setCheck();
		} else if (v == mOKBtn) {
			dismiss();
		}
	}
}
