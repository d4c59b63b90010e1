/*
 * Holds a page of home resources and the overall time window during which the list is considered
 * current. updateTime drops items without start or end times and recomputes mStartTime and
 * mEndTime from the remaining items. updateList checks that window against the clock and, if it
 * does not cover the current time, checks each item, removing expired ones for network data and
 * rewriting the "key_kuring_tab" cache entry. merge appends another page's items after the
 * base-class merge, and needShowCacheData reports the flag that updateList last set.
 */
package com.iflytek.http.protocol.queryhomeres;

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

public class QueryHomeResResult extends BasePageResult {

	/**
	 * "0" cannot be parsed as a date, so until updateTime sets real times checkIsResultInTime
	 * returns false and updateList checks every item.
	 */
	private String mStartTime = "0";
	
	private String mEndTime = "0";
	
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	private boolean mNeedShowCache = false;

	public QueryHomeResResult() {
		super();
	}

	/**
	 * Returns null for a missing list or a position outside 0 to size-1.
	 */
	public final KuRingResItem getItem(int position) {

		if (this.mKuRingResList != null) {
			if (position < 0 || position >= this.mKuRingResList.size()) {
				return null;
			}
			return this.mKuRingResList.get(position);
		}
		return null;
	}
	
	/**
	 * A linear search that returns the first item whose mResNo equals resNo; a blank resNo or an
	 * empty list gives null.
	 */
	public final KuRingResItem getItem (String resNo) {
		if (!StringUtils.isBlank(resNo) && mKuRingResList != null && mKuRingResList.size() > 0) {
			for (KuRingResItem item : mKuRingResList) {
				if (item != null && resNo.equals(item.mResNo)) {
					return item;
				}
			}
		}
		return null;
	}

	public final int size() {
		return mKuRingResList != null ? mKuRingResList.size() : 0;
	}

	public final boolean isEmpty() {
		return mKuRingResList == null || mKuRingResList.isEmpty();
	}

	@Override
	public void merge(BasePageResult result) {
		super.merge(result);

		// The base merge has already run, but items are not appended when this list is null.
		if (result == null || mKuRingResList == null) {
			return ;
		}

		if (result instanceof QueryHomeResResult)  {
			QueryHomeResResult req = (QueryHomeResResult) result;
			if (req.mKuRingResList != null) {
				mKuRingResList.addAll(req.mKuRingResList);
			}
		}

		return ;
	}
	
	public void updateTime() {
		if (mKuRingResList != null && !mKuRingResList.isEmpty()) {
			boolean first = false;
			
			// Removing the item and then decrementing i keeps the index on the element that
			// shifted into the freed slot; for example, after removing index 2 of 5, the old index
			// 3 is checked next.
			for (int i = 0; i < mKuRingResList.size(); i++) {
				KuRingResItem item = mKuRingResList.get(i);
				if (StringUtils.isBlank(item.mStartTime) || StringUtils.isBlank(item.mEndTime)) {
					mKuRingResList.remove(item);
					// 删除后下一项移到当前位置
					i--;
					continue;
				}
				
				// The first item with both times sets the window; each later item can move a bound
				// depending on DateUtil.isBefore.
				if (first) {
					if (DateUtil.isBefore(timePattern, mStartTime, item.mStartTime)) {
						mStartTime = item.mStartTime;
					}
					
					if (!DateUtil.isBefore(timePattern, mEndTime, item.mEndTime)) {
						mEndTime = item.mEndTime;
					}
				} else {
					mStartTime = item.mStartTime;
					mEndTime = item.mEndTime;
					first = true;
				}
			}
		} else {
			// A null or empty list resets the window to the unparseable "0" values.
			mStartTime = "0";
			mEndTime = "0";
		}
	}

	public boolean needShowCacheData() {
		return mNeedShowCache;
	}

	/**
	 * 检查列表中不在有效期内的数据，有变化时更新缓存
	 * @param isNetData 是否移除不在有效期内的数据
	 * @return 是否有不在有效期内的数据
	 */
	public boolean updateList(boolean isNetData) {
		// If the current time lies inside the stored window, the list is taken as current and
		// nothing is filtered or rewritten.
		boolean hasPassedData = checkIsResultInTime();
		if (hasPassedData) {
			return false;
		}
		
		if (mKuRingResList == null || mKuRingResList.isEmpty()) {
			return false;
		}
		
		boolean hasChanged = false;
		
		Iterator<KuRingResItem> iter = this.mKuRingResList.iterator();
		while (iter.hasNext()) {
			KuRingResItem item = iter.next();
			boolean isDataValued = isDataValued(item);
			if (!isDataValued) {
				// Cached data keeps its expired items, but they still count as a change.
				if (isNetData) {
					iter.remove();
				}
				hasChanged = true;
			}
		}
		
		if (hasChanged) {
			// The entry is removed and written again only if items remain, so a list emptied by
			// filtering leaves no cached entry; updateTime then recomputes the window from the
			// remaining items.
			CacheForEverHelper.removeEntry("key_kuring_tab");
			if (mKuRingResList != null && this.size() > 0) {
				CacheForEverHelper.putWithMemory("key_kuring_tab", this, -1, false);
			}
			updateTime();
		}
		
		// For network data, the cache is shown only when nothing expired; for cached data it is
		// always shown.
		if (isNetData) {
			mNeedShowCache = !hasChanged;
		} else {
			mNeedShowCache = true;
		}
		
		return hasChanged;
	}
	
	/**
	 * True only when both times parse and the current time lies within start to end, with both
	 * ends included; blank or unparseable times count as expired.
	 */
	private boolean isDataValued(KuRingResItem item) {
		boolean isInTime = false;
		if (!StringUtils.isBlank(item.mStartTime)
				&& !StringUtils
						.isBlank(item.mEndTime)) {
			Date currentDate = new Date();// 当前时间
			// A new formatter is created on each call because SimpleDateFormat is not thread-safe
			// to share.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date beginDate = null;
			Date endDate = null;
			try {
				beginDate = format.parse(item.mStartTime);
				endDate = format.parse(item.mEndTime);
				long cTime = currentDate.getTime();
				long bTime = beginDate.getTime();
				long eTime = endDate.getTime();
				if ((cTime >= bTime) && (cTime <= eTime)) {
					isInTime = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isInTime;
	}
	
	/**
	 * Same inclusive check as isDataValued, applied to the list-wide window; a ParseException
	 * leaves the result false.
	 */
	private boolean checkIsResultInTime() {
		boolean isInTime = false;
		if (!StringUtils.isBlank(this.mStartTime)
				&& !StringUtils
						.isBlank(this.mEndTime)) {
			Date currentDate = new Date();// 当前时间
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date beginDate = null;
			Date endDate = null;
			try {
				beginDate = format.parse(this.mStartTime);
				endDate = format.parse(this.mEndTime);
				long cTime = currentDate.getTime();
				long bTime = beginDate.getTime();
				long eTime = endDate.getTime();
				if ((cTime >= bTime) && (cTime <= eTime)) {
					isInTime = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isInTime;
	}

	public ArrayList<KuRingResItem> mKuRingResList;
}
