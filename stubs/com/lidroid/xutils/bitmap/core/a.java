// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): bitmap.core's
// BitmapLoadFrom under its obfuscated name: where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.core;

public enum a {
    MEMORY_CACHE, DISK_CACHE, URI
}
