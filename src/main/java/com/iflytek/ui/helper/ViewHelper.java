/*
 * Shows a gender icon as the right-hand compound drawable of a TextView, chosen from a numeric
 * code or from the Gender enum, and reads a few resources through the application instance.
 */
package com.iflytek.ui.helper;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class ViewHelper
{
	/**
	 * The value strings "1" and "2" match the codes setGenderIconByCode accepts; None has no
	 * drawable (resID 0), so applying it clears the icon.
	 */
	public enum Gender
	{
		Male("男", R.drawable.gender_male, "1"),

		Female("女", R.drawable.gender_female, "2"),

		None("未知", 0, "");

		public final String text;
		public final int resID;
		public final String value;
		private Gender(String text, int resID, String value)
		{
			this.text = text;
			this.resID = resID;
			this.value = value;
		}
	}

	
	/**
	 * Width and height are in dp. A code of zero or below leaves the view untouched, while any
	 * code other than 1 and 2 clears the right-hand icon.
	 */
	public static void setGenderIconByCode(TextView textView, int gender, float width, float height) {
		if (null == textView || gender <= 0) {
			return;
		}
		int iconId = -1;	//图标的资源id
		switch (gender) {
			case 1:
				iconId = R.drawable.gender_male;
				break;
			case 2:
				iconId = R.drawable.gender_female;
				break;
			default:
				break;
		}
		Drawable iconDrawable = iconId == -1 ? null : getDrawableById(iconId);
		if (null != iconDrawable) {
			iconDrawable.setBounds(0, 0, DensityUtils.dip2px(width, MyApplication.getInstance()), DensityUtils.dip2px(height, MyApplication.getInstance()));
		}
		textView.setCompoundDrawables(null, null, iconDrawable, null);
		
	}
	
	/**
	 * Width and height are in pixels, with zero or below falling back to the drawable's minimum
	 * size. Bounds are set first because setCompoundDrawables draws using them.
	 */
	public static void setGenderIcon(TextView textView, Gender gender, int width, int height) {
		if (null == textView || gender == null) {
			return;
		}
		
		Drawable drawable = null;
		if (gender.resID != 0) { // 有图片
			drawable = getDrawableById(gender.resID);
		} 
		if (null != drawable) {
			drawable.setBounds(0, 0,
					width <= 0 ? drawable.getMinimumWidth() : width,
					height <= 0 ? drawable.getMinimumHeight() : height);
		}
		textView.setCompoundDrawables(null, null, drawable, null);
	}
	
	public static void clearCompoundDrawables(TextView textView) {
		textView.setCompoundDrawables(null, null, null, null);
	}
	
	private static Drawable getDrawableById(int resId) {
		return MyApplication.getInstance()
				.getResources().getDrawable(resId);
	}
	
	public static int getDimensionPixelSize(int resId) {
		return MyApplication.getInstance()
				.getResources().getDimensionPixelSize(resId);
	}
	
	public static int getDefaultBorderWidth() {
		return MyApplication.getInstance()
				.getResources().getDimensionPixelSize(R.dimen.d_1);
	}
	
	public static int getThumbBorderColor() {
		return MyApplication.getInstance()
				.getResources().getColor(R.color.photo_thumb_border_color);
	}

	/** Shows the gender's icon right of the text at the icon's own size. */
	public static void applyGender(TextView textView, Gender gender) {
		setGenderIcon(textView, gender, 0, 0);
	}
}
