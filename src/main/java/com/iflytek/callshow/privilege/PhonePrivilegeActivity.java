/*
 * Shows a tip screen whose text comes from the intent extra keyed by TIP_TEXT, which startActivity
 * sets. Both buttons call showPriliege and then finish the activity, and the no-tip button first
 * saves a no-tip state through AppTools. showPriliege opens the MIUI permission manager only on a
 * MIUI ROM where the float-window op is not allowed. The screen is held in portrait, and from
 * Jelly Bean on a touch outside it does not close it.
 */
package com.iflytek.callshow.privilege;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.callshow.R;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.utils.RomUtils;

public class PhonePrivilegeActivity extends FragmentActivity
{
	private static final String TIP_TEXT = "TipText";
	
	private String tipString = "";
	/** 提示内容的控件 */
	private TextView tipTextView = null;
	/** 不再提示的button */
	private Button noTipButton = null;
	/** 已经知道，关闭窗口button */
	private Button closeBtn = null;

	public static void startActivity(Context context, String tipText)
	{
		Intent intent = new Intent(context, PhonePrivilegeActivity.class);
		// REORDER_TO_FRONT brings a running instance forward instead of stacking a new one, and
		// onCreate does not run again then, so a new tip text is not read.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putString(TIP_TEXT, tipText);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_privilege);

		Intent intent = getIntent();
		// A missing extra gives null, which is then set on the tip view.
		tipString = intent.getStringExtra(TIP_TEXT);
		initView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			setFinishOnTouchOutside(false);
		}
		
	}
	

    @Override
    public void onResume() {
    	super.onResume();
        // This is checked on every resume, so the screen returns to portrait if the requested
        // orientation has changed.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

	private void initView()
	{
		tipTextView = (TextView) findViewById(R.id.show_tip);
		tipTextView.setText(tipString);

		noTipButton = (Button) findViewById(R.id.no_tip);
		noTipButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppTools.saveNoTipState();
				showPriliege();
				finish();
			}
		});
		closeBtn = (Button) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPriliege();
				finish();
			}
		});
	}

	final void showPriliege() {
		// On any other ROM, or when the op is already allowed, this does nothing, and the caller
		// still finishes.
		if (RomUtils.isMiuiRom() && !RomUtils.isMiuiFloatWindowOpAllowed(this)) {
			PermissionGuidanceUtil.openMiuiPermissionMgr(this);
		}
	}
}
