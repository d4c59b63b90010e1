package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: the last MAX_SIZE keywords, newest first, each once; kept in the cache under
 * "keywords_history_searchkey".
 */
public final class KeyWordHistory {

	public static final int MAX_SIZE = 10;
	static final String KEY = "keywords_history_searchkey";

	private static KeyWordHistory sInstance;

	private final ArrayList<SearchKey> mKeys = new ArrayList<SearchKey>();
	private boolean mLoaded;

	private KeyWordHistory() {
	}

	public static synchronized KeyWordHistory getInstance() {
		if (sInstance == null) {
			sInstance = new KeyWordHistory();
		}
		return sInstance;
	}

	/** Reads the stored history (once). */
	public synchronized void postInit() {
		if (mLoaded) {
			return;
		}
		mLoaded = true;
		Object o = CacheForEverHelper.getObject(KEY, null);
		if (o instanceof CacheForEverHelper.ListHistoryHelper) {
			ArrayList<SearchKey> list = ((CacheForEverHelper.ListHistoryHelper) o).mDataList;
			if (list != null) {
				mKeys.clear();
				mKeys.addAll(list);
			}
		}
	}

	/** Puts the keyword first (moving it if it was there) and drops the oldest beyond MAX_SIZE. */
	public synchronized void addKeyWord(SearchKey key) {
		if (key == null || key.keyword == null || key.keyword.trim().length() == 0) {
			return;
		}
		postInit();
		mKeys.remove(key);
		mKeys.add(0, key);
		while (mKeys.size() > MAX_SIZE) {
			mKeys.remove(mKeys.size() - 1);
		}
		save();
	}

	public synchronized void removeKey(SearchKey key) {
		postInit();
		if (mKeys.remove(key)) {
			save();
		}
	}

	public synchronized void clearAll() {
		mKeys.clear();
		mLoaded = true;
		CacheForEverHelper.removeEntry(KEY);
	}

	/** The history, newest first (a copy). */
	public synchronized List<SearchKey> getKeywordHistoryListV2() {
		postInit();
		return new ArrayList<SearchKey>(mKeys);
	}

	private void save() {
		if (mKeys.isEmpty()) {
			CacheForEverHelper.removeEntry(KEY);
		} else {
			CacheForEverHelper.saveSearchHistory(new ArrayList<SearchKey>(mKeys));
		}
	}
}
