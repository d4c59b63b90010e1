/*
 * Holds the latest featured ring list, category list and per-category ring lists in one
 * process-wide instance that getInstance creates on first call, so screens can reuse results. Each
 * save replaces the previous value, and getters return null until a save.
 */
package com.iflytek.ringdiyclient.finering;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.HashMap;

public class FineRingCache {
	private static FineRingCache mInstance = null;
	
	private QueryRingResListResult mFeaturedResult = null;
	private QueryCategoryResult mCategoryResult = null;
	/**
	 * Keyed by category id; saving an id again overwrites its entry, and looking up an unsaved id
	 * yields null.
	 */
	private HashMap<String, QueryRingResListResult> mHashMap = new HashMap<String, QueryRingResListResult>();
	
	public static FineRingCache getInstance(){
		if(null == mInstance){
			mInstance = new FineRingCache();
		}
		return mInstance;
	}
	
	public void saveFeaturedResult(QueryRingResListResult result){
		mFeaturedResult = result;
	}
	
	public QueryRingResListResult getFeaturedResult(){
		return mFeaturedResult;
	}
	
	public void saveCategoryResult(QueryCategoryResult result){
		mCategoryResult = result;
	}
	
	public QueryCategoryResult getCategoryResult(){
		return mCategoryResult;
	}
	
	public void saveRingResListResult(String categoryId, QueryRingResListResult result){
		mHashMap.put(categoryId, result);
	}
	
	public QueryRingResListResult getRingResListResult(String categoryId){
		QueryRingResListResult result = null;
		try {
			result = mHashMap.get(categoryId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
