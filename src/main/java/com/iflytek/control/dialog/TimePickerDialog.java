/*
 * Lets the user pick an hour and a minute on two looping wheels, then hands both to
 * TimeSetListener when OK is tapped and closes. Each wheel starts far into a huge index range so
 * it can scroll in either direction. Values are recovered from the index modulo the array length.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.control.wheelview.WheelView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

/**
 * 时间选择弹窗
 */
public final class TimePickerDialog extends Dialog implements View.OnClickListener
{
    /*
     * 成员变量
     */
	private Context context;
	
	private TimeSetListener listener;

	// 小时和分钟的值
	private int[] hours = {0, 1,2,3,4,5,6,7,8, 9,10,11,12,13,14, 15,16,17,18,19,20,21,22,23
 };

	private int[] minutes = {0, 1,2,3,4,5,6,7,8, 9,10,11,12,13,14, 15,16,17,18,19,
				  20,21,22,23,24,25,26,27,28,29,
				  30,31,32,33,34,35,36,37,38,39,
				  40,41,42,43,44,45,46,47,48,49,
				  50,51,52,53,54,55,56,57,58,59
 };

	// 布局和控件
	private WheelView hourPicker;

	private WheelView minutePicker;

	private View okButton;

    /*
     * 初始化方法
     */
	
    public TimePickerDialog(Context context, TimeSetListener listener, int defaultHour, int defaultMin)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		this.context = context;
		this.listener = listener;
		View subView = LayoutInflater.from(MyApplication.getInstance())
		.inflate(R.layout.timepicker_dlg_layout, null);
		hourPicker = (WheelView) subView.findViewById(R.id.hour_picker);
		minutePicker = (WheelView) subView.findViewById(R.id.min_picker);
		
		hourPicker.setVisibleItems(24);
		hourPicker.setWheelBackground(R.drawable.wheel_bg_holo);
		hourPicker.setWheelForeground(R.drawable.wheel_val_holo);
		hourPicker.initWheelStyle();
		hourPicker.setViewAdapter(new IntArrayWheelAdapter(this.context, hours));
		// 从中间位置开始，使滚轮可以向两个方向循环滚动
		int itemIndex = Integer.MAX_VALUE / hours.length / 2 * hours.length;
		hourPicker.setCurrentItem(itemIndex+ defaultHour);
		
		minutePicker.setVisibleItems(60);
		minutePicker.setWheelBackground(R.drawable.wheel_bg_holo);
		minutePicker.setWheelForeground(R.drawable.wheel_val_holo);
		minutePicker.initWheelStyle();
		minutePicker.setViewAdapter(new IntArrayWheelAdapter(this.context, minutes));
		// Same for minutes: 2147483647 / 60 / 2 * 60 = 1073741820, a multiple of 60, so a
		// defaultMin of 45 lands on a slot showing 45.
		itemIndex = Integer.MAX_VALUE / minutes.length / 2 * minutes.length;
		minutePicker.setCurrentItem(itemIndex+ defaultMin);
		
		okButton = subView.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		
		setContentView(subView);
	}

	@Override
	public final void onClick(View v)
	{
		if (v == okButton)
		{
			if (listener != null)
			{
				// The modulo undoes the start offset: hour index 1073741815 gives 1073741815 % 24
				// = 7.
				listener.onTimeSet(
						hours[hourPicker.getCurrentItem() % hours.length],
						minutes[minutePicker.getCurrentItem() % minutes.length]);
			}
			dismiss();
		}
	}

	public interface TimeSetListener
	{
		void onTimeSet(int hour, int min);
	}
	
}
