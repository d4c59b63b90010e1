package com.iflytek.idata;

import java.util.Map;

/**
 * Given the online configuration the collector holds (key to value).
 */
public interface OnlineConfigListener {
	void onDataReceived(Map<String, String> config);
}
