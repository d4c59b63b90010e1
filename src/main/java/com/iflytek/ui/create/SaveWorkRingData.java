package com.iflytek.ui.create;

import java.io.Serializable;

/**
 * A work the user just saved to the server, handed to the free-send page: the id the server gave
 * it, the address of its audio there and the work's name.
 */
public class SaveWorkRingData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mSavedRingId;
	public String mSavedRingUrl;
	public String mSaveRingWorkName;

	public SaveWorkRingData(String savedRingId, String savedRingUrl, String workName) {
		mSavedRingId = savedRingId;
		mSavedRingUrl = savedRingUrl;
		mSaveRingWorkName = workName;
	}
}
