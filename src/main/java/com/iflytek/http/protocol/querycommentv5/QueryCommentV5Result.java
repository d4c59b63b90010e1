/*
 * Holds a page of comments and supports list paging. merge appends the comments of a later page
 * after the base-class merge. getHeight estimates the pixel height needed to show every comment
 * plus one fixed extra row.
 */
package com.iflytek.http.protocol.querycommentv5;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryCommentV5Result extends BasePageResult {

	public List<CommentItem> mCommentList = new ArrayList<CommentItem>();

	public QueryCommentV5Result() {
	}

	public int size() {
		return mCommentList != null ? mCommentList.size() : 0;
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public CommentItem getItem(int index) {
		if (mCommentList != null && index >= 0 && index < mCommentList.size()) {
			return mCommentList.get(index);
		}
		return null;
	}

	/**
	 * Unlike getItem, the index is not checked here, so List.add throws IndexOutOfBoundsException
	 * for an index below 0 or above size.
	 */
	public boolean addItem(int index, CommentItem item) {
		if (mCommentList != null) {
			mCommentList.add(index,item);
			return true;
		}
		return false;
	}

	@Override
	public void merge(BasePageResult base) {
		super.merge(base);
		// Only comments from another QueryCommentV5Result are appended, while other result types
		// still receive the base-class merge.
		if (base != null && mCommentList != null
				&& base instanceof QueryCommentV5Result) {
			mCommentList.addAll(((QueryCommentV5Result) base).mCommentList);
		}
	}

	/**
	 * Each comment takes 65dp when it has neither a small image nor a ring item, and 140dp
	 * otherwise. It then gets 22dp per recommendation row, plus one extra row when all
	 * recommendations are shown from mRecomResult. For example, a text-only comment showing all 3
	 * recommendations takes 65 + 4 × 22 = 153dp.
	 */
	public int getHeight(Context context) {
		int height = 0;

		for (CommentItem commentItem : mCommentList) {
			int listHeight = 0;
			// 增加评论高度
			if (StringUtils.isBlank((CharSequence) commentItem.mSImgUrl) && commentItem.mRingItem == null) {
				listHeight = DensityUtils.dip2px(65f, context);
			} else {
				listHeight = DensityUtils.dip2px(140f, context);
			}
			if (commentItem.mShowAllRecom && commentItem.mRecomResult != null) {
				listHeight += (commentItem.mRecomResult.size() + 1)
						* DensityUtils.dip2px(22f, context);
			} else if (commentItem.mRecomList != null) {
				listHeight += (commentItem.mRecomList.size()) * DensityUtils.dip2px(22f, context);
			}
			height += listHeight;
		}
		// Another 65dp is added once after the loop, so an empty list still yields 65dp.
		height = height + DensityUtils.dip2px(65f, context);


		return height;
	}
}
