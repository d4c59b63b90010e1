// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): BitmapDisplayConfig
// under its obfuscated name: a = max bitmap size, c = drawable shown while loading, d = drawable
// shown when loading failed.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.a.g;

public class c_2 {
    public g a;
    public Drawable c;
    public Drawable d;
}
