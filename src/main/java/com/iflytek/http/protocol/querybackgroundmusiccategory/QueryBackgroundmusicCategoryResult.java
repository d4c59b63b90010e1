/*
 * Holds one page of background-music categories and folds later pages into it. addCategory appends
 * one category at a time, and merge takes another result's categories only when that result is the
 * same type, is non-null, is non-empty and has a higher page index.
 */
package com.iflytek.http.protocol.querybackgroundmusiccategory;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querybackgroundmusics.Category;

import java.util.ArrayList;
import java.util.List;

public class QueryBackgroundmusicCategoryResult extends BasePageResult {
	private static final long serialVersionUID = 1L;
	private List mCategoryList = new ArrayList();

	/** 背景音乐分类列表 */
	public List getCategoryList() {
		return mCategoryList;
	}

	public void addCategory(Category category) {
		mCategoryList.add(category);
	}

	public boolean isEmpty() {
		return (mCategoryList == null) || (mCategoryList.isEmpty());
	}

	@Override
	public void merge(BasePageResult result) {
		if (result == null || !(result instanceof QueryBackgroundmusicCategoryResult)) {
			return;
		}
		QueryBackgroundmusicCategoryResult ringResult = (QueryBackgroundmusicCategoryResult) result;
		// An empty page, or one at or below the current index, is ignored before the base merge
		// runs, so merging page 2 twice, or page 1 into page 2, adds nothing.
		if (ringResult.getCategoryList().size() > 0 && result.getPageIndex() > getPageIndex()) {
			super.merge(result);
			mCategoryList.addAll(ringResult.getCategoryList());
		}
	}
}
