/*
 * Shows image tips in a PopupWindow placed over a target view, with the colour ring tip limited to
 * one showing by a boolean flag kept in a private SharedPreferences file.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.ringdiyclient.R;

public class ShowTipHelper {
	
    private static final String SHOW_COLORRING_TIP_STATUS = "show_colorring_tip_status";

	private final static String SHOW_TIP_STATUS_FILE = "show_tip_status.xml";


	/**
	 * 彩铃设置提示，只显示一次
	 */
	public static void showColorringTip(final Context mContext,
			View locationView, View anchorView) {

		// The flag is written even when showTip returns early for a null view, so the tip is then
		// not offered again.
		if (!getStatus(mContext, SHOW_COLORRING_TIP_STATUS)) {

			showTip(mContext, locationView, anchorView,
					R.drawable.set_colorring_first_tip);

			setStatus(mContext, SHOW_COLORRING_TIP_STATUS, true);
		}
	}
	
	/**
	 * 通用的展示提示的方法
	 * @param mContext
	 * @param locationView 目标view,提示将显示在它的上面
	 * @param anchorView 我们创建PopupWindow需要的锚view
	 * @param resId 提示图片
	 */
	public static void showTip(final Context mContext,
			View locationView, View anchorView, int resId) {
		
		if (locationView == null || anchorView == null) 
			return;
		
		ImageView mTipIV = new ImageView(mContext);
		mTipIV.setImageResource(resId);

		int[] loc = new int[2];
		locationView.getLocationOnScreen(loc);

		Drawable d = mContext.getResources().getDrawable(resId);
		int dH = d.getIntrinsicHeight();

		// Puts the tip's top-left corner at the view's horizontal centre and lifts it so the
		// image's bottom meets the view's vertical centre. E.g. a view at (100, 500), 80 by 40,
		// with an image 120 high gives x = 140 and y = 500 - (120 - 20) = 400, so the bottom lands
		// at 520.
		int x = loc[0] + locationView.getWidth() / 2;
		int y = loc[1] - (dH - locationView.getHeight() / 2);

		final PopupWindow tipWindow = new PopupWindow(mTipIV,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.transparent_background));
		// Focusable and outside-touchable let a touch outside close the tip; tapping the image
		// closes it too.
		tipWindow.setFocusable(true);
		tipWindow.setOutsideTouchable(true);
		tipWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);

		mTipIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tipWindow != null) {
					tipWindow.dismiss();
				}
			}
		});
	}
	
    
    private static void setStatus(Context context, String name, boolean status) {
		SharedPreferences shpf = context.getSharedPreferences(SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shpf.edit();
		editor.putBoolean(name, status);
		// commit writes synchronously, so the flag is stored before showColorringTip returns.
		editor.commit();
	}
    
    private static boolean  getStatus(Context context, String name) {
		SharedPreferences shpf = context.getSharedPreferences(SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
		return shpf.getBoolean(name, false);
	}
}
