/*
 * Holds one pair of host strings, an old host and a new host, filled either from a fastjson object
 * or by pulling child elements from an XML stream; FreeFlowItem builds one of these for each
 * filehost entry it reads.
 */
package com.iflytek.http.protocol.loadconfig;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowHost implements Serializable
{
    private static final long serialVersionUID = -6865349696302989544L;

    public String mOldHost;
    public String mNewHost;

    public FreeFlowHost() {
        
    }
    
    /**
     * A key absent from the JSON leaves its field null.
     */
    public FreeFlowHost(JSONObject json) {
        if(json.containsKey("oldhost")) 
            mOldHost = json.getString("oldhost");
            
        if(json.containsKey("newhost"))
            mNewHost = json.getString("newhost");
    } 
    
    /**
     * Starts at the parser's current event, which FreeFlowItem leaves on the filehost start tag,
     * and steps forward until an end tag equal to closeTag (ignoring case) or end of document;
     * other tags are skipped, and a missing child leaves its field null.
     */
    public static final FreeFlowHost parse(XmlPullParser xmlPull, String closeTag) throws XmlPullParserException, IOException
    {
        FreeFlowHost configInfo = new FreeFlowHost();
        int eventType = xmlPull.getEventType();
        String tag = null;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            tag = xmlPull.getName();
            // Text and document-start events carry no name, so they are stepped over before the
            // event type is checked.
            if (null == tag)
            {
                eventType = xmlPull.next();
                continue;
            }

            if (eventType == XmlPullParser.START_TAG)
            {
                if ("oldhost".equalsIgnoreCase(tag))
                {
                    configInfo.mOldHost = XmlTextReader.readText(xmlPull, tag, null);
                }
                else if ("newhost".equalsIgnoreCase(tag))
                {
                    configInfo.mNewHost = XmlTextReader.readText(xmlPull, tag, null);
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if (closeTag.equalsIgnoreCase(tag))
                    break;
            }
            eventType = xmlPull.next();
        }
        return configInfo;

    }

}
