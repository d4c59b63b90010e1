/*
 * Fresco postprocessor that blurs each incoming bitmap in place through FastBlurUtil.doBlur, using
 * the constructor's radius raised to at least 1.
 */
package com.iflytek.lib.basefunction.fresco;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.iflytek.lib.utility.FastBlurUtil;

public class KuyinBlurPostProcessor extends BasePostprocessor {

	private float mBlurSize;

	/**
	 * @param blurSize
	 *            blur radius, values below 1 are raised to 1
	 */
	public KuyinBlurPostProcessor(float blurSize) {
		mBlurSize = blurSize;
		if(mBlurSize < 1){
			mBlurSize = 1;
		}
	}

	@Override
	public void process(Bitmap inputBitmap) {
		// The int cast truncates, so a radius of 2.9 blurs with 2.
		FastBlurUtil.doBlur(inputBitmap, (int)mBlurSize, true);
	}
}
