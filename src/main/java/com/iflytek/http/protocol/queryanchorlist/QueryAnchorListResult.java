/*
 * Holds a list of anchors, each an AnchorItem read from XML, plus an optional XML string. Anchors
 * enter the list either unconditionally through addAnchor or through addAnchorCheck, which rejects
 * entries that lack an id or whose id is already present. AnchorItem.parse fills one item from an
 * XmlPullParser positioned on an anchor element and stops at its closing tag. setPerm keeps the
 * string permission and its integer form in step. Selection state and bitmaps are plain fields
 * that parsing never touches.
 */
package com.iflytek.http.protocol.queryanchorlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryAnchorListResult extends HasCacheResult implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Public and directly mutable, so code that writes to it bypasses the duplicate check in
     * addAnchorCheck.
     */
    public List<AnchorItem> mAnchorList = new ArrayList<AnchorItem>();

    public void addAnchor(AnchorItem anchor)
    {
        mAnchorList.add(anchor);
    }

    /**
     * Dedupe is a linear scan comparing mId with equals, so each call costs time proportional to
     * the list size. Example: with ids "a" and "b" stored, adding an item with id "b" returns
     * false and the list stays at two. A null item, or one with a null mId, also returns false and
     * is not added.
     */
    public boolean addAnchorCheck(AnchorItem anchor)
    {
        boolean isCanAdd = false;
        if (null != anchor && null != anchor.mId)
        {
            isCanAdd = true;
            for (int i = 0; i < mAnchorList.size(); i++)
            {
                AnchorItem temp = mAnchorList.get(i);
                if (anchor.mId.equals(temp.mId))
                {
                    isCanAdd = false;
                    break;
                }
            }
            if (isCanAdd)
            {
                mAnchorList.add(anchor);
            }
        }
        return isCanAdd;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect this result.
     */
    public List<AnchorItem> getAnchorList()
    {
        return mAnchorList;
    }

    public int getAnchorListSize()
    {
        return mAnchorList.size();
    }

    private String mXml;

    public void setXml(String xml)
    {
        this.mXml = xml;
    }

    public String getXml()
    {
        return mXml;
    }

/**
 * One anchor's fields as read from XML. mPerm and mIntPerm are private so that setPerm can keep
 * the two consistent.
 */
public static final class AnchorItem implements Serializable
    {

        private static final long serialVersionUID = 1L;

        public String mId;

        public String mName;

        public String mSex;

        public String mAge;

        public String mLanguage;

        public String mSpecialty;

        public String mPicUrl;

        public String mSpeakingPicUrl;

        public Bitmap mBitmap;

        public String mMainPicUrl;

        /**
         * Set only through setPerm. If no perm tag was parsed, mPerm stays null and mIntPerm stays
         * 0.
         */
        private String mPerm;

        private int mIntPerm = 0;

        public String mAudioUrl;

        public Bitmap mMainBitmap;

        public byte[] mDisplayData;

        public boolean mIsSelected = false;

        /**
         * A null argument is stored as "0", giving mIntPerm 0, and "3" gives 3. Text that
         * Integer.parseInt rejects, including blank text, throws NumberFormatException after mPerm
         * has already been replaced, so mIntPerm keeps its old value.
         */
        public final void setPerm(String perm)
        {
            this.mPerm = perm;
            if (null == mPerm)
            {
                mPerm = "0";
            }
            mIntPerm = Integer.parseInt(mPerm);
        }

        public final Bitmap getMainBitmap()
        {
            return mMainBitmap;
        }

        public final void setMainBitmap(Bitmap bitmap)
        {
            this.mMainBitmap = bitmap;
        }

        /**
         * Null or whitespace-only values read as "", and anything else is returned untrimmed.
         * After setPerm(null) this returns "0", not "".
         */
        public final String getPerm()
        {
            if (null == mPerm || mPerm.trim().equals(""))
            {
                return "";
            }
            return mPerm;
        }

        /**
         * Applies the same normalisation as getPerm: null or blank becomes "", and otherwise the
         * stored URL is returned as it is.
         */
        public final String getPicUrl()
        {
            if (null == mPicUrl || mPicUrl.trim().equals(""))
            {
                return "";
            }
            return mPicUrl;
        }

        public final String getSpeakingPicUrl()
        {
            if (null == mSpeakingPicUrl || mSpeakingPicUrl.trim().equals(""))
            {
                return "";
            }
            return mSpeakingPicUrl;
        }

        public final int getIntPerm()
        {
            return mIntPerm;
        }

        public final void setSelect(boolean isSelect)
        {
            this.mIsSelected = isSelect;
        }

        public final boolean getSelected()
        {
            return mIsSelected;
        }

        /**
         * Matches only when both ids are non-null and equal, the same rule addAnchorCheck uses.
         * Two items that both lack an id are never the same.
         */
        public final boolean isTheSame(AnchorItem value)
        {
            if (value != null && mId != null && mId.equals(value.mId))
            {
                return true;
            }
            return false;
        }

        /**
         * Starts from the parser's current event, so the caller must have it on or inside the
         * anchor element. Tag names are compared case-insensitively, and unknown tags are skipped
         * by advancing to the next event. Returns at the closing anchor tag, or returns whatever
         * was filled if the document ends first.
         */
        public static final AnchorItem parse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            AnchorItem item = new AnchorItem();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                String tag = parser.getName();
                // The do/while(false) block lets each matched branch break out. A continue inside
                // it also jumps to the false condition and exits, so a null tag (text or document
                // events) falls through to parser.next().
                do
                {
                    if (null == tag)
                    {
                        continue;
                    }
                    if (XmlPullParser.START_TAG == event)
                    {
                        if ("id".equalsIgnoreCase(tag))
                        {
                            item.mId = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("name".equalsIgnoreCase(tag))
                        {
                            item.mName = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("sex".equalsIgnoreCase(tag))
                        {
                            item.mSex = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("age".equalsIgnoreCase(tag))
                        {
                            item.mAge = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("language".equalsIgnoreCase(tag))
                        {
                            item.mLanguage = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("specialty".equalsIgnoreCase(tag))
                        {
                            item.mSpecialty = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("picurl".equalsIgnoreCase(tag))
                        {
                            item.mPicUrl = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("speakpicurl".equalsIgnoreCase(tag))
                        {
                            item.mSpeakingPicUrl = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("mainpicurl".equalsIgnoreCase(tag))
                        {
                            item.mMainPicUrl = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        if ("audiourl".equalsIgnoreCase(tag))
                        {
                            item.mAudioUrl = XmlTextReader.readText(parser, tag, null);
                            break;
                        }
                        // perm goes through setPerm so that the integer form is computed as the
                        // value is read.
                        if ("perm".equalsIgnoreCase(tag))
                        {
                            item.setPerm(XmlTextReader.readText(parser, tag, null));
                            break;
                        }
                    }
                    else if (XmlPullParser.END_TAG == event && "anchor".equalsIgnoreCase(tag))
                    {
                        return item;
                    }
                } while (false);
                event = parser.next();
            }
            return item;
        }
    }
}
