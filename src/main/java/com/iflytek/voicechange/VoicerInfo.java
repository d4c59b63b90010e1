package com.iflytek.voicechange;

/**
 * A voice the user can pick: its type id, name and icon.
 */
public class VoicerInfo {
	public int id;
	public String name;
	public int iconRes;

	public VoicerInfo(int id, String name, int iconRes) {
		this.id = id;
		this.name = name;
		this.iconRes = iconRes;
	}
}
