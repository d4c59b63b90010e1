/*
 * Models one friend dynamic read from JSON and exposes it as a PlayListItem. The constructor fills
 * every nested object present in the JSON, independently of mResType. The is* checks therefore
 * read only mResType, while the accessors read whichever objects were filled. Accessors fall back
 * to null, 0, false or "" when the ring or the exclusive page is absent. Nested classes hold a
 * suit, an activity, an exclusive page and a read-only view of the source account.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.queryhomeres.ActivityItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayListItem;

import java.io.Serializable;

/**
 * A friend's dynamic: who (mAccount) did what (mDesc) when (mCreatedTime) to which resource, by
 * mResType: "1" a ring (mResItem), "2" a suit, "3" an album, "4" an activity, "5" an ask-ring
 * request, "6" an exclusive page. JSON keys: id, restype, desc, createdtime, account, ring, suit,
 * album, activity, askring, exclusive.
 */
public class FriendsDymInfo2 implements Serializable, PlayListItem
{
    private static final long serialVersionUID = 1L;

    /**
     * Values of restype in the JSON. They are compared with equals, so a match must be exact: " 1"
     * with a space matches nothing.
     */
    public static final String RES_RING = "1";
    public static final String RES_SUIT = "2";
    public static final String RES_ALBUM = "3";
    public static final String RES_ACTIVITY = "4";
    public static final String RES_ASKRING = "5";
    public static final String RES_EXCLUSIVE = "6";

    public String mId;
    public String mResType;
    public String mDesc;
    public String mCreatedTime;
    public AccountInfo mAccount;
    public RingResItem mResItem;
    public Suit mSuit;
    public AlbumItem mAlbum;
    public ActInfo mActInfo;
    public QueryAskRingListResult.AskRingItem mAskRingItem;
    public ExcInfo mExcInfo;

    /**
     * Leaves every field null, so each accessor takes its fallback.
     */
    public FriendsDymInfo2()
    {
    }

    /**
     * obj must be non-null, because its getters are called directly. Each nested key that is
     * present fills its field whatever restype says; an absent key leaves its field null.
     */
    public FriendsDymInfo2(JSONObject obj)
    {
        mId = obj.getString("id");
        mResType = obj.getString("restype");
        mDesc = obj.getString("desc");
        mCreatedTime = obj.getString("createdtime");
        JSONObject o = obj.getJSONObject("account");
        if (o != null)
            mAccount = new AccountInfo(o);
        if ((o = obj.getJSONObject("ring")) != null)
            mResItem = new RingResItem(o);
        if ((o = obj.getJSONObject("suit")) != null)
            mSuit = new Suit(o);
        if ((o = obj.getJSONObject("album")) != null)
            mAlbum = new AlbumItem(o);
        if ((o = obj.getJSONObject("activity")) != null)
            mActInfo = new ActInfo(o);
        if ((o = obj.getJSONObject("askring")) != null)
            mAskRingItem = new QueryAskRingListResult.AskRingItem(o);
        if ((o = obj.getJSONObject("exclusive")) != null)
            mExcInfo = new ExcInfo(o);
    }

    /**
     * Because the constant is the receiver of equals, a null mResType makes each of these checks
     * false rather than throwing.
     */
    public boolean isRingRes()
    {
        return RES_RING.equals(mResType);
    }

    public boolean isSuit()
    {
        return RES_SUIT.equals(mResType);
    }

    public boolean isAlbum()
    {
        return RES_ALBUM.equals(mResType);
    }

    public boolean isActivity()
    {
        return RES_ACTIVITY.equals(mResType);
    }

    public boolean isAskRing()
    {
        return RES_ASKRING.equals(mResType);
    }

    @Override
    public String getId()
    {
        // Prefers the ring's id and falls back to the dynamic's own id when no ring was read.
        return mResItem != null ? mResItem.getId() : mId;
    }

    /** The ring's title, else the exclusive page's name. */
    @Override
    public String getTitle()
    {
        // Returns null when neither a ring nor an exclusive page was read.
        if (mResItem != null)
            return mResItem.getTitle();
        return mExcInfo != null ? mExcInfo.mName : null;
    }

