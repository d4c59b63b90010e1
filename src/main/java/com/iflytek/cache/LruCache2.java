/*
 * Keeps at most 99 non-null entries in least-recently-used order: the LinkedHashMap is
 * access-ordered, so each get or put moves a key to the tail, and trimming evicts from the head.
 */
package com.iflytek.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache2<K, V> {
	private final LinkedHashMap<K, V> map;

	private int maxSize = 100;

	private int size;
	private int putCount;
	private int hitCount;
	private int missCount;

	public LruCache2() {
		map = new LinkedHashMap<K, V>(0, 0.75f, true);
	}

	public final V put(K k, V v) {
		if (null == k || null == v) {
			throw new NullPointerException(
					"null == key || null == value");
		}

		V previous;
		synchronized (this) {
			putCount++;
			// Size is counted up first and then undone when the key already existed, so replacing
			// a value leaves size unchanged.
			size++;
			previous = map.put(k, v);
			if (previous != null) {
				size--;
			}
		}

		trimToSize(maxSize);
		return previous;
	}

	public final V get(K key) {
		if (null == key) {
			throw new NullPointerException("key == null");
		}

		V mapValue;
		synchronized (this) {
			mapValue = map.get(key);
			if (mapValue != null) {
				hitCount++;
				return mapValue;
			}
			missCount++;
		}

		return null;
	}

	private void trimToSize(int maxSize) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(
					"." + "sizeOf"
							+ "() is reporting inconsistent results!");
				}

				// evicts while the size has reached the limit
				if (size < maxSize || map.isEmpty()) {
					break;
				}

				Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove(key);
				size--;
			}
		}
	}

	
}
