/*
 * Holds the parsed category list together with one validity window, mStartTime and mEndTime, built
 * from the categories' own times. updateTime drops categories lacking either time and rebuilds the
 * window. updateList checks the window and each category and can prune them. On any change it
 * rewrites the persistent cache entry and calls updateTime again. mNeedShowCache records whether
 * the cached list can be shown. updateTime has to run before updateList, as the parser does.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 我的推荐结果
 */
public class QueryCategoryListResult extends BasePageResult {
	private static final long serialVersionUID = -2008071638819578369L;
	public ArrayList<Category> cats;
	/**
	 * "0" means no window yet. It does not match timePattern, so checkIsResultInTime reports out
	 * of time while it stays.
	 */
	public String mStartTime = "0";
	public String mEndTime = "0";
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	private boolean mNeedShowCache = false;

	public int size() {
		return cats != null ? cats.size() : 0;
	}

	/**
	 * 将列表子项更新追到原来的列表
	 */
	public void addList(ArrayList<Category> subCateList) {
		// A null argument is ignored. Appended items are taken as they are, and the window is not
		// recomputed until updateTime runs.
		if (null != subCateList) {
			if (cats == null) {
				cats = new ArrayList<Category>();
			}
			cats.addAll(subCateList);
		}
	}

	public boolean isEmpty() {
		return cats == null || cats.isEmpty();
	}

	public void updateTime() {
		if (cats != null && !cats.isEmpty()) {
			boolean result = false;
			// The first timed category sets both ends. After that, mStartTime is replaced when
			// DateUtil.isBefore(pattern, current, candidate) holds, and mEndTime is replaced when
			// it does not.
			for (int index = 0; index < cats.size(); index++) {
				// 过滤无效的数据
				Category data = cats.get(index);
				if (true != StringUtils.isBlank(data.starttime)
						&& true != StringUtils.isBlank(data.endtime)) {
					if (true == result) {
						if (DateUtil.isBefore(timePattern, mStartTime,
								data.starttime)) {
							mStartTime = data.starttime;
						}

						if (DateUtil.isBefore(timePattern, mEndTime,
								data.endtime)) {
						} else {
							mEndTime = data.endtime;
						}
					} else {
						mStartTime = data.starttime;
						mEndTime = data.endtime;
						result = true;
					}
				} else {
					// Removal shifts later items left, so index-- makes the loop look at the same
					// slot again. Example [A untimed, B]: A is removed at 0, index drops to -1 and
					// then rises to 0, reaching B.
					cats.remove(data);
					index--;
				}
			}
		} else {
			mStartTime = "0";
			mEndTime = "0";
		}
	}

	public boolean needShowCacheData() {
		return mNeedShowCache;
	}

	/**
	 * 在展示数据之前调用.<br/>
	 * 同一类列表如果均没有更新则无需更新列表，返回false；<br/>
	 * 有任意一项更新时则认为有数据更新，返回true
	 * 
	 * @param needFilter
	 *            是否需要对结果进行过滤，如果false，则需要显示的数据是最新的原始结果
	 * @return 结果有数据更新返回true，无数据更新返回false
	 */
	public boolean updateList(boolean needFilter) {
		boolean result = false;
		boolean resultHasChanged = false;

		// With an empty list the method returns false, writes no cache, and leaves mNeedShowCache
		// unchanged.
		if (cats == null || cats.isEmpty()) {
		} else {
			// 检查结果集是否在有效期内
			resultHasChanged = !checkIsResultInTime();

			for (Iterator<Category> itert = cats.iterator(); itert.hasNext();) {
				Category cate = itert.next();
				// Unlike columns, a category missing either time counts as invalid and is dropped
				// when needFilter is true.
				if (false == isDataValued(cate)) {
					if (needFilter) {
						resultHasChanged = true;
						itert.remove();
						continue;
					}
					resultHasChanged = true;
				} else {
					// The category is removed when it reports a change, has no columns left and
					// has colnum at most 6. This happens even when needFilter is false.
					if (cate.updateDataList(needFilter)) {
						if ((cate.cols == null || cate.cols.isEmpty())
								&& cate.colnum <= 6) {
							itert.remove();
						}
						resultHasChanged = true;
					}
				}
			}

			// 结果有变化时更新缓存并重新计算有效期
			if (resultHasChanged) {
				// The old entry is removed before this object is saved. updateTime then drops any
				// untimed categories still left and rebuilds the window.
				CacheForEverHelper
						.removeEntry("key_category_result");
				CacheForEverHelper.saveCategoryResult(this);
				updateTime();
			}

			// Cached data is hidden only when filtering was requested and something changed.
			mNeedShowCache = !(needFilter && resultHasChanged);
		}

		result = resultHasChanged;
		return result;
	}

	/**
	 * 检查单个栏目是否在有效期内
	 */
	private boolean isDataValued(Category cate) {
		boolean result = false;

		// 检查结果集是否在有效期内
		boolean resultInTimeFlag = false;
		if (true != StringUtils.isBlank(cate.starttime)
				&& true != StringUtils.isBlank(cate.endtime)) {
			Date currentDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
					Locale.getDefault());

			try {
				Date startTime = sdf.parse(cate.starttime);
				Date endTime = sdf.parse(cate.endtime);
				long time = currentDate.getTime();
				// The window includes both ends. Blank or unparseable times leave the flag false.
				if (time >= startTime.getTime() && time <= endTime.getTime()) {
					resultInTimeFlag = true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		result = resultInTimeFlag;
		return result;
	}

	private boolean checkIsResultInTime() {
		boolean result = false;

		// 检查结果集是否在有效期内
		boolean resultInTimeFlag = false;
		if (true != StringUtils.isBlank(mStartTime)
				&& true != StringUtils.isBlank(mEndTime)) {
			Date currentDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
					Locale.getDefault());

			try {
				Date startTime = sdf.parse(mStartTime);
				Date endTime = sdf.parse(mEndTime);
				long time = currentDate.getTime();
				if (time >= startTime.getTime() && time <= endTime.getTime()) {
					resultInTimeFlag = true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		result = resultInTimeFlag;
		return result;
	}
}
