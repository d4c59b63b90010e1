/*
 * Shows a dialog with camera, picture-browser and cancel buttons. It is built lazily on the first
 * show and reused afterwards. All three buttons route to this object's onClick, which reports the
 * choice to OnSelectListener and then dismisses the dialog in every case.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iflytek.control.dialog.MyDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenDisplayHelper;

public class SelectCamaraOrPicBrowserDialog implements View.OnClickListener {
	private MyDialog mDialog;
	private Button mSelectCamara;
	private Button mSelectPicBrowser;
	private Button mCancel;
	private Context mContext;
	private OnSelectListener mListener;
	
	
	
	public SelectCamaraOrPicBrowserDialog(Context context) {
		mContext = context;		
	}
	
	public void setListener(OnSelectListener l) {
		this.mListener = l;
	}
	
	public void show() {
		if (mDialog == null) {
			createDialog();
		}
		mDialog.show();
	}
	
	private void createDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.select_camara_or_picbrowser_dialog, null);
		// The context is cast to Activity, so this class must be constructed with one. The content
		// is sized to full width and half the screen height; for example, a 1920-pixel-high screen
		// gives 960.
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo((Activity) mContext);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sp.mHeight/2));
		mSelectCamara = (Button) v.findViewById(R.id.select_camara);
		mSelectPicBrowser = (Button) v.findViewById(R.id.select_pic_browser);
		mCancel = (Button) v.findViewById(R.id.select_cancel);
		mSelectCamara.setOnClickListener(this);
		mSelectPicBrowser.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(v);
		// The back key closes the dialog, but touches outside it do not.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	private void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	
	public static interface OnSelectListener {
		public void onSelectCamara();
		public void onSelectPicBrowser();
	}


	@Override
	public void onClick(View v) {
		// With no listener set, any button simply closes the dialog.
		if (mListener == null) {
			dismiss();	
			return;
		}		
		int id = v.getId();
		switch (id) {
			case R.id.select_camara: {
				mListener.onSelectCamara();
			} break;
			
			case R.id.select_pic_browser: {
				mListener.onSelectPicBrowser();
			} break;
			
			// Cancel and any unknown id skip the callback and fall through to the dismiss below.
			case R.id.select_cancel:
			default:
				break;
		}
		dismiss();	
	}
}
