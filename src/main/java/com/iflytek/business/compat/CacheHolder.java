/*
 * Keeps a mutable map of string keys to named entries whose counts start at zero.
 */
package com.iflytek.business.compat;

import java.util.HashMap;
import java.util.Map;

public final class CacheHolder {
	public Map<String, Entry> entries = new HashMap<String, Entry>();
	
	/**
	 * Non-static inner class, so each Entry needs an enclosing CacheHolder instance to be created.
	 */
	public final class Entry{
		public long count = 0;
		public String name;
	
		public Entry(String name) {
			this.name = name;
			this.count= 0;
		}
	}
}
