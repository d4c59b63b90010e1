/*
 * Holds one page of background audio entries and appends later pages to it. merge accepts only a
 * non-null result of this same type whose audio list is non-empty and whose page index is greater
 * than this one's. It then calls the base merge and appends that result's entries to the public
 * mAudioList.
 */
package com.iflytek.http.protocol.querybackgroundmusicpage;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querybackgroundmusics.Category;

import java.util.ArrayList;
import java.util.List;

public class QueryBackgroundmusicPageResult extends BasePageResult {
	public List mAudioList = new ArrayList();

	/** 背景音乐列表 */
	public List getAudioList() {
		return mAudioList;
	}

	public void addAudio(Category.BgAudio audio) {
		mAudioList.add(audio);
	}

	@Override
	public void merge(BasePageResult result) {
		if (result == null || !(result instanceof QueryBackgroundmusicPageResult)) {
			return;
		}
		QueryBackgroundmusicPageResult ringResult = (QueryBackgroundmusicPageResult) result;
		if (ringResult.getAudioList().size() > 0 && result.getPageIndex() > getPageIndex()) {
			super.merge(result);
			mAudioList.addAll(ringResult.getAudioList());
		}
	}
}
