/*
 * Holds one picture-script record on top of ScriptAdditionalInfo: its id, title, format code,
 * thumbnail url, type id, author, edit time and an ordered list of editors. parseImageInfo builds
 * an instance from a pull parser by reading child tags until the caller's end tag. appendToXML
 * writes the same fields, plus the inherited counters and status, back under a "script" element.
 * The editor list is state shared by several methods: addEditor and appendEditorCheck append to
 * it, parseImageInfo fills it from "editor" tags, and the editor-page methods derive a default
 * page from its size. getEditorList hands out the list object itself, so a caller's changes to it
 * show up here.
 */
package com.iflytek.http.protocol.pic;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.xml.XmlResourceParserHelper;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 糖葫芦信息结构类
 */
public class YouTuScriptInfo extends ScriptAdditionalInfo
{
    /**
     * 糖葫芦Id
     */
    public String mId;

    /**
     * 糖葫芦标题
     */
    public String mTitle;

    /**
     * 糖葫芦格式
     */
    public String mFormat;
    
    /**
     * 缩略图url
     */
    public String mThumbUrl;
    
    /**
     * 糖葫芦类型
     */
    public String mTypeId;
    
    /**
     * 作者
     */
    public BaseUserInfo mAuthor;
    
    /**
     * 上次编辑时间
     */
    public int mEditTime;
    
    /**
     * 编辑者列表
     */
    private List<BaseUserInfo> mEditors = new ArrayList<BaseUserInfo>();
    
    /**
     * 格式:jpg
     */
    public static final String FORMAT_JPG = "1";
    
    /**
     * 格式:gif
     */
    public static final String FORMAT_GIF = "2";
    
    /**
     * 格式:bmp
     */
    public static final String FORMAT_BMP = "3";
    
    /**
     * 格式:png
     */
    public static final String FORMAT_PNG = "4";
    
    /**
     * 格式:ico
     */
    public static final String FORMAT_ICO = "5";
    
    /**
     * 当前编辑页编号
     */
    private int mEditorPageIndex = -1;

    /**
     * 若前size个编辑者中没有相同的编辑者,则添加
     * 
     * @param user  编辑者
     * @param size  检查的编辑者数量,小于0时检查全部
     */    
	public void appendEditorCheck(BaseUserInfo user, int size) 
	{
		// A negative size means every stored editor is checked. A non-negative size must not be
		// larger than the list, because get(i) is called for each i below it.
		if (size < 0)
		{
			size = mEditors.size();
		}
		
		for (int i = 0 ; i < size ; ++i)
		{
			BaseUserInfo baseUserInfo = mEditors.get(i);
			// Duplicates are judged by BaseUserInfo.isTheSameForYouTu, and the first match returns
			// without adding. Example: with list [A, B], size 1 and a user matching B, only A is
			// checked, so B is appended a second time.
			if (baseUserInfo.isTheSameForYouTu(user))
			{
				return;
			}
		}
		// The new editor goes at the end, so editors keep the order in which they first appear.
		mEditors.add(user);
	}
	
	/**
	 * 获得当前编辑页索引
	 */    	
	public int getCurrentEditorPage()
	{
	    // While the index is unset (below zero), the result comes from the list size: two or more
	    // editors give page 0, and fewer give -1. Example: with 3 editors and no index it returns
	    // 0, but after setEditorPage(2) it returns 2 whatever the size is.
	    return mEditorPageIndex < 0 ? mEditors.size() > 1 ? 0 : -1 : mEditorPageIndex;
	}
	
    /**
     * 获得下一编辑页索引
     */     
	public int getNextEditorPage()
	{
	    // Example: with no index set and one editor, the current page is -1, so the next is 0.
	    // With index 2 the next is 3. The result is not checked against the list size.
	    return getCurrentEditorPage() + 1;
	}
	
    /**
     * 设定编辑页面索引
     * 
     * @param index
     */     
	public void setEditorPage(int index)
	{
	    // Any value is stored as given. A negative value makes getCurrentEditorPage fall back to
	    // its size-based default again.
	    mEditorPageIndex = index;
	}
	
    /**
     * 缩略图视图的边长
     */     
	private int[] mThumbViewSides;
	
    /**
     * 获得缩略图视图的边长
     */     
	public int[] getThumbViewSides()
	{
		return mThumbViewSides;
	}

