/*
 * Ties a list of audio script items to one image index. getAudioList returns the backing list
 * itself, so a caller's additions or removals change this object.
 */
package com.iflytek.http.protocol.pic;

import com.iflytek.http.protocol.uploadscript.UploadScriptItem;

import java.util.ArrayList;
import java.util.List;

public class ImageRelateAudioInfo {
	/**
	 * Public and never set by this class; it stays 0 until a caller assigns it.
	 */
	public int mImageIndex;
	/**
	 * 声音列表
	 */
	private List<UploadScriptItem> mAudioList = new ArrayList<UploadScriptItem>();

	/**
	 * 添加音频
	 */
	public void addAudioItem(UploadScriptItem item) {
		mAudioList.add(item);
	}

	/**
	 * 获取声音列表
	 */
	public List<UploadScriptItem> getAudioList() {
		return mAudioList;
	}
}
