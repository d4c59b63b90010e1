/*
 * Logs that the theme needs no change when the given activity is a RecommendColorRingActivity or a
 * KuRingDetailActivity; for any other activity, or null, nothing happens.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RecommendColorRingActivity;

/**
 * 主题
 */
public final class ActivityThemeUtil {

    @SuppressLint("NewApi")
	public static void logThemeSkip(Activity activity){
    	       if (activity instanceof RecommendColorRingActivity
    	    		   || activity instanceof KuRingDetailActivity) {
    	         LogUtils.log("jdoe", "不用修改theme");
    	       }
    }

}
