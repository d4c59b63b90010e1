// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): BitmapLoadCallBack
// under its obfuscated name, told on the main thread when a bitmap for a view has loaded (with the
// display config, its bitmap size g, and where it came from) or failed (with the failure drawable).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.a.g;
import com.lidroid.xutils.bitmap.c_2;

public abstract class a<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, c_2 config, g size,
            com.lidroid.xutils.bitmap.core.a from);

    public abstract void onLoadFailed(T container, String uri, Drawable failed, g size);
}
