/*
 * Parses a dotted version into three integer fields and is valid only when each of the first three
 * parts is a number.
 */
package com.iflytek.utility;

/**
 * 版本号 "主.次.修订"（如 "5.2.1"），只比较前三段数字；缺少的段按0计，无法解析时 isValid() 为 false
 */
public final class VersionNumber {
	public int major;
	public int minor;
	public int patch;
	private boolean mValid;

	public VersionNumber(String version) {
		if (version == null) {
			return;
		}
		String[] parts = version.trim().split("\\.");
		int[] values = new int[3];
		// Parts past the third are never parsed, so "5.2.1.x" is still valid.
		for (int i = 0; i < parts.length && i < 3; i++) {
			try {
				values[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				// A part such as "x" leaves all three fields 0 and the object invalid.
				return;
			}
		}
		major = values[0];
		minor = values[1];
		patch = values[2];
		mValid = true;
	}

	public boolean isValid() {
		return mValid;
	}
}