    /**
     * 设定缩略图视图的边长
     * 
     * @param imageSides
     */     
	public void setThumbViewSides(int[] imageSides)
	{
		// The array reference is kept as passed, so later changes to the caller's array show here.
		// The field is null until this is called.
		this.mThumbViewSides = imageSides;
	}
	
    /**
     * 是否为gif格式
     */     
	public boolean isGif()
	{
	    // Calling equals on the constant makes a null mFormat return false instead of throwing.
	    return FORMAT_GIF.equals(mFormat);
	}
	
    /**
     * 添加编辑者
     * 
     * @param user
     */     
	public void addEditor(BaseUserInfo user)
	{
		// Unlike appendEditorCheck, this does no duplicate check, so the same editor can appear
		// more than once.
		mEditors.add(user);
	}
	
    /**
     * 得到编辑者列表
     */     
	public List<BaseUserInfo> getEditorList()
	{
		return mEditors;
	}
	
    /**
     * 得到编辑者列表的大小
     */     
	public int getEditListSize()
	{
	    return mEditors.size();
	}

    /**
     * 信息修改
     * 
     * @param info
     */     
    public void replaceInfo(YouTuScriptInfo info) 
    {
		//空函数
    }

    /**
     * 添加附加信息到XML中
     * 
     * @param xml
     */
    public void appendToXML(XmlPackHelper xml) throws IllegalArgumentException, IllegalStateException ,IOException {
        // The tag names written here are the same ones parseImageInfo reads, so output from this
        // method can be parsed back into an instance.
        xml.startTag("script");
            xml.writeNode(getReleaseTime(), "releasetime");
            xml.writeNode(getRelease(), "release");
            xml.writeNode(getUpCount(), "upcount");
            xml.writeNode(getDownCount(), "downcount");
            xml.writeNode(getStoreCount(), "storecount");
            xml.writeNode(getShareCount(), "sharecount");
            // The scripttype node is always written with an empty string, not from any stored
            // value.
            xml.writeNode("", "scripttype");
            xml.writeNode(this.getCheckStatus(), "checkstatus");
            xml.writeNode(this.mIsPreset, "preset");
            xml.writeNode(this.mScriptName, "scriptname");
            xml.writeNode(this.mCheckStatusDesc, "checkdesc");
            xml.writeNode(this.mId, "id");
            xml.writeNode(this.mTitle, "title");
            xml.writeNode(this.mFormat, "format");
            xml.writeNode(this.mThumbUrl, "thumburl");
            xml.writeNode(this.mTypeId, "typeid");
            xml.startTag("author");
            // The author element is always emitted. When mAuthor is null it is written with no
            // children.
            if(null !=mAuthor){
                xml.writeNode(this.mAuthor.mCaller, "caller"); 
                xml.writeNode(this.mAuthor.mNickName, "nickname"); 
                xml.writeNode(this.mAuthor.mIconUrl, "picurl"); 
                xml.writeNode(this.mAuthor.mYouTuNo, "youtuno");
                xml.writeNode(this.mAuthor.mYouTuType, "yoututype");
            }
            xml.endTag("author");		
            
            xml.writeNode(this.mEditTime, "edittime");
            
            // Each editor becomes an "editor" element with the same five fields as the author, in
            // list order. An empty list gives an empty "editorlist" element.
            xml.startTag("editorlist");
            int size = mEditors.size();
            for(int i = 0; i < size; ++i){
                BaseUserInfo info = mEditors.get(i);
                xml.startTag("editor");
                    xml.writeNode(info.mCaller, "caller"); 
                    xml.writeNode(info.mNickName, "nickname"); 
                    xml.writeNode(info.mIconUrl, "picurl"); 
                    xml.writeNode(info.mYouTuNo, "youtuno");
                    xml.writeNode(info.mYouTuType, "yoututype");
                xml.endTag("editor");
            }
            xml.endTag("editorlist");
        xml.endTag("script");
        
    }
    
