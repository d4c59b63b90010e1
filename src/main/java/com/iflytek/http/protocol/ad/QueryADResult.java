/*
 * Holds the ads of one reply in the order they were added, and a reply text that toXml hands back
 * exactly as setXml stored it. toXml returns null until setXml is called, and nothing here builds
 * XML from the items.
 */
package com.iflytek.http.protocol.ad;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads shown over the script lists; the reply's XML is kept (setXml) to be saved as it came
 * (toXml).
 */
public class QueryADResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * The list exists from construction, and getADList returns it directly, so a caller that
     * changes it changes the result.
     */
    private List<ADItem> mADList = new ArrayList<ADItem>();
    private String mXml;

    public List<ADItem> getADList()
    {
        return mADList;
    }

    public void addItem(ADItem item)
    {
        // Null items are dropped, so the list never holds null.
        if (item != null)
        {
            mADList.add(item);
        }
    }

    public void setXml(String xml)
    {
        mXml = xml;
    }

    public String toXml()
    {
        return mXml;
    }

    /** An ad: id, title, picture and link; its picture, once loaded, is kept in memory. */
    public static class ADItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String mId;
        private String mTitle;
        private String mBigPicUrl;
        private String mLinkUrl;
        /**
         * Being transient, the bitmap is not written when an item is serialized; a deserialized
         * item has a null bitmap until setBmp is called again.
         */
        private transient Bitmap mBmp;

        public String getId()
        {
            return mId;
        }

        public void setId(String id)
        {
            mId = id;
        }

        public String getTitle()
        {
            return mTitle;
        }

        public void setTitle(String title)
        {
            mTitle = title;
        }

        public String getBigPicUrl()
        {
            return mBigPicUrl;
        }

        public void setBigPicUrl(String url)
        {
            mBigPicUrl = url;
        }

        public String getLinkUrl()
        {
            return mLinkUrl;
        }

        public void setLinkUrl(String url)
        {
            mLinkUrl = url;
        }

        public Bitmap getBitmap()
        {
            return mBmp;
        }

        public void setBmp(Bitmap bmp)
        {
            mBmp = bmp;
        }
    }
}