    /** The exclusive page's description. */
    public String getDescription()
    {
        return mExcInfo != null ? mExcInfo.mDesc : null;
    }

    /** The exclusive page's id (the special the entry points at). */
    public String getSpecialId()
    {
        return mExcInfo != null ? mExcInfo.mId : null;
    }

    /** The friend the dynamic comes from. */
    public SourceAccount getSourceAccount()
    {
        // Creates a new wrapper on each call. mAccount can be null, and then every getter of the
        // wrapper returns null.
        return new SourceAccount(mAccount);
    }

    /**
     * Returns the singer text as the ring formats it, or null for a dynamic without a ring.
     */
    public String getAuthorName()
    {
        return mResItem != null ? mResItem.formatSinger() : null;
    }

    public String getRingDesc()
    {
        return mResItem != null ? mResItem.mRingResDesc : null;
    }

    /** The ring's length as m:ss, or "" when it is not known. */
    public String getDuration()
    {
        // A missing ring counts as 0 ms, which takes the "" branch.
        long ms = mResItem != null ? mResItem.getRingItemDuration() : 0;
        if (ms <= 0)
            return "";
        // Seconds are truncated and minutes are not capped: 125000 ms gives "2:05", and 3725000 ms
        // gives "62:05".
        long s = ms / 1000;
        return String.format("%d:%02d", s / 60, s % 60);
    }

    /**
     * This and the ring-state checks below answer false or 0 when no ring was read, whatever
     * mResType says.
     */
    public boolean isLikeRing()
    {
        return mResItem != null && mResItem.isLike();
    }

    public int getEnjoyCount()
    {
        return mResItem != null ? mResItem.getLikeCount() : 0;
    }

    public boolean isCoolRingRes()
    {
        return mResItem != null && mResItem.isCoolRingRes();
    }

    public boolean isCanSetColorRing(int simType)
    {
        return mResItem != null && mResItem.isCanSetColorRing(simType);
    }

    /** A suit of rings. JSON keys: suitid, suitname, content, smallimgurl. */
    public static class Suit implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mSuitId;
        public String mSuitName;
        public String mSuitContent;
        public String mSmallImageUrl;

        /**
         * Reads the four keys as strings; any missing key leaves its field null.
         */
        public Suit(JSONObject obj)
        {
            mSuitId = obj.getString("suitid");
            mSuitName = obj.getString("suitname");
            mSuitContent = obj.getString("content");
            mSmallImageUrl = obj.getString("smallimgurl");
        }
    }

    /** An activity with its id and description. JSON keys: id, desc and ActivityItem's. */
    public static class ActInfo extends ActivityItem
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mDesc;

        public ActInfo(JSONObject obj)
        {
            // ActivityItem first reads its own keys from the same object; id and desc are then
            // read on top.
            super(obj);
            mId = obj.getString("id");
            mDesc = obj.getString("desc");
        }
    }

    /** An exclusive page. JSON keys: id, name, desc, headimgurl. */
    public static class ExcInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mName;
        public String mDesc;
        public String mHeadImgUrl;

        public ExcInfo(JSONObject obj)
        {
            mId = obj.getString("id");
            mName = obj.getString("name");
            mDesc = obj.getString("desc");
            mHeadImgUrl = obj.getString("headimgurl");
        }
    }

    /** The friend's account ids: account id, the ring (resource) id, the request id. */
    public static class SourceAccount implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Can be null; every getter checks it.
         */
        private final AccountInfo mInfo;

        SourceAccount(AccountInfo info)
        {
            mInfo = info;
        }

        public String getAccountId()
        {
            return mInfo != null ? mInfo.mId : null;
        }

        public String getRid()
        {
            // Returns the account info's mAccount field.
            return mInfo != null ? mInfo.mAccount : null;
        }

        /**
         * Reads the same field as getAccountId, so both return the account info's mId.
         */
        public String getReqId()
        {
            return mInfo != null ? mInfo.mId : null;
        }
    }
}
