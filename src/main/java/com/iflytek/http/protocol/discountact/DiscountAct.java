/*
 * Holds one discount offer that fastjson binds from JSON through the JSONField names, and tells
 * whether the offer is usable.
 */
package com.iflytek.http.protocol.discountact;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 优惠活动Bean
 * 
 */
public final class DiscountAct {
	public DiscountAct() {
	}

	@JSONField(name = "id")
	/** 活动ID */
	public String id;

	@JSONField(name = "title")
	/** 标题 */
	public String title;

	/**
	 * type, originPrice and price start at -1, so any of them missing from the JSON keeps isValid
	 * false. For example, type 1, originp 600 and price 300 is valid, but the same offer with
	 * price absent is not.
	 */
	@JSONField(name = "type")
	/** 原价类型，取值0或1 */
	public int type = -1;

	@JSONField(name = "originp")
	/** 折前原价 */
	public int originPrice = -1;

	@JSONField(name = "price")
	/** 折后价 */
	public int price = -1;

	@JSONField(name = "guide")
	/** 活动说明 */
	public String guide;

	@JSONField(name = "mark")
	/** 展示角标 */
	public String mark;

	/** 是否是有效的优惠活动 */
	public boolean isValid() {
		// 判断条件：
		// 1.type需要是0或1
		// 2.折前原价、折后价都 >= 0
		return (type == 0 || type == 1) && originPrice >= 0 && price >= 0;
	}
}
