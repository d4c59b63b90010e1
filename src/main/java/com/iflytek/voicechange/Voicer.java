package com.iflytek.voicechange;

import android.content.Context;

/**
 * A voice of the voice list (res/xml): type id, name and the name of its icon drawable.
 */
public class Voicer {
	public int mId;
	public String mName;
	public String mIcon;

	public Voicer(int id, String name, String icon) {
		mId = id;
		mName = name;
		mIcon = icon;
	}

	/** Id of the icon drawable, 0 when the app has none of that name. */
	public int getDrawableId(Context context) {
		if (mIcon == null) {
			return 0;
		}
		return context.getResources().getIdentifier(mIcon, "drawable", context.getPackageName());
	}
}
