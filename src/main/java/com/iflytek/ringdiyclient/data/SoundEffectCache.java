/*
 * Holds sound-effect data in memory for the process: the category list plus sound lists keyed by
 * category id. setCatgorys empties the per-category map, so lists cached under the old categories
 * are lost, and put with an existing id replaces its list.
 */
package com.iflytek.ringdiyclient.data;

import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效的内存缓存：音效分类列表与各分类（按分类id）已取得的音效列表
 */
public class SoundEffectCache {

	private static SoundEffectCache mInstance;

	private QuerySoundCategoryResult mCategoryResult;

	private final Map<String, QuerySoundListResult> mContentResults = new HashMap<String, QuerySoundListResult>();

	private SoundEffectCache() {
	}

	public static synchronized SoundEffectCache getInstance() {
		if (mInstance == null) {
			mInstance = new SoundEffectCache();
		}
		return mInstance;
	}

	/**
	 * Unlike the other accessors this is not synchronized; it returns null until setCatgorys is
	 * called.
	 */
	public QuerySoundCategoryResult getSoundCategoryListResult() {
		return mCategoryResult;
	}

	/** 分类列表换了，已缓存的各分类音效一并作废 */
	public synchronized void setCatgorys(QuerySoundCategoryResult result) {
		mCategoryResult = result;
		mContentResults.clear();
	}

	public synchronized QuerySoundListResult getContentListResult(String categoryId) {
		return mContentResults.get(categoryId);
	}

	public synchronized void put(String categoryId, QuerySoundListResult result) {
		mContentResults.put(categoryId, result);
	}
}
