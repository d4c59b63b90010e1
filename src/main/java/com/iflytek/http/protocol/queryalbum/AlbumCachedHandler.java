/*
 * A RequestHandle that does no network fetch. resolveContent returns the string given to the
 * constructor, and parseStream runs QueryAlbumParser on whatever stream it receives.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 铃声专辑Handler，直接使用缓存内容
 */
public final class AlbumCachedHandler extends RequestHandle
{

	private String cachedContent;
	
    public AlbumCachedHandler(String cachedContent) 
    {
    	this.cachedContent = cachedContent;
    }
    
	@Override
	protected String resolveContent(String cachePath, boolean saveCache, boolean zipped) 
	{
		// cachePath, saveCache and zipped are ignored; the content is the constructor argument,
		// even when that argument is null.
		return this.cachedContent;
	}

	@Override
	protected BaseResult parseStream(ByteArrayOutputStream stream)
	{
		try 
		{
			BaseResult result = new QueryAlbumParser().parse(stream);
			return result;
		} 
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// Parse or IO errors are printed and yield a null result instead of being rethrown.
		return null;
	}
}
