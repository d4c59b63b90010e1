/*
 * Builds a drop-down popup that offers four filter choices as text items and reports the chosen
 * one to a DymSelectListener. Each item has two handlers. onTouch tints the item's text while it
 * is pressed. onClick calls the matching listener method and then closes the popup. The popup is
 * created in the constructor, and show() anchors it below a given view with x and y offsets.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;

public class DymSelectPopupWindow implements View.OnClickListener,View.OnTouchListener
{
	public interface DymSelectListener
	{
		public void onSelectAllDym();
		public void onSelectSinaDym();
		public void onSelectTencentDym();
		public void onSelectPhoneDym();
	}
	private Context mContext;
	private DymSelectListener mListener;
	private PopupWindow mPopupWindow;
	
	private TextView mAllDymBtn;
	private TextView mSinaDymBtn;
	private TextView mTencentDymBtn;
	private TextView mPhoneDymBtn;
	/**
	 * Only a starting value; createWindow replaces it with the menu background's intrinsic width.
	 */
	private int mWidth = 160;	
	private int mNormalColor;
	private int mSelectColor;
	
	public DymSelectPopupWindow(Context context,DymSelectListener listener)
	{
		mContext = context;
		mListener = listener;	
		createWindow();
		// The colours are read after createWindow, which works because only onTouch uses them, and
		// touches arrive after construction.
		mNormalColor = mContext.getResources().getColor(R.color.white);
		mSelectColor = mContext.getResources().getColor(R.color.pull_title_menu_select_text_color);
	}
	private void createWindow()
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rootView = inflater.inflate(R.layout.dymselect_popupwindow_layout, null);
				
		mAllDymBtn = (TextView) rootView.findViewById(R.id.dymselect_all);
		mSinaDymBtn = (TextView) rootView.findViewById(R.id.dymselect_sina);
		mTencentDymBtn = (TextView) rootView.findViewById(R.id.dymselect_tencent);
		mPhoneDymBtn = (TextView) rootView.findViewById(R.id.dymselect_phone);
		
		mAllDymBtn.setOnClickListener(this);
		mSinaDymBtn.setOnClickListener(this);
		mTencentDymBtn.setOnClickListener(this);
		mPhoneDymBtn.setOnClickListener(this);
		
		float dpi = DeviceInformation.getFontScale(mContext);
		// Height is 160 converted by DisplayUtil.dip2px with the value from
		// DeviceInformation.getFontScale.
		int height = DisplayUtil.dip2px(160.0F, dpi);
		
		// Popup width follows the menu background image
		Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.pull_title_menu_bg);
		mWidth = defaultDrawable.getIntrinsicWidth();
		mPopupWindow = new PopupWindow(rootView,mWidth,height);
		
		Drawable dr = mContext.getResources().getDrawable(R.drawable.transparent_background);
		// PopupWindow needs a background drawable before outside touches and the back key will
		// dismiss it. A transparent one is set here, while the visible menu image goes on the root
		// view.
		mPopupWindow.setBackgroundDrawable(dr);
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		mAllDymBtn.setOnTouchListener(this);
		mSinaDymBtn.setOnTouchListener(this);
		mTencentDymBtn.setOnTouchListener(this);
		mPhoneDymBtn.setOnTouchListener(this);
		
		// Alpha 210 of 255 makes the menu background slightly see-through.
		defaultDrawable.setAlpha(210);
		rootView.setBackgroundDrawable(defaultDrawable);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == mAllDymBtn)
		{
			if(null != mListener)
			{
				mListener.onSelectAllDym();
			}
		}
		else if(v == mSinaDymBtn)
		{
			if(null != mListener)
			{
				mListener.onSelectSinaDym();
			}
		}
		else if(v == mTencentDymBtn)
		{
			if(null != mListener)
			{
				mListener.onSelectTencentDym();
			}
		}
		else if(v == mPhoneDymBtn)
		{
			if(null != mListener)
			{
				mListener.onSelectPhoneDym();
			}
		}
		
		// Closes the popup after any click, even when no listener was supplied.
		if(null != mPopupWindow)
		{
			mPopupWindow.dismiss();
		}
	}

	public void show(View v,int x,int y)
	{
		if(null == mPopupWindow)
		{
			createWindow();
		}
		
		// x and y shift the popup from the anchor's bottom-left corner.
		mPopupWindow.showAsDropDown(v, x, y);
	}
	
	public int getWidth()
	{
		// Holds the background's intrinsic width once the constructor has run, so callers can use
		// it to work out offsets for show().
		return mWidth;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (view instanceof TextView)
		{
			TextView v = (TextView) view;
			int action = event.getAction();
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
			// MOVE keeps the highlight even if the finger slides off the item; only UP or CANCEL
			// restore the normal colour.
			case MotionEvent.ACTION_MOVE:
				v.setTextColor(mSelectColor);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setTextColor(mNormalColor);
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view still handles it and onClick
		// still fires.
		return false;
	}
}
