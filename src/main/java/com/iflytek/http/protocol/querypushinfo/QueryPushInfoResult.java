/*
 * Holds the push messages of one reply in the order they were added, with PushInfo as the
 * serializable record of a single message. The parser fills each PushInfo through its setters and
 * adds it with addPushInfo. Display in the notification bar defaults to on and the read state to 0
 * until they are set.
 */
package com.iflytek.http.protocol.querypushinfo;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表，服务器的顺序（最新的在前）
 */
public class QueryPushInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null, so the list can be iterated when the reply had no items;
	 * getPushInfoList returns this same list, not a copy.
	 */
	private List<PushInfo> mPushInfoList = new ArrayList<PushInfo>();

	public List<PushInfo> getPushInfoList() {
		return mPushInfoList;
	}

	public void addPushInfo(PushInfo info) {
		// Null items are dropped without notice.
		if (info != null) {
			mPushInfoList.add(info);
		}
	}

	/**
	 * 一条推送消息。actionId：3001 打开下载地址，3002 打开消息列表，其他只显示内容；
	 * readState：0 未读，1 已读（本地记录）
	 */
	public static class PushInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mId;
		private String mTitle;
		private String mContent;
		private String mActionId;
		private String mDownloadUrl;
		/**
		 * Stays true unless the reply's notify element is "0".
		 */
		private boolean mDisplayByNotifier = true;
		/**
		 * QueryPushInfoParser never sets this; it stays 0 until setReadState is called.
		 */
		private int mReadState = 0;

		public String getId() {
			return mId;
		}

		public void setId(String id) {
			mId = id;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getContent() {
			return mContent;
		}

		public void setContent(String content) {
			mContent = content;
		}

		public String getActionId() {
			return mActionId;
		}

		public void setActionId(String actionId) {
			mActionId = actionId;
		}

		public String getDownloadUrl() {
			return mDownloadUrl;
		}

		public void setDownloadUrl(String url) {
			mDownloadUrl = url;
		}

		/** 是否在通知栏提示 */
		public boolean isDisplayByNotifier() {
			return mDisplayByNotifier;
		}

		public void setDisplayByNotifier(boolean display) {
			mDisplayByNotifier = display;
		}

		public int getReadState() {
			return mReadState;
		}

		public void setReadState(int state) {
			mReadState = state;
		}
	}
}
