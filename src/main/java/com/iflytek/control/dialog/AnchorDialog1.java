/*
 * Shows a caller-supplied anchor adapter in a grid inside a themed Dialog sized to 95% of the
 * display width and 60% of its height, with only a close button. Grid taps and scroll-driven
 * load-more requests go to the onAnchorDialogItemClickListener; nothing in this class calls
 * onDownloadAndSetRing or onOrderRing. dismiss drops the dialog so the next show rebuilds it, and
 * each dismissal reaches the OnAnchorDialogDismissListener.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.IFlytekLog;

public class AnchorDialog1 implements AdapterView.OnItemClickListener,DialogInterface.OnDismissListener,View.OnClickListener,AutoLoadListener.AutoLoadCallback {
	
    public static final int STYLE_LISTEN = 0;
    public static final int STYLE_ORDER_COLOR_RING = 1;
    public static final int STYLE_RINGRING = 2;
	
	private Context mContext = null;
	
	private BaseAdapter mAdapter = null;
	
	private LayoutInflater mLayoutInf = null;
	
	private GridView mGridView  = null;
	private ImageView mCloseImage = null;

	private onAnchorDialogItemClickListener mListener = null;
	public interface onAnchorDialogItemClickListener{
		public void onDownloadAndSetRing(String content);
		public void onOrderRing(String content);
		public void onGetMoreAnchor();
		public void onGridViewItemClick(int position);
	}
	private OnAnchorDialogDismissListener mDismissListener = null;
	public interface OnAnchorDialogDismissListener{
		public void onDismiss();
	}
	public void setListener(onAnchorDialogItemClickListener listener){
		mListener = listener;
	}
	public void setOnDismissListener(OnAnchorDialogDismissListener listener){
		mDismissListener = listener;
	}
	
	private Dialog mDialog = null;
	/**
	 * The context must be an Activity, because creatDialog casts it to reach the window manager.
	 */
	public AnchorDialog1(Context context,BaseAdapter adapter){
		mContext = context;
		mLayoutInf = LayoutInflater.from(mContext);
		mAdapter = adapter;
		creatDialog();
	}
	
	public void show(){
		// After dismiss has cleared mDialog, a new view and dialog are built around the same
		// adapter.
		if(mDialog == null){
			creatDialog();
		}
		mDialog.show();
	}
	public void dismiss(){
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public void update(int total,int prevCnt){
		
	}
	public boolean isShow(){
		// Returns false once dismiss has dropped the dialog.
		return (mDialog != null) ? mDialog.isShowing(): false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IFlytekLog.e("devuser","选中对话框单元格");
		if(mListener != null){
			mListener.onGridViewItemClick(position);
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(mDismissListener != null){
			mDismissListener.onDismiss();
		}
	}

	private void creatDialog(){
		mDialog = null;
		View view = mLayoutInf.inflate(R.layout.anchor_gridview1, null);
		mCloseImage = (ImageView)view.findViewById(R.id.anchor_dialog_close);
		mCloseImage.setOnClickListener(this);
	
		mGridView = (GridView)view.findViewById(R.id.anchor_grid);
		
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// The scroll listener calls back into execute, which turns each callback into an
		// onGetMoreAnchor request.
		mGridView.setOnScrollListener(new AutoLoadListener(this));
		
		// The themed Dialog is cancelable and reports every dismissal through onDismiss.
		mDialog = new Dialog(mContext,R.style.anchorDialogTheme);			
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setOnDismissListener(this);
		
		
        // A non-Activity context makes this cast throw ClassCastException.
        WindowManager windowManager = ((Activity)mContext).getWindowManager();
        Display d = windowManager.getDefaultDisplay();  
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The size is taken from the default display. For example, a 1080 by 1920 display gives a
        // 1026 by 1152 pixel window.
        layoutParams.width =(int)( d.getWidth() * 0.95);
        layoutParams.height = (int)(d.getHeight() * 0.6);
        mDialog.getWindow().setAttributes(layoutParams);
	}


	@Override
	public void onClick(View v) {
		if(v == mCloseImage){
			// Dismisses directly and keeps mDialog, so a later show reuses this instance.
			mDialog.dismiss();
		}
	}
	@Override
	public void execute(boolean isFirst) {
		// isFirst is ignored; the listener only hears that more anchors are wanted.
		if(mListener != null){
			mListener.onGetMoreAnchor();
		}
	}
}
