/*
 * Represents one clip of a script: a numeric type code plus id, name, text, audio and picture
 * URLs, and an optional bitmap held in memory. Clips are read from a scriptitem element by parse,
 * typed from a script type by setType, or copied with the copy constructor. Java serialization
 * writes every field but stores the bitmap as null, so a deserialized clip has no image until
 * setItemBitmap is called again.
 */
package com.iflytek.http.protocol.scriptlistv2;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptItemV2 implements Serializable {
    /**
     * These are the codes stored in mItemType. A clip whose type was never set holds 0, which
     * matches none of them.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_AUDIO = 3;
    private int mItemType;
    private String mItemId;
    private String mItemAudioUrl;
    private String mItemPicUrl;
    private String mItemName;
    private String mItemText;
    private Bitmap mItemBitmap;

    /**
     * 构造函数
     */
    public ScriptItemV2() {
    }

    /**
     * Copies every field except the bitmap, so the new clip starts with no image.
     */
    public ScriptItemV2(ScriptItemV2 item1) {
        mItemType = item1.mItemType;
        mItemId = item1.mItemId;
        mItemAudioUrl = item1.mItemAudioUrl;
        mItemPicUrl = item1.mItemPicUrl;
        mItemName = item1.mItemName;
        mItemText = item1.mItemText;
    }

    /**
     * Desc:设置项类型
     *
     * @param type
     */
    public void setType(ScriptAdditionalInfo.ScriptType type) {
        // Text and TTS map to TYPE_TEXT, and Record and SingTTS map to TYPE_RECORD. Any other
        // script type leaves the current code unchanged, and a null type throws
        // NullPointerException from the switch.
        switch (type) {
            case Text:
            case TTS:
                mItemType = ScriptItemV2.TYPE_TEXT;
                break;
            case Record:
            case SingTTS:
                mItemType = ScriptItemV2.TYPE_RECORD;
                break;
        }
    }

    public Bitmap getItemBitmap() {
        return mItemBitmap;
    }

    public void setItemBitmap(Bitmap itemBitmap) {
        mItemBitmap = itemBitmap;
    }

    /**
     * Writes the same fields as default serialization, but always writes the bitmap as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Each name passed to put must match a serializable field of this class, or put throws
        // IllegalArgumentException. Renaming a field therefore means updating it here too.
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("mItemType", mItemType);
        fields.put("mItemId", mItemId);
        fields.put("mItemAudioUrl", mItemAudioUrl);
        fields.put("mItemPicUrl", mItemPicUrl);
        fields.put("mItemName", mItemName);
        fields.put("mItemText", mItemText);
        fields.put("mItemBitmap", null);
        out.writeFields();
    }

    public void setItemType(int type) {
        mItemType = type;
    }

    public void setItemType(String type) {
        // The text must be a decimal integer such as "2". Anything else, including null, throws
        // NumberFormatException.
        mItemType = Integer.parseInt(type);
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemId(String id) {
        mItemId = id;
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemAudioUrl(String url) {
        mItemAudioUrl = url;
    }

    public String getItemAudioUrl() {
        return mItemAudioUrl;
    }

    public void setItemPicUrl(String url) {
        mItemPicUrl = url;
    }

    public String getItemPicUrl() {
        return mItemPicUrl;
    }

    public void setItemName(String name) {
        mItemName = name;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemText(String text) {
        mItemText = text;
    }

    public String getItemText() {
        return mItemText;
    }

    /**
     * @param parser     XML解析器
     * @param defaultTag 默认的标签
     * @return Description:
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static ScriptItemV2 parse(XmlPullParser parser, String defaultTag) throws XmlPullParserException, IOException {
        // Starts at the parser's current event and runs until the END_TAG named defaultTag or the
        // end of the document, filling fields by start tag name without regard to case. defaultTag
        // must be non-null, since it is compared at every end tag.
        ScriptItemV2 item = new ScriptItemV2();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String currentTag = parser.getName();

            if (currentTag != null) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("itemid".equalsIgnoreCase(currentTag)) {
                        item.setItemId(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("itemaudiourl".equalsIgnoreCase(currentTag)) {
                        item.setItemAudioUrl(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("itempicurl".equalsIgnoreCase(currentTag)) {
                        item.setItemPicUrl(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("itemtype".equalsIgnoreCase(currentTag)) {
                        // itemtype goes through setItemType(String), so a non-numeric value aborts
                        // the parse with NumberFormatException.
                        item.setItemType(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("itemname".equalsIgnoreCase(currentTag)) {
                        item.setItemName(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    } else if ("itemtext".equalsIgnoreCase(currentTag)) {
                        item.setItemText(XmlResourceParserHelper.getTextValue(parser, currentTag));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (defaultTag.equalsIgnoreCase(currentTag)) {
                        break;
                    }
                }
            }
            // 进入下一元素并触发相应事件
            eventType = parser.next();
        }
        // A child tag that never appeared leaves its field null, or the type at 0.
        return item;
    }
}
