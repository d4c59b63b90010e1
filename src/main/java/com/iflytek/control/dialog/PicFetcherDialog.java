/*
 * Offers two choices, camera or album, in a MyDialog and forwards the tap to the listener given at
 * construction. The dialog is built once in the constructor and never discarded, so show() and
 * dismiss() can be called repeatedly on one instance.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class PicFetcherDialog implements View.OnClickListener {
	
	
	public interface OnCamaraAlbumSelectListener {
		void onSelectCamara();
		void onSelectAlbum();
	}
	
	private TextView mSelectCamaraBtn;
	private TextView mSelectAlbumBtn;
	
	private Context mContext;
	
	private MyDialog mDialog;
	
	private LayoutInflater mLayoutInflater;
	
	private OnCamaraAlbumSelectListener mListener;
	
	public PicFetcherDialog(Context c, OnCamaraAlbumSelectListener listener) {
		mContext = c;
		mListener = listener;
		
		mLayoutInflater = LayoutInflater.from(mContext);
		
		createDialog();
	}
	
	
	private void createDialog() {
		View view = mLayoutInflater.inflate(
				R.layout.camaraalbumselectdialog, null);
		
		mSelectCamaraBtn = (TextView) view.findViewById(R.id.select_camara);
		mSelectAlbumBtn = (TextView) view.findViewById(R.id.select_album);

		mSelectCamaraBtn.setOnClickListener(this);
		mSelectAlbumBtn.setOnClickListener(this);

		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
	}
	
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}
	
	public void dismiss() {
		// mDialog is kept here rather than cleared, so the same view is reused on the next show().
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing():false;
	}

	@Override
	public void onClick(View v) {
		// Each choice closes the dialog before calling the listener. The listener is called
		// without a null check, so a non-null one has to be passed to the constructor.
		if (v == mSelectCamaraBtn) {
			dismiss();
			mListener.onSelectCamara();
		} else if (v == mSelectAlbumBtn) {
			dismiss();
			mListener.onSelectAlbum();
		}
	}	
}
