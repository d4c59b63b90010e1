/*
 * Carries a list of local audio files between screens as one serializable object; hasData tells
 * whether there is anything to show.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of local audio files handed between screens.
 */
public class AudioInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AudioInfo> mList;

	public List<AudioInfo> getList() {
		return mList;
	}

	public void setList(List<AudioInfo> list) {
		// The list is copied, so later changes to the caller's list do not show here; null stays
		// null.
		mList = list == null ? null : new ArrayList<AudioInfo>(list);
	}

	public boolean hasData() {
		return mList != null && !mList.isEmpty();
	}
}
