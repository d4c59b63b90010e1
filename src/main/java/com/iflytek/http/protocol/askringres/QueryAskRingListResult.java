package com.iflytek.http.protocol.askringres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the seek-ring requests (users asking which ring a tune is), each with its best
 * answer.
 */
public class QueryAskRingListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public ArrayList<AskRingItem> mAskRingItems = new ArrayList<AskRingItem>();

    public int size()
    {
        return mAskRingItems == null ? 0 : mAskRingItems.size();
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        if (newer instanceof QueryAskRingListResult && ((QueryAskRingListResult) newer).mAskRingItems != null)
        {
            mAskRingItems.addAll(((QueryAskRingListResult) newer).mAskRingItems);
        }
    }

    /**
     * A seek-ring request: who asked (id, name, picture), what (desc, appended desc), its reward,
     * state ("0" open, "1" answered, "2" closed), answer count, last update and best answer.
     * JSON keys: id, userid, username, userpic, desc, appenddesc, rewards, status, answercount,
     * updatetime, answer.
     */
    public static class AskRingItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mUserId;
        public String mUserName;
        public String mUserPicUrl;
        public String mDesc;
        public String mAppendDesc;
        public String mRewards;
        public String mAskStatus;
        public String mAnswerCount;
        public String mUpdateTime;
        public AnswerInfo mAnswerInfo;

        public AskRingItem()
        {
        }

        public AskRingItem(JSONObject obj)
        {
            mId = obj.getString("id");
            mUserId = obj.getString("userid");
            mUserName = obj.getString("username");
            mUserPicUrl = obj.getString("userpic");
            mDesc = obj.getString("desc");
            mAppendDesc = obj.getString("appenddesc");
            mRewards = obj.getString("rewards");
            mAskStatus = obj.getString("status");
            mAnswerCount = obj.getString("answercount");
            mUpdateTime = obj.getString("updatetime");
            JSONObject answer = obj.getJSONObject("answer");
            if (answer != null)
            {
                mAnswerInfo = new AnswerInfo(answer);
            }
        }

        /** The update time as "yyyy-MM-dd HH:mm" (the server's text cut to minutes). */
        public String getShowFormatTime()
        {
            if (mUpdateTime == null)
            {
                return "";
            }
            return mUpdateTime.length() > 16 ? mUpdateTime.substring(0, 16) : mUpdateTime;
        }
    }

    /**
     * An answer to a seek-ring request: who answered, the ring given, the text, when, and whether
     * the asker took it. JSON keys: id, userid, username, userpic, content, time, taked, ring.
     */
    public static class AnswerInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mUserId;
        public String mUserName;
        public String mUserPicUrl;
        public String mContent;
        public String mAnswerTime;
        public boolean mIsTaked;
        public RingResItem mRingItem;

        public AnswerInfo()
        {
        }

        public AnswerInfo(JSONObject obj)
        {
            mId = obj.getString("id");
            mUserId = obj.getString("userid");
            mUserName = obj.getString("username");
            mUserPicUrl = obj.getString("userpic");
            mContent = obj.getString("content");
            mAnswerTime = obj.getString("time");
            String taked = obj.getString("taked");
            mIsTaked = "1".equals(taked) || "true".equalsIgnoreCase(taked);
            JSONObject ring = obj.getJSONObject("ring");
            if (ring != null)
            {
                mRingItem = new RingResItem(ring);
            }
        }

        /** An answer names a ring that can be played. */
        public boolean isValid()
        {
            return mRingItem != null && mRingItem.getAudioUrl() != null && mRingItem.getAudioUrl().length() > 0;
        }
    }
}
