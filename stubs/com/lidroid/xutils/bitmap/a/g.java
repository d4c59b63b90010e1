// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): bitmap.core.BitmapSize
// under its obfuscated name; the largest width and height a loaded bitmap is scaled down to.
package com.lidroid.xutils.bitmap.a;

public class g {
    public final int width;
    public final int height;

    public g(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
