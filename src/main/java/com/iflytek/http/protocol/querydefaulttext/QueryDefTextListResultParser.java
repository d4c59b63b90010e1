/*
 * Turns the server's XML reply for the default text screen into a QueryDefTextListResult in one
 * forward pass of a pull parser. The loop starts from the parser's current event and routes
 * top-level elements to the inherited readBaseField. Three nullable item builders, together with
 * the inside marker, tell which container a child element such as id or name belongs to. Each
 * builder is created on its start tag, filled by the children that follow, handed to the result on
 * its end tag and then cleared, so the elements must come in document order.
 */
package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads what the text ring editor starts with: &lt;result&gt; with status, returncode,
 * returndesc, &lt;category&gt; elements (id, name), a &lt;textitem&gt; (id, content) and an
 * &lt;anchor&gt; (id, name, sex, age, language, specialty, picurl, audiourl).
 */
public class QueryDefTextListResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryDefTextListResult result = new QueryDefTextListResult();
        // Holds the name of the open category, textitem or anchor element, or null at the top
        // level. Only whether it is null is tested: that decides if a plain child goes to
        // readBaseField or to an item.
        String inside = null;
        QueryTextCategoryListResult.TextCategoryItem category = null;
        QueryTextContentListResult.TextContentItem text = null;
        QueryAnchorListResult.AnchorItem anchor = null;
        // Reading starts from the event the parser already stands on rather than calling next
        // first, so the caller's current tag is examined too.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text events. Every comparison below puts the literal first, so a
            // null name simply matches nothing.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("category".equalsIgnoreCase(name))
                {
                    inside = name;
                    category = new QueryTextCategoryListResult.TextCategoryItem();
                }
                else if ("textitem".equalsIgnoreCase(name))
                {
                    inside = name;
                    text = new QueryTextContentListResult.TextContentItem();
                }
                else if ("anchor".equalsIgnoreCase(name))
                {
                    inside = name;
                    anchor = new QueryAnchorListResult.AnchorItem();
                }
                else if (inside == null)
                {
                    readBaseField(parser, result);
                }
                else
                {
                    // The value is read for any child inside a container, even one no branch below
                    // keeps, so unknown children are consumed and dropped.
                    String value = XmlTextReader.readText(parser, name, null);
                    // The builders are tested in this order. Each one is cleared at its own end
                    // tag, so normally only one is non-null and a child lands in the element that
                    // is open. For example, an id inside anchor reaches readAnchorField because
                    // category and text are null there.
                    if (category != null)
                    {
                        if ("id".equalsIgnoreCase(name))
                        {
                            category.mId = value;
                        }
                        else if ("name".equalsIgnoreCase(name))
                        {
                            category.mName = value;
                        }
                    }
                    else if (text != null)
                    {
                        if ("id".equalsIgnoreCase(name))
                        {
                            text.mId = value;
                        }
                        else if ("content".equalsIgnoreCase(name))
                        {
                            text.mContent = value;
                        }
                    }
                    else if (anchor != null)
                    {
                        readAnchorField(anchor, name, value);
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if ("category".equalsIgnoreCase(name))
                {
                    // Categories accumulate, one addCategory call per closed category element.
                    // Clearing the builder and the marker afterwards sends later top-level fields
                    // back to readBaseField.
                    result.addCategory(category);
                    category = null;
                    inside = null;
                }
                else if ("textitem".equalsIgnoreCase(name))
                {
                    result.setTextContent(text);
                    text = null;
                    inside = null;
                }
                else if ("anchor".equalsIgnoreCase(name))
                {
                    result.setDefaultAnchor(anchor);
                    anchor = null;
                    inside = null;
                }
                else if ("result".equalsIgnoreCase(name))
                {
                    // Stops at the closing result tag and leaves the parser on it, so anything
                    // after it is not read.
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Copies value into the anchor field named by the element, ignoring case. A name not listed
     * here leaves the anchor unchanged.
     */
    private static void readAnchorField(QueryAnchorListResult.AnchorItem anchor, String name, String value)
    {
        if ("id".equalsIgnoreCase(name))
        {
            anchor.mId = value;
        }
        else if ("name".equalsIgnoreCase(name))
        {
            anchor.mName = value;
        }
        else if ("sex".equalsIgnoreCase(name))
        {
            anchor.mSex = value;
        }
        else if ("age".equalsIgnoreCase(name))
        {
            anchor.mAge = value;
        }
        else if ("language".equalsIgnoreCase(name))
        {
            anchor.mLanguage = value;
        }
        else if ("specialty".equalsIgnoreCase(name))
        {
            anchor.mSpecialty = value;
        }
        else if ("picurl".equalsIgnoreCase(name))
        {
            anchor.mPicUrl = value;
        }
        else if ("audiourl".equalsIgnoreCase(name))
        {
            anchor.mAudioUrl = value;
        }
    }
}
