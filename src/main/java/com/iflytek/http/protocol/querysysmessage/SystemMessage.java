/*
 * Builds one SystemMessage from a pull parser that stands on the message's opening element, and
 * exposes the account picture. parse steps past that tag, then sends each child element one of two
 * ways according to a flag. Inside "bindinfo" the children fill a new BindInfo; elsewhere they
 * fill the message's own id, type, content and time. Reading ends at the end tag whose name
 * matches the tag argument, or at the end of the document.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A system message: its id, type, text and time, and the account it is about (whose nickname the
 * text names). Read from &lt;msg&gt;&lt;id/&gt;&lt;type/&gt;&lt;content/&gt;&lt;time/&gt;
 * &lt;bindinfo&gt;&lt;id/&gt;&lt;account/&gt;&lt;nickname/&gt;&lt;picurl/&gt;&lt;acctype/&gt;
 * &lt;/bindinfo&gt;&lt;/msg&gt;.
 */
public class SystemMessage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mType;
    public String mContent;
    public String mTime;
    public BindInfo mBindInfo;

    /** The picture of the account the message is about; null when none. */
    public String getAuthorUrl()
    {
        // Null either when the message had no bindinfo element or when that element had no picurl.
        return mBindInfo != null ? mBindInfo.mHeadPicUrl : null;
    }

    /** Reads the msg element the parser stands on, up to its end tag. */
    public static SystemMessage parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        SystemMessage msg = new SystemMessage();
        // Needed because "id" appears both inside bindinfo and directly under the message; the
        // flag decides which of the two ids an element sets.
        boolean inBind = false;
        // Advances first, so the start tag the caller stands on is not read as one of the
        // message's own children.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("bindinfo".equalsIgnoreCase(name))
                {
                    inBind = true;
                    // A second bindinfo element replaces the first BindInfo instead of merging
                    // into it.
                    msg.mBindInfo = new BindInfo();
                }
                else if (inBind)
                {
                    // Text is read for every child name, so unknown elements inside bindinfo are
                    // consumed and ignored.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        msg.mBindInfo.mId = value;
                    }
                    else if ("account".equalsIgnoreCase(name))
                    {
                        msg.mBindInfo.mAccount = value;
                    }
                    else if ("nickname".equalsIgnoreCase(name))
                    {
                        msg.mBindInfo.mNickName = value;
                    }
                    else if ("picurl".equalsIgnoreCase(name))
                    {
                        msg.mBindInfo.mHeadPicUrl = value;
                    }
                    else if ("acctype".equalsIgnoreCase(name))
                    {
                        msg.mBindInfo.mAccType = value;
                    }
                }
                else
                {
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        msg.mId = value;
                    }
                    else if ("type".equalsIgnoreCase(name))
                    {
                        msg.mType = value;
                    }
                    else if ("content".equalsIgnoreCase(name))
                    {
                        msg.mContent = value;
                    }
                    else if ("time".equalsIgnoreCase(name))
                    {
                        msg.mTime = value;
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if ("bindinfo".equalsIgnoreCase(name))
                {
                    // Clearing the flag sends later children, such as a time that follows
                    // bindinfo, back to the message's own fields.
                    inBind = false;
                }
                else if (name != null && name.equalsIgnoreCase(tag))
                {
                    break;
                }
            }
            eventType = parser.next();
        }
        return msg;
    }
}
