// Stand-in for the maker's speech SDK (com.iflytek.cloud), which no package registry serves.
package com.iflytek.cloud;

public class Setting {

	private static boolean sLocationEnable = true;

	public static void setLocationEnable(boolean enable) {
		sLocationEnable = enable;
	}

	public static boolean getLocationEnable() {
		return sLocationEnable;
	}
}
