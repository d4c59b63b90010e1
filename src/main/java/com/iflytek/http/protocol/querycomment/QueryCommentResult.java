/*
 * Holds one page of comments plus paging data, and can merge a later page into itself. mergeData
 * appends only the comments whose id is not already among the comments held before the merge, then
 * copies the paging fields from the newer page. CommentInfo.parse reads one comment element from a
 * pull parser and hands the author element to AccountInfo.
 */
package com.iflytek.http.protocol.querycomment;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCommentResult extends BasePageResult
{
    /**
     * Starts empty and stays non-null, because setCommentList ignores null.
     */
    private List<CommentInfo> mCommentList = new ArrayList<CommentInfo>();

    public void setCommentList(List<CommentInfo> commentList)
    {
        if (commentList != null)
            mCommentList = commentList;
    }

    /**
     * Does no duplicate or null check; only mergeData removes duplicates.
     */
    public void addItem(CommentInfo info)
    {
        mCommentList.add(info);
    }

    public List<CommentInfo> getCommentList()
    {
        return mCommentList;
    }

    public int getCommentListSize()
    {
        return mCommentList.size();
    }

    public void mergeData(QueryCommentResult data)
    {
        if (null != data)
        {
            // Only the items held before the merge are searched, so duplicates within the incoming
            // page are all added. For example, with old ids a and b and incoming ids b, c, c, the
            // list becomes a, b, c, c.
            int oldCount = mCommentList.size();
            int newCount = data.getCommentListSize();
            List<CommentInfo> list = data.getCommentList();

            for (int i = 0; i < newCount; i++)
            {
                CommentInfo item = list.get(i);
                if (!findItem(oldCount, item))
                {
                    mCommentList.add(item);
                }
            }

            // The incoming page overwrites the paging fields, so after a merge the result reports
            // the latest page.
            setPageCount(data.getPageCount());
            setPageIndex(data.getPageIndex());
            setPageId(data.getPageId());
            setPageSize(data.getPageSize());
            setTotal(data.getTotal());
        }
    }

    private boolean findItem(int oldCount, CommentInfo item)
    {
        // Returning true here makes mergeData drop null items and items with no id.
        if (item == null || item.mId == null)
            return true;

        for (int i = 0; i < oldCount; i++)
        {
            CommentInfo newItem = mCommentList.get(i);

            // Ids are compared ignoring case, so "A1" and "a1" count as the same comment.
            if (item.mId.equalsIgnoreCase(newItem.mId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * One comment with its id, author, time and text; each field stays null if its element is
     * missing.
     */
    public static class CommentInfo implements Serializable
    {
        public String mId;
        public BindInfo mAuthor;
        public String mTime;
        public String mContent;

        /**
         * param is the name of the enclosing element. Parsing ends at its closing tag, matched
         * ignoring case, and leaves the parser on that tag so that the caller's next() moves past
         * it.
         */
        public static CommentInfo parse(XmlPullParser parser, String param)
                throws XmlPullParserException, IOException
        {
            CommentInfo info = new CommentInfo();
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String tag = parser.getName();
                if (tag == null)
                {
                    eventType = parser.next();
                    continue;
                }

                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("id".equalsIgnoreCase(tag))
                    {
                        info.mId = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("author".equalsIgnoreCase(tag))
                    {
                        info.mAuthor = AccountInfo.parse(parser, tag);
                    }
                    else if ("time".equalsIgnoreCase(tag))
                    {
                        info.mTime = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("content".equalsIgnoreCase(tag))
                    {
                        info.mContent = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // A nested closing tag with the same name as param would end this comment
                    // early.
                    if (param.equalsIgnoreCase(tag))
                    {
                        return info;
                    }
                }

                eventType = parser.next();
            }

            return info;
        }
    }
}