    /**
     * 从XML数据通道中解析糖葫芦对象
     * 
     * @param parser
     * @param endTag
     */
    public static YouTuScriptInfo parseImageInfo(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
    {
        // Parsing begins at whatever event the parser is currently on, so the caller positions it
        // before calling. The loop ends at the first end tag whose name matches endTag, ignoring
        // case, or at the end of the document.
        YouTuScriptInfo info = new YouTuScriptInfo();
        String tagName = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
            tagName = parser.getName();
            // Events without a name, such as text, make getName return null and are passed over.
            if (tagName != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {              
                    // Tag names are matched without regard to case, and tags not listed here are
                    // ignored.
                    if("releasetime".equalsIgnoreCase(tagName))
                    {
                        info.setReleaseTime(XmlResourceParserHelper.getTextValue(parser, tagName));
                    }
                    else if("release".equalsIgnoreCase(tagName))
                    {
                        info.setRelease(XmlResourceParserHelper.getTextValue(parser, tagName));
                    } 
                    else if("upcount".equalsIgnoreCase(tagName))
                    {
                        String text = XmlResourceParserHelper.getTextValue(parser, tagName);
                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // text. Nothing catches it here, so it reaches the caller. The same
                        // applies to the other counters and to edittime.
                        info.setUpCount(Integer.parseInt(text));
                    }
                    else if("downcount".equalsIgnoreCase(tagName))
                    {
                        String text = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setDownCount(Integer.parseInt(text));
                    }
                    else if("storecount".equalsIgnoreCase(tagName))
                    {
                        String text = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setStoreCount(Integer.parseInt(text));
                    } 
                    else if("sharecount".equalsIgnoreCase(tagName))
                    {
                        String text = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.setShareCount(Integer.parseInt(text));
                    } 
                    else if("scripttype".equalsIgnoreCase(tagName))
                    {
                        info.setType(XmlResourceParserHelper.getTextValue(parser, tagName));
                    }     
                    else if("checkstatus".equalsIgnoreCase(tagName))
                    {
                        info.setCheckStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
                    } 
                    else if("preset".equalsIgnoreCase(tagName))
                    {
                        info.setPreset(XmlResourceParserHelper.getTextValue(parser, tagName));
                    }     
                    else if("scriptname".equalsIgnoreCase(tagName))
                    {
                        info.setScriptName(XmlResourceParserHelper.getTextValue(parser, tagName));
                    } 
                    else if("checkdesc".equalsIgnoreCase(tagName))
                    {
                        info.setCheckStatusDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
                    } 
                    else if("id".equalsIgnoreCase(tagName))
                    {
                        info.mId = XmlResourceParserHelper.getTextValue(parser, tagName);
                    }
                    else if("title".equalsIgnoreCase(tagName))
                    {
                        info.mTitle = XmlResourceParserHelper.getTextValue(parser, tagName);
                    } 
                    else if("format".equalsIgnoreCase(tagName))
                    {
                        info.mFormat = XmlResourceParserHelper.getTextValue(parser, tagName);
                    } 
                    else if("typeid".equalsIgnoreCase(tagName))
                    {
                        info.mTypeId = XmlResourceParserHelper.getTextValue(parser, tagName);
                    }
                    else if("thumburl".equalsIgnoreCase(tagName))
                    {
                        info.mThumbUrl = XmlResourceParserHelper.getTextValue(parser, tagName);
                    } 
                    else if("edittime".equalsIgnoreCase(tagName))
                    {
                        String str = XmlResourceParserHelper.getTextValue(parser, tagName);
                        info.mEditTime = Integer.parseInt(str);
                    }
                    else if("author".equalsIgnoreCase(tagName))
                    {
                        // Author and editor subtrees are handed to BaseUserInfo.parse together
                        // with their own tag name.
                        info.mAuthor = BaseUserInfo.parse(parser, tagName);
                    }
                    else if("editor".equalsIgnoreCase(tagName))
                    {
                        BaseUserInfo editor = BaseUserInfo.parse(parser, tagName);
                        // Each "editor" tag appends one entry through addEditor, so duplicates in
                        // the input are kept.
                        info.addEditor(editor);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // endTag must not be null, since equalsIgnoreCase is called on it for every
                    // end tag.
                    if (endTag.equalsIgnoreCase(tagName)){
                        return info;
                    }
                }                
            }            
    
            eventType = parser.next();
        }
        // If the document ends before endTag is seen, the partly filled object is still returned.
        return info;
    }

    /**
     * 获得糖葫芦Id
     */     
	public String getId()
    {
        return mId;
    }
}
