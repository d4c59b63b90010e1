/*
 * Holds one page of a user's push messages as wrappers, plus the user's AuthorItem and remaining
 * reward count. Each wrapper is built from one JSON message object, copying only the keys present
 * and parsing "content" into a BaiduPushMessage; isMsgValid tells callers whether that content
 * parsed and is a valid user message.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryUserPushMsgResult extends BasePageResult {
    private static final long serialVersionUID = 1L;
    public List<BaiduUserPushMessageWrapper> mMessageList = new ArrayList<BaiduUserPushMessageWrapper>();
    public AuthorItem mAuthor;// 用户的追铃和送花达人相关
    public String mRemainRewards;// 剩余的打赏次数

    public static class BaiduUserPushMessageWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        public BaiduPushMessage mMessage;
        public String mPushMessageID;
        /**
         * Stays true when "readstatus" is missing; when present, only "1" means read, so "0" or ""
         * mark the message unread.
         */
        public boolean mIsRead = true;// 默认为已读
        public String mType;// 推送类型
        public String mMessageType;// msgtype
        public String mCreatedTime;
        public AuthorItem mSendAuthor;

        /**
         * Leaves every field at its default, so mIsRead is true and mMessage is null.
         */
        public BaiduUserPushMessageWrapper() {

        }

        public BaiduUserPushMessageWrapper(JSONObject jsonObject) {
            if (jsonObject.containsKey("pushmsgid")) {
                mPushMessageID = jsonObject.getString("pushmsgid");
            }
            if (jsonObject.containsKey("type")) {
                mType = jsonObject.getString("type");
            }
            if (jsonObject.containsKey("msgtype")) {
                mMessageType = jsonObject.getString("msgtype");
            }
            if (jsonObject.containsKey("createdtime")) {
                mCreatedTime = jsonObject.getString("createdtime");
            }
            if (jsonObject.containsKey("readstatus")) {
                mIsRead = "1".equals(jsonObject.getString("readstatus")) ? true : false;
            }
            // Content may come as a JSON object or as a string holding JSON: it is first read as
            // an object, and if that throws it is re-read as a string and parsed. If both fail,
            // the stack traces are printed and mMessage stays null.
            if (jsonObject.containsKey("content")) {
                try {
                    JSONObject contentObj = jsonObject.getJSONObject("content");
                    if (contentObj != null) {
                        mMessage = new BaiduPushMessage(contentObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        String value = jsonObject.getString("content");
                        if (StringUtils.isNotBlank(value)) {
                            JSONObject obj = JSONObject.parseObject(value);
                            mMessage = new BaiduPushMessage(obj);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (jsonObject.containsKey("sendauthor")) {
                mSendAuthor = new AuthorItem(jsonObject.getJSONObject("sendauthor"));
            }
        }

        public boolean isMsgValid() {
            // False whenever content was missing or failed to parse, since mMessage is then null.
            return (mMessage != null && mMessage.isUserMessageValid());
        }
    }

    public void addMessage(BaiduUserPushMessageWrapper message) {
        mMessageList.add(message);
    }

    public int size() {
        return mMessageList.size();
    }

    public boolean isEmpty() {
        return mMessageList.isEmpty();
    }
}
