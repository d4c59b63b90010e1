/*
 * Describes one free-flow entry: a flow type, a host URL, an old/new host URL pair and a list of
 * FreeFlowHost pairs. It can be built from a fastjson object, where filehost is an array of
 * objects, or from an XML pull stream. In the stream, each filehost element is handed to
 * FreeFlowHost.parse, which consumes it up to its own end tag before this loop carries on. The
 * FLOW_TYPE_ strings are candidate values for mFlowType, but nothing here checks mFlowType against
 * them.
 */
package com.iflytek.http.protocol.loadconfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowItem implements Serializable
{
    private static final long serialVersionUID = 3753921378826653213L;

    public String mFlowType;
        
    public String mHostUrl;

    /**
     * Starts empty and is only appended to, so an entry without filehost data has an empty list
     * rather than null.
     */
    public ArrayList<FreeFlowHost> mHostsList =  new ArrayList<FreeFlowHost>();
            
    public String mNewHostUrl;
    
    public String mOldHostUrl;

    public static String FLOW_TYPE_MOBILE = "mobile";
    public static String FLOW_TYPE_MOBILE_WAP = "mobilewap";
    public static String FLOW_TYPE_UNICOM = "unicom";
    public static String FLOW_TYPE_UNICOM_WAP = "unicomwap";
    public static String FLOW_TYPE_TELCOM = "telcom";
    public static String FLOW_TYPE_TELCOM_WAP = "telcomwap";
    
    public FreeFlowItem() {
        
    }
    
    public FreeFlowItem(JSONObject json) {
        if(json.containsKey("flowtype")) 
            mFlowType = json.getString("flowtype");
            
        if(json.containsKey("hosturl"))
            mHostUrl = json.getString("hosturl");
        
        // Null elements are skipped, and each remaining element becomes one FreeFlowHost, kept in
        // array order.
        if(json.containsKey("filehost")) {
            JSONArray jsonArray = json.getJSONArray("filehost");
            if (jsonArray != null) 
            {
                for (JSONObject tempJson : (Iterable<JSONObject>) (Iterable) jsonArray) 
                {
                    if (tempJson != null) {
                        mHostsList.add(new FreeFlowHost(tempJson));
                    }
                }
            }
        }
        
        if(json.containsKey("newhost")) 
            mNewHostUrl = json.getString("newhost");
        
        if(json.containsKey("oldhost"))
            mOldHostUrl = json.getString("oldhost");
    } 
    
    /**
     * Same pull loop as FreeFlowHost.parse: tag names match ignoring case, unknown tags are
     * skipped, and the loop stops at the end tag named closeTag. Each filehost element adds one
     * host, in document order, while a repeated scalar tag overwrites the earlier value.
     */
    public static final FreeFlowItem parse(XmlPullParser xmlPull, String closeTag) throws XmlPullParserException, IOException
    {
        FreeFlowItem configInfo = new FreeFlowItem();
        int eventType = xmlPull.getEventType();
        String tag = null;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            tag = xmlPull.getName();
            if (null == tag)
            {
                eventType = xmlPull.next();
                continue;
            }

            if (eventType == XmlPullParser.START_TAG)
            {
                if ("flowtype".equalsIgnoreCase(tag))
                {
                    configInfo.mFlowType = XmlTextReader.readText(xmlPull, tag, null);
                }
                else if ("hosturl".equalsIgnoreCase(tag))
                {
                    configInfo.mHostUrl = XmlTextReader.readText(xmlPull, tag, null);
                }
                else if ("oldhost".equalsIgnoreCase(tag))
                {
                    configInfo.mOldHostUrl = XmlTextReader.readText(xmlPull, tag, null);
                }
                else if ("newhost".equalsIgnoreCase(tag))
                {
                    configInfo.mNewHostUrl = XmlTextReader.readText(xmlPull, tag, null);
                }
                else if("filehost".equalsIgnoreCase(tag)) 
                {
                    // FreeFlowHost.parse returns with the parser on the filehost end tag, and the
                    // next() at the bottom of this loop steps past it.
                    configInfo.mHostsList.add(FreeFlowHost.parse(xmlPull, tag));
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
