/*
 * Shows the success text from the "tip" extra with a confirm button handled by
 * TakeShortFreeConfirmListener, and sizes the menu to the width of the dialog background drawable.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.iflytek.ringdiyclient.R;

public class TakeShortFreeSuccessDialog extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String tips = intent.getStringExtra("tip");
		setContentView(R.layout.take_short_free_diyring_success);
		TextView successTips = (TextView) findViewById(R.id.religion_device_seting_hit);
		successTips.setText(tips);
		View confirmButton = findViewById(R.id.btn_yes);
		// The listener receives this activity.
		confirmButton.setOnClickListener(new TakeShortFreeConfirmListener(this));
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menu.getLayoutParams();
		Drawable bgDrawable = getResources().getDrawable(R.drawable.setman_dialog_bg);
		// The drawable's intrinsic pixel width becomes the menu width. For example, a 540 px
		// background gives a 540 px wide menu.
		int width = bgDrawable.getIntrinsicWidth();
		lp.width = width;
	}
}
