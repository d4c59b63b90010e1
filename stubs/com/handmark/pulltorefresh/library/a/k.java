// Stand-in for com.handmark.pulltorefresh.library.a.k (short-named view helper of the customised
// Android-PullToRefresh, not served by any registry): sets a view's background drawable.
package com.handmark.pulltorefresh.library.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public class k {

    public static void a(View view, Drawable background) {
        view.setBackground(background);
    }
}
