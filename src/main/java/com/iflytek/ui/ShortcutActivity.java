/*
 * Shows a splash image, then hands control to ShortcutHandler. The handler gets message 0 at once
 * when the play list has items, or message 1 after 3000 ms when it is empty. startActivityWithAnim
 * starts another screen with a custom transition.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.iflytek.control.BitmapMgr;
import com.iflytek.control.BitmapMgr.EBitmap;
import com.iflytek.ringdiyclient.R;

public class ShortcutActivity extends Activity {
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringpreview);
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		Bitmap bitmap = BitmapMgr.loadBitmap(this, "drawable/splash_bg.jpg", EBitmap.RGB_565);
		ImageView background = (ImageView) findViewById(R.id.prevbgimagview);
		background.setImageBitmap(bitmap);
		
		// 列表非空时立即处理，否则延迟3秒
		final PlayListManager dm = PlayListManager.getInstance();
		boolean canPlay = !dm.playList.isEmpty();
		if (canPlay) {
			// Message 0 with no delay: the play list already has entries.
			handler.sendEmptyMessageDelayed(0, 0);
		} else {
			// Message 1 after 3000 ms: the play list is empty.
			handler.sendEmptyMessageDelayed(1, 3000);
		}
	}
	
	/**
	 * Field initializers run before onCreate's body, so the handler exists when onCreate posts to
	 * it.
	 */
	private Handler handler = new ShortcutHandler(this, this);
	
	public final void startActivityWithAnim(Intent intent) {
		// Marks the started activity with -1 under "r_finish_anim_id".
		intent.putExtra("r_finish_anim_id", -1);
		super.startActivity(intent);
		// Called right after startActivity so the transition applies to this launch; in_anim is
		// the enter animation.
		this.overridePendingTransition(R.anim.in_anim, 2131034118);
	}
}
