// Stand-in for an obfuscated disk cache library (org.a.a), which no package registry serves.
// a(context, name) opens the cache named name in the app's cache directory; a(key) reads,
// a(key, value, seconds) writes (-1 on failure), b(key) removes, and field a clears all via a().
package org.a.a;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

public class a_2 extends a {

	/** The cache itself, under the name the callers use for clearing. */
	public final a a;

	private a_2(File dir) {
		super(dir);
		this.a = this;
	}

	public static a_2 a(Context context, String name) {
		return new a_2(new File(context.getCacheDir(), name));
	}

	public Object a(String key) {
		return get(key);
	}

	public long a(String key, Serializable value, int seconds) {
		return put(key, value, seconds);
	}
}
