// Stand-in for com.lg.lrcview_master.LrcViewUtil of the lrcview (lyric view) library, which no
// package registry serves: only the size of the page indicator dots.
package com.lg.lrcview_master;

import android.content.Context;

public final class LrcViewUtil {

    private LrcViewUtil() {
    }

    /** Side of one page indicator dot in pixels: 6dp. */
    public static int getPointSize(Context context) {
        return (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
