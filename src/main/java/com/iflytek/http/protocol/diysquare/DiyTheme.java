/*
 * Describes one DIY theme, either bound by fastjson through the JSONField names or built from a
 * JSONObject by the second constructor, which reads the same seven keys. It is serializable.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DiyTheme implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3563960657388719085L;

	@JSONField(name = "no")
	/** DIY主题ID */
	public String id;

	@JSONField(name = "name")
	/** 主题名称 */
	public String name;

	@JSONField(name = "covimg")
	/** 封面图标URL */
	public String coverImgUrl;

	@JSONField(name = "detimg")
	/** 详情封面图片URL */
	public String detialImgUrl;

	@JSONField(name = "desc")
	/** 封面底部描述 */
	public String desc;

	@JSONField(name = "covtype")
	/** 封面类型 */
	public String covType;

	@JSONField(name = "dettype")
	/** 详情页页面类型 */
	public String detType;

	/**
	 * fastjson can use this no-argument constructor and then fill the fields by their annotated
	 * names.
	 */
	public DiyTheme() {

	}

	/**
	 * Keys missing from object leave their fields null, and object itself must be non-null.
	 */
	public DiyTheme(JSONObject object) {
		if (object.containsKey("no")) {
			id = object.getString("no");
		}
		if (object.containsKey("name")) {
			name = object.getString("name");
		}
		if (object.containsKey("covimg")) {
			coverImgUrl = object.getString("covimg");
		}
		if (object.containsKey("detimg")) {
			detialImgUrl = object.getString("detimg");
		}
		if (object.containsKey("desc")) {
			desc = object.getString("desc");
		}
		if (object.containsKey("covtype")) {
			covType = object.getString("covtype");
		}
		if (object.containsKey("dettype")) {
			detType = object.getString("dettype");
		}
	}
}
