/*
 * Builds an "editimageaudio" request with type id 131. Its fields are filled through the setters
 * and addItem before getPostContent is called. appendToXml writes the scalar fields in a fixed
 * order, then an "audiolist" element holding one "imageinfo" element per item, in the order the
 * items were added. getPostContent passes the request object itself to
 * BusinessLogicalProtocol.packRequest. The nested item class stores its picture id, audio url,
 * size and description as strings for the same XML output.
 */
package com.iflytek.http.protocol.pic.editaudio;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改图片语音
 */
public class EditImageAudioRequest extends BaseRequest
{
    /**
     * 调用用户
     */
    private String mCaller;
    
    /**
     * 名称
     */
    private String mName;
    
    /**
     * 描述
     */
    private String mDesc;
    
    /**
     * 路径
     */
    private String mPath;
    
    /**
     * Id
     */
    private String mId;
    
    /**
     * 类型Id
     */
    private String mTypeId;
    
    /**
     * Items keep the order of addItem calls, and duplicates are not filtered.
     */
    private List<ImageAudioItem> mAudioList = new ArrayList<ImageAudioItem>();
    
    /**
     * 协义初始化
     */
    public EditImageAudioRequest()
    {
        _requestName = "editimageaudio";
        
        _requestTypeId = 131;
    }
    
    /**
     * 设定类型Id
     * 
     * @param typeId
     */    
    public void setTypeId(String typeId)
    {
    	mTypeId = typeId;
    }
    
    /**
     * 设定调用用户
     * 
     * @param caller
     */
    @Override
    public void setCaller(String caller)
    {
    	mCaller = caller;
    }
    
    /**
     * 设定名称
     * 
     * @param name
     */
    public void setName(String name)
    {
    	mName = name;
    }
    
    /**
     * 设定描述
     * 
     * @param desc
     */
    public void setDesc(String desc)
    {
    	mDesc = desc;
    }
    
    /**
     * 设定路径
     * 
     * @param path
     */
    public void setPath(String path)
    {
    	mPath = path;
    }
    
    /**
     * 设定Id
     * 
     * @param id
     */
    public void setId(String id)
    {
    	mId = id;
    }

    /**
     * 添加图片语音条目
     * 
     * @param item
     */
    public void addItem(ImageAudioItem item)
    {
    	mAudioList.add(item);
    }
    
    /**
     * 将对象批量转换成XML对象能接受的数据
     * 
     * @param xml
     */
    public void appendToXml(XmlPackHelper xml) throws IllegalArgumentException, IllegalStateException ,IOException
    {
       // Fields never set through their setters are still null when written here.
       xml.writeNode(mCaller, "caller"); 
       xml.writeNode(mName, "name"); 
       xml.writeNode(mDesc, "desc"); 
       xml.writeNode(mPath, "path");        
       xml.writeNode(mId, "id"); 
       xml.writeNode(mTypeId, "typeid"); 
   	   // The list element is written even with no items, and then stays empty.
   	   xml.startTag("audiolist"); //startTag开始
	   int size = mAudioList.size();
	   for (int i = 0; i < size; ++i)
	   {
	       ImageAudioItem info = mAudioList.get(i);
	       info.appendToXml(xml, "imageinfo");
	   }
	   xml.endTag("audiolist"); // endTag 结束
    }
    
    
    /**
     * 获得默认结果处理器
     * 
     * @return
     */
    @Override
    public BaseRequestHandler getRequestHandler()
    {
    	
    	// The handler name is a literal that equals the _requestName set in the constructor, so
    	// both must change together.
    	return new BaseRequestHandlerHelper("editimageaudio", new BaseResultParser());
    }
    
    /**
     * 建立POST内容
     * 
     * @return
     */
    @Override
    public String getPostContent()
    {
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(this);
    }
    
 
	
    /**
     * 图片语音条目
     */
	public static class ImageAudioItem
    {
	    /**
	     * 图片Id
	     */
	    private String mPicId;
	    
	    /**
	     * 语音url
	     */
	    private String mAudioUrl;
	    
	    /**
	     * 文件大小
	     */
	    private String mFileSize;
	    
	    /**
	     * 图片描述
	     */
	    private String mPicDesc;
	    
	    
	    
        public ImageAudioItem(String picId, String url, int size, String desc)  
        {
            mPicId = picId;
            mAudioUrl = url;
            // The int size is kept as decimal text, for example 2048 becomes "2048", so it can be
            // written like the other string fields.
            mFileSize = String.valueOf(size);
            mPicDesc = desc;
        }

        /**
         * 将对象批量转换成XML对象能接受的数据
         * 
         * @param xml
         * @param tag
         */
        public void appendToXml(XmlPackHelper xml , String tag) throws IllegalArgumentException, IllegalStateException ,IOException
        {
            // The caller chooses the wrapper tag. EditImageAudioRequest passes "imageinfo".
            xml.startTag(tag); 
			xml.writeNode(mPicId, "picid"); 
			xml.writeNode(mAudioUrl, "audiourl"); 
			xml.writeNode(mFileSize, "filesize"); 
			xml.writeNode(mPicDesc, "picdesc");        	
			xml.endTag(tag); 	        
        }
    }
		
}
