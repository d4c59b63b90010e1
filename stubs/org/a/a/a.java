// Stand-in for an obfuscated disk cache library (org.a.a), which no package registry serves;
// built on the org.cache.store stand-in. a() clears the cache, b(key) removes one entry.
package org.a.a;

import org.cache.store.CacheStore;

import java.io.File;

public class a extends CacheStore {

	public a(File dir) {
		super(dir);
	}

	public void a() {
		clear();
	}

	public boolean b(String key) {
		return remove(key);
	}
}
