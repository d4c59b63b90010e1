/*
 * Holds, in one lazily created process-wide instance, the latest result of the free-traffic offer
 * query and an on/off switch for it that starts enabled.
 */
package com.iflytek.cache.runtime;

import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.discountact.DiscountActResult;

public class DiscountActRuntime {

	private static DiscountActRuntime instance;

	/** 免流接口返回数据 */
	public DiscountActResult discountAct;
	public boolean discountEnabled = true;

	public static DiscountActRuntime getInstance() {
		if (null == instance) {
			synchronized (DiscountActRuntime.class) {
				if (null == instance) {
					instance = new DiscountActRuntime();
				}
			}
		}

		return instance;
	}

	public final DiscountAct getDiscountAct() {
		// Yields null until a result has been stored.
		return null != discountAct ? discountAct.getDiscountAct() : null;
	}

	private DiscountActRuntime() {

	}
	
}
