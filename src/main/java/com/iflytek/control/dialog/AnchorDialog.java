/*
 * Wraps a MyDialog that shows a grid of anchors from a caller-supplied adapter, with a close
 * button and order-ring and set-ring buttons whose visibility depends on the style. Grid taps,
 * ring-button taps and scroll-driven load-more requests all go to the
 * onAnchorDialogItemClickListener. The two ring buttons pass along the content string given at
 * construction. The view is built in the constructor; dismiss drops it, so the next show rebuilds
 * it and rewires the same adapter. Every dismissal of the current dialog reaches the
 * OnAnchorDialogDismissListener through onDismiss.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.IFlytekLog;

public class AnchorDialog implements AdapterView.OnItemClickListener,DialogInterface.OnDismissListener,View.OnClickListener,AutoLoadListener.AutoLoadCallback {
	
    /**
     * Style values choose which action buttons creatDialog shows; any value other than these falls
     * into the STYLE_LISTEN layout.
     */
    public static final int STYLE_LISTEN = 0;
    public static final int STYLE_ORDER_COLOR_RING = 1;
    public static final int STYLE_RINGRING = 2;
	
	private Context mContext = null;
	
	private BaseAdapter mAdapter = null;
	
	private LayoutInflater mLayoutInf = null;
	
	private GridView mGridView  = null;
	private TextView mContentTv = null;
	private ImageView mOrderRing = null;
	private ImageView mSetPhoneRing = null;
	private TextView mTitleText = null;
	private RelativeLayout mOrderRingLayout = null;
	private RelativeLayout mSetPhoneRingLayout = null;
	private ImageView mCloseImage = null;
	private ImageView mDivider = null;
	
	private int mStyle = 0;
	private int mTotal = 0;
	
	private int mCount = 0;
	
	/**
	 * Passed unchanged to onOrderRing and onDownloadAndSetRing when those buttons are tapped.
	 */
	private String mContent = null;
	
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
	
	private MyDialog mDialog = null;
	public AnchorDialog(Context context,String content,BaseAdapter adapter,int total,int cnt,int style){
		mContext = context;
		mLayoutInf = LayoutInflater.from(mContext);
		mAdapter = adapter;
		mContent = content;
		mTotal = total;
		mCount = cnt;
		mStyle = style;
		// When the client version cannot set the phone ring, the listen style is reduced to
		// order-colour-ring only, so the set-ring button stays hidden.
		if(!ClientVersion.getInstance().isSupportSetRingring() && mStyle == STYLE_LISTEN){
			mStyle = STYLE_ORDER_COLOR_RING;
		}
		// The dialog is built eagerly, so isShow and dismiss work before the first show.
		creatDialog();
	}
	
	public void show(){
		// Once dismiss has set mDialog to null, show inflates a fresh view and dialog; the adapter
		// is shared, so its data carries over.
		if(mDialog == null){
			creatDialog();
		}
		mDialog.show();
	}
	public void dismiss(){
		if(mDialog != null){
			// Clearing the reference is what makes the next show rebuild. A close through the
			// close button calls the dialog directly and leaves mDialog set, so that instance is
			// reused.
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public void update(int total,int prevCnt){
		
	}
	public boolean isShow(){
		// Returns false after dismiss has dropped the dialog, without asking the Android dialog.
		return (mDialog != null) ? mDialog.isShowing(): false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IFlytekLog.e("devuser","选中对话框单元格");
		if(mListener != null){
			// The position is the grid's adapter position and is passed on as is.
			mListener.onGridViewItemClick(position);
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for any dismissal of the attached dialog, including the close-button path.
		if(mDismissListener != null){
			mDismissListener.onDismiss();
		}
	}

	/**
	 * 按当前样式显示布局
	 */
	private void creatDialog(){
		View view = mLayoutInf.inflate(R.layout.anchor_gridview1, null);
		mCloseImage = (ImageView)view.findViewById(R.id.anchor_dialog_close);
		mCloseImage.setOnClickListener(this);
		mOrderRing = (ImageView)view.findViewById(R.id.anchor_dialog_order);
		mOrderRing.setOnClickListener(this);
		mOrderRingLayout = (RelativeLayout)view.findViewById(R.id.anchor_dialog_order_layout);
		mSetPhoneRing = (ImageView)view.findViewById(R.id.anchor_dialog_setring);
		mSetPhoneRing.setOnClickListener(this);
		mSetPhoneRingLayout = (RelativeLayout)view.findViewById(R.id.anchor_dialog_setring_layout);
		mDivider = (ImageView)view.findViewById(R.id.anchor_dialog_divider);
		mGridView = (GridView)view.findViewById(R.id.anchor_grid);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// The scroll listener receives this object as its AutoLoadCallback, so its execute calls
		// become onGetMoreAnchor requests.
		mGridView.setOnScrollListener(new AutoLoadListener(this));
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setOnDismissListener(this);
		
        // The style picks the buttons shown. For example, STYLE_RINGRING hides the order button,
        // its layout and the divider, and shows only set-ring.
        switch(mStyle){
            case STYLE_ORDER_COLOR_RING:
            	mOrderRing.setVisibility(View.VISIBLE);
            	mOrderRingLayout.setVisibility(View.VISIBLE);
            	mSetPhoneRing.setVisibility(View.GONE);
            	mSetPhoneRingLayout.setVisibility(View.GONE);
            	mDivider.setVisibility(View.GONE);
            	break;
            case STYLE_RINGRING:
            	mOrderRing.setVisibility(View.GONE);
            	mOrderRingLayout.setVisibility(View.GONE);
            	mSetPhoneRing.setVisibility(View.VISIBLE);
            	mSetPhoneRingLayout.setVisibility(View.VISIBLE);
            	mDivider.setVisibility(View.GONE);
            	break;
            case STYLE_LISTEN:
            default:
            	mOrderRing.setVisibility(View.VISIBLE);
            	mOrderRingLayout.setVisibility(View.VISIBLE);
            	mSetPhoneRing.setVisibility(View.VISIBLE);
            	mSetPhoneRingLayout.setVisibility(View.VISIBLE);
            	// The divider is visible only in this style, the one where both action buttons are
            	// shown.
            	mDivider.setVisibility(View.VISIBLE);
        }	
	}
	@Override
	public void onClick(View v) {
		if(v == mOrderRing){
			if(mListener != null){
				mListener.onOrderRing(mContent);
			}
		}else if(v == mSetPhoneRing){
			if(mListener != null){
				mListener.onDownloadAndSetRing(mContent);
			}
		}else if(v == mCloseImage){
			// Dismisses the Android dialog directly and keeps mDialog, so a later show reuses this
			// instance and isShow still asks it.
			mDialog.dismiss();
		}
	}
	@Override
	public void execute(boolean isFirst) {
		// isFirst is not consulted; each auto-load callback becomes one onGetMoreAnchor request.
		if(mListener != null){
			mListener.onGetMoreAnchor();
		}
	}
}
