/*
 * Shows the recommended color ring screen full size by hosting a RecommendColorRingEntity fragment
 * in the root layout. The launching intent's key_catch_cancel_times extra (true when absent) and
 * tag_loc extra are copied into the fragment's arguments, and key presses go to the fragment
 * before normal handling.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.RecommendColorRingEntity;
import com.iflytek.utility.EventLogger;

public class RecommendColorRingActivity extends AnimationActivity
{

	private RecommendColorRingEntity colorRingEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_container);

		// 设置全屏显示 start
		Window window = getWindow();
		WindowManager.LayoutParams wparm = window.getAttributes();
		// Both window dimensions fill the screen, and the decor padding is removed so the content
		// reaches the edges.
		wparm.width = WindowManager.LayoutParams.MATCH_PARENT;
		wparm.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.getDecorView().setPadding(0, 0, 0, 0);
		// end

		// 启动log统计
		EventLogger.onEvent(this, "recommend_colorring_clip_show_times");
		colorRingEntity = new RecommendColorRingEntity();
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = new Bundle();
			boolean bcatch = intent.getBooleanExtra(
					"key_catch_cancel_times", true);
			String strLoc = intent.getStringExtra("tag_loc");
			bundle.putBoolean("key_catch_cancel_times", bcatch);
			bundle.putString("tag_loc", strLoc);
			colorRingEntity.setArguments(bundle);

		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.root_layout, colorRingEntity);
		// Allows the commit even after the activity's state has been saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(colorRingEntity != null)
		{
			// The fragment's return value is ignored, so the key always reaches the default
			// handling too.
			colorRingEntity.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}
}
