/*
 * Holds reference-text data in memory for the process: one category list plus text lists looked up
 * by category id. Replacing the category list with setCatgorys or calling unInit drops every
 * cached text list, so a list put before a category change is gone after it.
 */
package com.iflytek.ringdiyclient.data;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 参考文字的内存缓存：分类列表与各分类（按分类id）已取得的文字列表
 */
public class ReferenceTextManager {

	private static ReferenceTextManager mInstance;

	private QueryTextCategoryListResult mCategoryResult;

	private final Map<String, QueryTextContentListResult> mContentResults = new HashMap<String, QueryTextContentListResult>();

	private ReferenceTextManager() {
	}

	public static synchronized ReferenceTextManager getInstance() {
		if (mInstance == null) {
			mInstance = new ReferenceTextManager();
		}
		return mInstance;
	}

	/**
	 * Unlike the other accessors this is not synchronized; it returns null until a category list
	 * is set.
	 */
	public QueryTextCategoryListResult getTextCategoryListResult() {
		return mCategoryResult;
	}

	/** 分类列表换了，已缓存的各分类文字一并作废 */
	public synchronized void setCatgorys(QueryTextCategoryListResult result) {
		mCategoryResult = result;
		mContentResults.clear();
	}

	public synchronized QueryTextContentListResult getContentListResult(String categoryId) {
		return mContentResults.get(categoryId);
	}

	/**
	 * A second put for the same category id replaces the earlier list.
	 */
	public synchronized void put(String categoryId, QueryTextContentListResult result) {
		mContentResults.put(categoryId, result);
	}

	public synchronized void unInit() {
		mCategoryResult = null;
		mContentResults.clear();
	}
}
