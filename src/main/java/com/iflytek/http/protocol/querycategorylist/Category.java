/*
 * Models a recommended category built from one JSON object, with its child columns and an optional
 * time window. The constructor copies only the keys that are present and turns each element of
 * "cols" into a Column. updateDataList checks each column's own window through
 * checkIsResultInTime, can remove expired columns, and sets mNeedShowCache.
 * QueryCategoryListResult.updateList calls it before display.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 推荐栏目对象
 */
public class Category implements Serializable {
	private static final long serialVersionUID = -1791481219240020345L;
	/**
	 * 类别id
	 */
	public String id;
	/**
	 * 类别名称
	 */
	public String name;

	public int colnum;
	public ArrayList<Column> cols;

	public String starttime;
	public String endtime;

	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 是否显示缓存数据列表，如果列表需要更新为缓存数据时为true
	 */
	private boolean mNeedShowCache = false;

	public Category() {
	}

	public Category(JSONObject jobjCell) {
		if (jobjCell.containsKey("id")) {
			id = jobjCell.getString("id");
		}
		if (jobjCell.containsKey("name")) {
			name = jobjCell.getString("name");
		}
		if (jobjCell.containsKey("colnum")) {
			// The string value goes through NumberParser with 0 passed as the fallback argument.
			colnum = NumberParser.parseInt(jobjCell.getString("colnum"), 0);
		}
		if (jobjCell.containsKey("stime")) {
			starttime = jobjCell.getString("stime");
		}
		if (jobjCell.containsKey("etime")) {
			endtime = jobjCell.getString("etime");
		}
		// cols stays null when the key is missing or its value is null. Each element is cast to
		// JSONObject, so a non-object element throws ClassCastException.
		if (jobjCell.containsKey("cols")) {
			JSONArray jarryColumns = jobjCell.getJSONArray("cols");
			if (jarryColumns != null) {
				cols = new ArrayList<Column>();
				for (Object jobColumn : jarryColumns) {
					Column column = new Column((JSONObject) jobColumn);
					cols.add(column);
				}
			}
		}
	}

	public boolean needShowCacheData() {
		return mNeedShowCache;
	}

	/**
	 * 在展示Category对象之前调用.<br/>
	 * 同一栏目内的各个分类如果均在有效期内则无需更新列表，返回false；<br/>
	 * 有任意一项不在有效期内时则认为有数据更新，返回true。
	 * 
	 * @param needFilter
	 *            是否需要对结果进行过滤，如果false，则需要显示的数据是最新的原始结果
	 * @return boolean true—结果有数据更新，false—无数据更新.
	 */
	public boolean updateDataList(boolean needFilter) {
		boolean result = false;
		boolean resultHasChanged = false;
		// With no columns the method returns false and leaves mNeedShowCache as it was.
		if (cols == null || cols.isEmpty()) {
			resultHasChanged = false;
		} else {
			for (Iterator<Column> itert = cols.iterator(); itert.hasNext();) {
				Column subcate = itert.next();

				if (false == checkIsResultInTime(subcate)) {
					// 如果不在有效期内则进行过滤
					if (needFilter) {
						// Removing through the iterator keeps the loop valid while the list
						// shrinks.
						itert.remove();
					}

					resultHasChanged = true;
				}
			}

			// Example with three columns, one expired: needFilter true removes it, returns true
			// and sets mNeedShowCache false. needFilter false keeps all three, still returns true,
			// and sets mNeedShowCache true.
			if (needFilter) {
				mNeedShowCache = !resultHasChanged;
			} else {
				mNeedShowCache = true;
			}
		}

		result = resultHasChanged;
		return result;
	}

	/**
	 * 没有设置起止时间的子项视为在有效期内
	 */
	private boolean checkIsResultInTime(Column data) {
		boolean result = false;

		// 检查结果集是否在有效期内
		boolean resultInTimeFlag = true;
		// Both times must be present; a column missing either one is always in time. The window
		// includes both ends, and a time string that fails to parse makes the column out of time.
		if (true != StringUtils.isBlank(data.starttime)
				&& true != StringUtils.isBlank(data.endtime)) {
			Date currentDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
					Locale.getDefault());

			try {
				Date startTime = sdf.parse(data.starttime);
				Date endTime = sdf.parse(data.endtime);
				long time = currentDate.getTime();
				if (time < startTime.getTime() || time > endTime.getTime()) {
					resultInTimeFlag = false;
				}

			} catch (ParseException e) {
				e.printStackTrace();
				resultInTimeFlag = false;
			}
		}

		result = resultInTimeFlag;
		return result;
	}
}
