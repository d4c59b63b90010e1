/*
 * A page of system push messages, each a wrapper built from one JSON object of the reply. The
 * wrapper copies the id, type and creation time as text. It turns "content" into a
 * BaiduPushMessage whether that arrives as an object or as JSON text. Title and description come
 * from that message and are null when it could not be built.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统推送消息列表, 分页
 */
public class QuerySysPushMsgResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and mutable; addMessage adds whatever it is given, null included, so readers of this
	 * list must allow for null entries.
	 */
	public List<BaiduSystemPushMessageWrapper> mMessageList = new ArrayList<BaiduSystemPushMessageWrapper>();

	/**
	 * 一条系统推送消息: 消息内容, 消息类型和发送时间
	 */
	public static class BaiduSystemPushMessageWrapper implements Serializable {

		private static final long serialVersionUID = 1L;

		public BaiduPushMessage mMessage;
		public String mPushMessageID;
		public String mMessageType;
		public String mCreatedTime;

		public BaiduSystemPushMessageWrapper() {
		}

		public BaiduSystemPushMessageWrapper(JSONObject jsonObject) {
			mPushMessageID = jsonObject.getString("pushmsgid");
			mMessageType = jsonObject.getString("msgtype");
			mCreatedTime = jsonObject.getString("createdtime");
			JSONObject contentObj = null;
			Object content = jsonObject.get("content");
			if (content instanceof JSONObject) {
				contentObj = (JSONObject) content;
			} else if (content instanceof String && StringUtils.isNotBlank((String) content)) {
				// 内容也可能是一段 JSON 文本
				try {
					contentObj = JSONObject.parseObject((String) content);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			if (contentObj != null) {
				mMessage = new BaiduPushMessage(contentObj);
			}
		}

		/** 发送日期 (发送时间中空格之前的部分, 如 "2016-05-12"), 没有时间时为 null */
		public String getFormatStartDate() {
			if (StringUtils.isBlank(mCreatedTime)) {
				return null;
			}
			String time = mCreatedTime.trim();
			int space = time.indexOf(' ');
			// Cuts at the first space of the trimmed time: "day time" gives "day". A time with no
			// space comes back whole, trimmed.
			return space > 0 ? time.substring(0, space) : time;
		}

		public String getTitle() {
			return mMessage != null ? mMessage.getTitle() : null;
		}

		public String getDescription() {
			return mMessage != null ? mMessage.getDescription() : null;
		}
	}

	public void addMessage(BaiduSystemPushMessageWrapper message) {
		mMessageList.add(message);
	}

	public int size() {
		return mMessageList.size();
	}

	public boolean isEmpty() {
		return mMessageList.isEmpty();
	}
}
