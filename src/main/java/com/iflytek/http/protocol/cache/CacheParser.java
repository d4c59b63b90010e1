/*
 * Chooses how a cached list page is read from the CacheType fixed at construction; each parse call
 * makes a new parser of that kind, passes it the same XmlPullParser and returns its result.
 */
package com.iflytek.http.protocol.cache;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResultParser;
import com.iflytek.http.protocol.querycategory.QueryCategoryResultParser;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a page of a cached list with the parser of the list's kind.
 */
public class CacheParser extends BaseResultParser
{
    private final CacheRequest.CacheType mType;

    public CacheParser(CacheRequest.CacheType type)
    {
        mType = type;
    }

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A switch on a null enum would throw, so a null type is read by the superclass's parse
        // instead.
        if (mType == null)
        {
            return super.parse(parser);
        }
        switch (mType)
        {
            case ANCHOR:
                return new QueryAnchorListResultParser().parse(parser);
            case TEXT_CATEGORY:
                return new QueryTextCategoryListResultParser().parse(parser);
            // CATEGORY shares the default branch, so any type not named above is read as a
            // category list.
            case CATEGORY:
            default:
                return new QueryCategoryResultParser().parse(parser);
        }
    }
}
