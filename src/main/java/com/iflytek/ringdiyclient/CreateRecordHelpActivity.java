/*
 * Loads two help images from the app's assets into bitmaps and shows them as two swipeable
 * full-screen pages of a ViewPager. The bitmaps are decoded in onCreate and handed to the
 * ImageViews. They are recycled through releaseBitmap when decoding fails or when the activity is
 * destroyed.
 */
package com.iflytek.ringdiyclient;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Record help
 */
public class CreateRecordHelpActivity extends CustomBaseActivity {

	/**
	 * Decoded from assets in onCreate and owned by this activity; releaseBitmap recycles it and
	 * sets it back to null.
	 */
	private Bitmap mHelp01Bitmap;
	private Bitmap mHelp02Bitmap;
	
	private ImageView mHelp01IV;   //!< help page 01
	private ImageView mHelp02IV;   //!< help page 02
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCenterView(R.layout.record_help);
		setMenuActTitle(R.string.help);
		
		AssetManager mgr = getAssets();
		InputStream is = null;
		
		// If either decode throws or runs out of memory, the catches below recycle whatever was
		// already decoded and close the screen, so the pager is never built with a missing page.
		try {
			is = mgr.open("drawable/record_help1.png");
			mHelp01Bitmap = BitmapFactory.decodeStream(is);
			is.close();
			
			is = mgr.open("drawable/record_help2.png");
			mHelp02Bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			releaseBitmap();
			finish();
			return ;
		} catch (OutOfMemoryError oom) {
			releaseBitmap();
			finish();
			return ;
		} finally {
			// Covers the case where open succeeded but decoding threw before the stream's own
			// close ran.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
		
		ViewPager pager = (ViewPager) findViewById(R.id.record_help_layout);
		List<View> pageViews = new ArrayList<View>();
		
		mHelp01IV = new ImageView(CreateRecordHelpActivity.this);
		mHelp01IV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mHelp01IV.setImageBitmap(mHelp01Bitmap);
		// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
		mHelp01IV.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mHelp02IV = new ImageView(CreateRecordHelpActivity.this);
		mHelp02IV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mHelp02IV.setImageBitmap(mHelp02Bitmap);
		mHelp02IV.setScaleType(ImageView.ScaleType.FIT_XY);
		
		pageViews.add(mHelp01IV);
		pageViews.add(mHelp02IV);
		
		MyPagerAdapter adapter = new MyPagerAdapter(pageViews);
		pager.setAdapter(adapter);
		
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
		releaseBitmap();
	}
	
	/**
	 * The null checks let this run more than once, as when a failed onCreate has already released
	 * the bitmaps and onDestroy calls it again.
	 */
	private void releaseBitmap() {
		
		if (mHelp01Bitmap != null) {
			mHelp01Bitmap.recycle();
			mHelp01Bitmap = null;
		}
		
		if (mHelp02Bitmap != null) {
			mHelp02Bitmap.recycle();
			mHelp02Bitmap = null;
		}
		
	}
	
}
