/*
 * Shows a full-width popup with two fade-in buttons and two fade-out buttons. Each group acts as a
 * toggle in which at most one button is selected. Selection lives in two ints: fade-in uses 1 and
 * 2, fade-out uses 3 and 4, and 0 means none. A click updates the int, reports it to the listener
 * and redraws the backgrounds, while setSelection pushes state in from the owner without a
 * callback. The constructor builds the whole popup, and showing it is left to the caller through
 * the public popup field.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class FadePopup implements View.OnClickListener
{
	private Context context = null;

	public PopupWindow popup = null;

	/**
	 * Fade-in selection: 1 for the first fade-in button, 2 for the second, any other value for
	 * none.
	 */
	private int fadeInSelected = 0;
	/**
	 * Fade-out selection: 3 for the first fade-out button, 4 for the second, any other value for
	 * none.
	 */
	private int fadeOutSelected = 0;

	// 渐入渐出选择监听
	private OnFadeSelectListener selectListener;
	// 菜单关闭监听
	private OnDismissListener dismissListener;
	private int leftMargin;

	public FadePopup(Context context, int fadeInSelected, int fadeOutSelected, int leftMargin,
			final OnFadeSelectListener selectListener, final OnDismissListener dismissListener)
	{
		this.context = context;
		this.fadeInSelected = fadeInSelected;
		this.fadeOutSelected = fadeOutSelected;
        
		// popupHeight and leftMargin must be set before setupViews runs, because it reads both
		// when sizing the window and the row margin.
		popupHeight = DensityUtils.dip2px(80f, this.context);
		this.leftMargin = leftMargin;
		
		this.selectListener = selectListener;
		this.dismissListener = dismissListener;
		setupViews();
	}

	private View fadeIn3Btn;
	private View fadeIn5Btn;

	private View fadeOut3Btn;
	private View fadeOut5Btn;

	private View rowView;
	/**
	 * 定义这个popupwindow的高度
	 */
	public int popupHeight;
	/**
	 * 初始化popup menu 的view
	 */
	public final void setupViews()
	{
		// Inflates with the application instance; the context passed in is used only to load the
		// background drawable.
		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
		View parent = inflater.inflate(R.layout.music_edit_fade_layout, null);
		
		fadeIn3Btn = parent.findViewById(R.id.fade_in_3);
		fadeIn5Btn = parent.findViewById(R.id.fade_in_5);
		
		fadeOut3Btn = parent.findViewById(R.id.fade_out_3);
		fadeOut5Btn = parent.findViewById(R.id.fade_out_5);
		
		rowView = parent.findViewById(R.id.row);
		
		fadeIn3Btn.setOnClickListener(this);
		fadeIn5Btn.setOnClickListener(this);
		
		fadeOut3Btn.setOnClickListener(this);
		fadeOut5Btn.setOnClickListener(this);
        
		// popupwindow的宽度取屏幕宽度
		int popupWidth = MyApplication.getInstance().screenSize.width;
		
		
		// 得到PopupWindow的实例
		popup = new PopupWindow(parent, popupWidth, popupHeight);
		
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
		popup.setTouchable(true);
		// Touches outside the window do not close it, so it stays up until dismiss is called.
		popup.setOutsideTouchable(false);

		popup.setOnDismissListener(dismissListener);

		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rowView.getLayoutParams();
		// Shifts the button row right by leftMargin pixels. The cast requires the row to be a
		// LinearLayout child.
		lp.setMargins(leftMargin, 0, 0, 0);
		
		// Applies the selection given to the constructor before the popup is first shown.
		updateBackgrounds();
	}

	private void updateBackgrounds()
	{
		// Any fade-in value other than 1 or 2 clears both fade-in buttons. The fade-out check
		// below works the same way with 3 and 4.
		if (fadeInSelected == 1)
		{
			fadeIn3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
			fadeIn5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
		}
		else if (fadeInSelected == 2)
		{
			fadeIn3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
			fadeIn5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
		}
		else
		{
			fadeIn3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
			fadeIn5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
		}
		
		if (fadeOutSelected == 3)
		{
			fadeOut3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
			fadeOut5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
		}
		else if (fadeOutSelected == 4)
		{
			fadeOut3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
			fadeOut5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
		}
		else
		{
			fadeOut3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
			fadeOut5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
		}
	}
	
	/**
	 * 设置菜单选项
	 */
	public final void setSelection(int fadeIn, int fadeOut)
	{
		this.fadeInSelected = fadeIn;
		this.fadeOutSelected = fadeOut;
		// Only the visuals change here; the listener is not called.
		updateBackgrounds();
	}
	
	public final boolean isShowing()
	{
		return popup != null ? popup.isShowing() : false;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// Tapping the selected button resets its group to 0, and tapping the other button selects
		// that one. For example, with fadeInSelected 1, a tap on the first fade-in button sends 0
		// and a tap on the second sends 2. The other group is left unchanged.
		if (v == fadeIn3Btn)
		{
			if (fadeInSelected != 1)
			{
				fadeInSelected = 1;
			}
			else
			{
				fadeInSelected = 0;
			}
			if (selectListener != null)
			{
				selectListener.onFadeInSelect(fadeInSelected);
			}
		}
		else if (v == fadeIn5Btn)
		{
			if (fadeInSelected != 2)
			{
				fadeInSelected = 2;
			}
			else
			{
				fadeInSelected = 0;
			}
			if (selectListener != null)
			{
				selectListener.onFadeInSelect(fadeInSelected);
			}
		}
		
		else if (v == fadeOut3Btn)
		{
			if (fadeOutSelected != 3)
			{
				fadeOutSelected = 3;
			}
			else
			{
				fadeOutSelected = 0;
			}
			if (selectListener != null)
			{
				selectListener.onFadeOutSelect(fadeOutSelected);
			}
		}
		else if (v == fadeOut5Btn)
		{
			if (fadeOutSelected != 4)
			{
				fadeOutSelected = 4;
			}
			else
			{
				fadeOutSelected = 0;
			}
			if (selectListener != null)
			{
				selectListener.onFadeOutSelect(fadeOutSelected);
			}
		}
		// Runs after every click, so the backgrounds match the ints once the listener has been
		// told.
		updateBackgrounds();
	}
	
	public interface OnFadeSelectListener
	{
		/**
		 * 渐入选择
		 */
		void onFadeInSelect(int selected);
		
		/**
		 * 渐出选择
		 */
		void onFadeOutSelect(int selected);
	}     
	public final void dismiss()
	{
		// popup is not cleared here, so isShowing keeps working after dismissal and returns false.
		if (popup != null)
		{
			popup.dismiss();
		}
	}
	
}
