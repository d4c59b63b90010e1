/*
 * Converts dp and sp to whole pixels and reports the screen size. Each value comes from the
 * display metrics of the given context's resources, so the context must not be null.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixel conversion and screen size, from the context's display metrics.
 */
public class DisplayUtil {

    public static int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue, Context context) {
        return dip2px(dpValue, context);
    }

    public static int dpToPx(float dpValue, Context context) {
        return dip2px(dpValue, context);
    }

    public static int sp2px(float spValue, Context context) {
        // scaledDensity includes the user's font size setting, so the same sp value gives more
        // pixels with larger system fonts.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
