package com.iflytek.http.protocol.voiceskin;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BasePageResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of voice skins (sets of ring, SMS tone and alarm).
 */
public class VoiceSkinListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<VoiceSkinItem> mList = new ArrayList<VoiceSkinItem>();

    public List<VoiceSkinItem> getList()
    {
        return mList;
    }

    public void addItem(VoiceSkinItem item)
    {
        if (item != null)
        {
            mList.add(item);
        }
    }

    /** The page index (as getPageIndex). */
    public int getPage()
    {
        return getPageIndex();
    }

    /** A voice skin: id, name, picture, and the names of its ring, SMS tone and alarm. */
    public static class VoiceSkinItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mSkinName;
        public String mPicUrl;
        public String mRingName;
        public String mSmsName;
        public String mAlarmName;
        /** The picture once loaded (not kept when the item is serialized). */
        private transient Bitmap mBitmap;

        public VoiceSkinItem()
        {
        }

        public VoiceSkinItem(VoiceSkinItem other)
        {
            mId = other.mId;
            mSkinName = other.mSkinName;
            mPicUrl = other.mPicUrl;
            mRingName = other.mRingName;
            mSmsName = other.mSmsName;
            mAlarmName = other.mAlarmName;
        }

        public Bitmap getBitmap()
        {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap)
        {
            mBitmap = bitmap;
        }
    }
}
