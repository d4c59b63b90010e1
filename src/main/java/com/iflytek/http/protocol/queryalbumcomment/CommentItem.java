package com.iflytek.http.protocol.queryalbumcomment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryreplay.QueryReplayResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a ring, work or ring show: its author, text, optional image and ring, and the
 * first replies to it (mRecomList, of mRecomCount in all; the whole reply list, once asked, is
 * mRecomResult). JSON keys: id, userid, username, userhead, usertype, content, img, simg, time,
 * wk (the ring), recom (the first replies), recomcount.
 */
public class CommentItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mCommentId;
    public String mUserId;
    public String mUserName;
    public String mUserHead;
    public String mUserType;
    public String mContent;
    public String mImgUrl;
    public String mSImgUrl;
    public String mCreatedTime;
    public RingResItem mRingItem;
    public List<ReComment> mRecomList;
    public int mRecomCount;
    public QueryReplayResult mRecomResult;
    public boolean mShowAllRecom = false;

    public CommentItem()
    {
    }

    public CommentItem(JSONObject obj)
    {
        mCommentId = obj.getString("id");
        mUserId = obj.getString("userid");
        mUserName = obj.getString("username");
        mUserHead = obj.getString("userhead");
        mUserType = obj.getString("usertype");
        mContent = obj.getString("content");
        mImgUrl = obj.getString("img");
        mSImgUrl = obj.getString("simg");
        mCreatedTime = obj.getString("time");
        JSONObject wk = obj.getJSONObject("wk");
        if (wk != null)
        {
            mRingItem = new RingResItem(wk);
        }
        JSONArray recom = obj.getJSONArray("recom");
        if (recom != null)
        {
            mRecomList = new ArrayList<ReComment>();
            for (int i = 0; i < recom.size(); i++)
            {
                JSONObject o = recom.getJSONObject(i);
                if (o != null)
                {
                    mRecomList.add(new ReComment(o));
                }
            }
        }
        Integer count = obj.getInteger("recomcount");
        mRecomCount = count != null ? count : (mRecomList == null ? 0 : mRecomList.size());
    }

    /** The number of first replies held. */
    public int getReComSize()
    {
        return mRecomList == null ? 0 : mRecomList.size();
    }

    /** More replies exist than the first ones held. */
    public boolean hasMoreRecom()
    {
        return mRecomCount > getReComSize();
    }

    public boolean hasReComResult()
    {
        return mRecomResult != null && mRecomResult.size() > 0;
    }

    /** The whole reply list is held (no page of it is left to ask). */
    public boolean hasGetAllRing()
    {
        return mRecomResult != null && !mRecomResult.hasMore();
    }

    /** The replies not yet held in the whole reply list. */
    public int getRemRecomSize()
    {
        int held = mRecomResult == null ? 0 : mRecomResult.size();
        return Math.max(0, mRecomCount - held);
    }

    /**
     * After a page of replies was merged into the whole reply list: drops the page's replies that
     * the list already held (those added here with addRecom before the page came), so that none
     * shows twice.
     */
    public void filterAddRecom(List<?> page)
    {
        if (page == null || mRecomResult == null || mRecomResult.mRecommentList == null)
        {
            return;
        }
        List<?> held = mRecomResult.mRecommentList;
        for (Object o : page)
        {
            if (!(o instanceof ReComment) || ((ReComment) o).mCommentId == null)
            {
                continue;
            }
            for (Object h : held)
            {
                if (h != o && h instanceof ReComment && ((ReComment) o).mCommentId.equals(((ReComment) h).mCommentId))
                {
                    held.remove(o);
                    break;
                }
            }
        }
    }

    /** A new reply: first of the first replies (and of the whole list, when held). */
    public void addRecom(ReComment recom)
    {
        if (recom == null)
        {
            return;
        }
        if (mRecomList == null)
        {
            mRecomList = new ArrayList<ReComment>();
        }
        mRecomList.add(0, recom);
        mRecomCount++;
        if (mRecomResult != null && mRecomResult.mRecommentList != null)
        {
            mRecomResult.mRecommentList.add(0, recom);
        }
    }
}
