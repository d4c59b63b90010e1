/*
 * Holds the ring categories of one reply, each a serializable Category with an id and a name; the
 * list starts empty.
 */
package com.iflytek.http.protocol.queryringcategory;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 铃声分类列表: 每个分类有编号和名称
 */
public class QueryRingCategoryResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public List<Category> mCategories = new ArrayList<Category>();

	public static class Category implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
	}
}
