/*
 * Holds the columns of a column-list reply and filters them by time window. A column counts as
 * current only when both its start and end time parse in the "yyyy-MM-dd HH:mm:ss" pattern and the
 * device clock falls between them. updateDataList reports those that are not current and can
 * optionally drop them.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryColumnListResult extends BasePageResult {

	private static final long serialVersionUID = -1503409631214342041L;

	/**
	 * Stays null until a parser or addList fills it, and size and isEmpty treat null as empty.
	 */
	public ArrayList<Column> cols;

	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	public int size() {
		return cols != null ? cols.size() : 0;
	}
  
	/**
	 * Appends in order without removing duplicates. A null argument is ignored, and the list is
	 * created on first use.
	 */
	public void addList( ArrayList<Column> v) {
		if (v != null) {
			if (cols == null){
				cols = new ArrayList<Column>();
			}
			cols.addAll(v);
		}
	}

	public boolean isEmpty() {
		return cols == null || cols.isEmpty();
	}

	/**
	 * 返回是否有不在有效期内的栏目；delete 为 true 时将其移除
	 */
	public boolean updateDataList(boolean delete) {
		boolean change = false;
		if (cols != null && !cols.isEmpty()) {
			// Removal goes through the iterator so entries can be dropped while the list is being
			// walked without a ConcurrentModificationException.
			Iterator<Column> it = cols.iterator();
			while (it.hasNext()) {
				Column col = it.next();
				if (!checkIsResultInTime(col)) {
					change = true;
					if (delete) {
						it.remove();
					}
				}
			}
		}
		return change;
	}

	/**
	 * Blank or unparsable times count as out of window. Both bounds are inclusive, so a current
	 * time exactly equal to the end time is still in time.
	 */
	private boolean checkIsResultInTime(Column col) {
		if (StringUtils.isBlank((CharSequence) col.starttime)
				|| StringUtils.isBlank((CharSequence) col.endtime)) {
			return false;
		}

		Date now = new Date();
		// A new formatter is built on each call, and it parses in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
				Locale.getDefault());
		try {
			Date start = sdf.parse(col.starttime);
			Date end = sdf.parse(col.endtime);
			long nowtime = now.getTime();
			if (nowtime < start.getTime() || nowtime > end.getTime()) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
