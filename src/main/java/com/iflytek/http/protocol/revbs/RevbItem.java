/*
 * Describes one echo ring option, built either from a server JSON object or from the item list in
 * an XML resource bundled with the app. The JSON path fills id, name, desc, bimg, simg and
 * sampleaudio, while only the XML path also sets picname. Neither source sets mSelect, which
 * starts false, so selection state lives only on the client.
 */
package com.iflytek.http.protocol.revbs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ClassName: RevbItem.java<br>
 * Description: 回声铃音列表项<br>
 */
public class RevbItem implements Serializable {
    
    private static final long serialVersionUID = 8360219027313109685L;
    /** id */
    public int id;
    /** 名称 */
    public String name;
    /** 小图片名称 */
    public String picname;
    /** 描述 */
    public String desc;
    /** 背景图片 */
    public String bimg;
    /** 小图片 */
    public String simg;
    /** 试听音频 */
    public String sampleaudio;
    /** 是否选中 */
    public boolean mSelect=false;
    
    public RevbItem() {
    }
    
    /**
     * Only keys present in the object are copied, so absent keys leave fields at null or, for id,
     * at 0. A non-numeric id also becomes 0 through the fallback passed to parseInt.
     */
    public RevbItem(JSONObject obj) {
        if (obj.containsKey("id")) {
            id = NumberParser.parseInt(obj.getString("id"), 0);
        }
        if (obj.containsKey("name")) {
            name = obj.getString("name");
        }
        if (obj.containsKey("desc")) {
            desc = obj.getString("desc");
        }
        if (obj.containsKey("bimg")) {
            bimg = obj.getString("bimg");
        }
        if (obj.containsKey("simg")) {
            simg = obj.getString("simg");
        }
        if (obj.containsKey("sampleaudio")) {
            sampleaudio = obj.getString("sampleaudio");
        }
    }
    
    /**
     * Walks the XML events of the resource in one pass. Each item start tag creates a RevbItem and
     * adds it to the list at once, and the child tags that follow fill that most recent item. Tag
     * names are matched ignoring case.
     */
    public static List<RevbItem> parse(int xmlId, Context mCon)
            throws XmlPullParserException, IOException {
        List<RevbItem> reItems = new ArrayList<RevbItem>();
        Resources res = mCon.getResources();
        XmlResourceParser xmlPullParser = res.getXml(xmlId);
        try {
        int xmlEvent = xmlPullParser.getEventType();
        RevbItem item = null;
        while (xmlEvent != XmlPullParser.END_DOCUMENT) {
            // The name is read once per event because both the start and end branches compare it.
            String NodeName = xmlPullParser.getName();
            switch (xmlEvent) {
                case XmlPullParser.START_TAG:
                    if ("item".equalsIgnoreCase(NodeName)) {
                        item = new RevbItem();
                        reItems.add(item);
                    } else if ("name".equalsIgnoreCase(NodeName)) {
                        item.name = XmlTextReader.readText(xmlPullParser, NodeName, null);
                    } else if ("id".equalsIgnoreCase(NodeName)) {
                        // An id whose text is not a number is stored as 0.
                        item.id = NumberParser
                                .parseInt(XmlTextReader.readText(xmlPullParser, NodeName, null), 0);
                    } else if ("picname".equalsIgnoreCase(NodeName)) {
                        item.picname = XmlTextReader.readText(xmlPullParser, NodeName, null);
                    } else if ("desc".equalsIgnoreCase(NodeName)) {
                        item.desc = XmlTextReader.readText(xmlPullParser, NodeName, null);
                    } else if ("bimg".equalsIgnoreCase(NodeName)) {
                        item.bimg = XmlTextReader.readText(xmlPullParser, NodeName, null);
                    } else if ("simg".equalsIgnoreCase(NodeName)) {
                        item.simg = XmlTextReader.readText(xmlPullParser, NodeName, null);
                    } else if ("sampleaudio".equalsIgnoreCase(NodeName)) {
                        item.sampleaudio = XmlTextReader.readText(xmlPullParser, NodeName, null);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Parsing stops at the closing list tag, so anything after it in the resource
                    // is ignored. Without such a tag, the loop runs to the end of the document.
                    if ("list".equalsIgnoreCase(NodeName)) {
                        return reItems;
                    }
                    break;
            }
            xmlEvent = xmlPullParser.next();
        }
        return reItems;
        } finally {
            // The parser is closed in finally, so it is released on the early return, the normal
            // return and any exception.
            xmlPullParser.close();
        }
    }
    
}
