/*
 * Loads the last saved splash screen data from the private preferences file "splash.xml" and
 * returns the items whose time window is current. They come either as a group for display or as
 * download entries. The constructor parses the stored XML once into result, and both query methods
 * then filter result's image list by isInTime.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.querysplashimages.SplashImageParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏管理类
 *
 */
public final class SplashImageManager
{
	/**
	 * Wraps the in-time items; its getters read only the first item and return null when the list
	 * is null or empty.
	 */
	public static final class SplashImageGroup
	{
		private List<SplashImageItem> items = null;

		public SplashImageGroup(List<SplashImageItem> items)
		{
			this.items = items;
		}

		public final SplashImageItem getFirstItem()
		{
			if (this.items != null && this.items.size() > 0)
			{
				return this.items.get(0);
			}
			return null;
		}
		
		public final String getFilePath2()
		{
			String str = null;
			try
			{
				SplashImageItem item = items.get(0);		
				str =  item.getFilePath();
			}
			catch(Exception e)
			{
			}
			return str;
		}
		
		public final String getLinkUrl()
		{
			String str = null;
			try
			{
				str = items.get(0).mLinkUrl;
			}
			catch(Exception e)
			{
			}
			return str;
		}
	}

	/**
	 * 闪屏数据
	 */
	public QuerySplashImagesResult result;

	public SplashImageManager(Context context)
	{
		// With no saved content, result stays null and both query methods return null.
		String xml = context.getSharedPreferences("splash.xml", Context.MODE_PRIVATE).getString("content", null);
		if (xml != null)
		{
			try
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try
				{
					// The parser reads from a ByteArrayOutputStream, so the XML string is copied
					// into one as bytes in the platform default charset; after a successful parse
					// the raw XML is also kept on the result.
					os.write(xml.getBytes());
					QuerySplashImagesResult parsedResult = (QuerySplashImagesResult) new SplashImageParser()
							.parse(os);
					if (parsedResult != null)
					{
						parsedResult.setXML(xml);
						this.result = parsedResult;
					}
				}
				catch (Exception parseException)
				{
					// A parse failure closes the stream and leaves result null.
					os.close();
					return;
				}
			}
			catch (Exception closeException)
			{
				closeException.printStackTrace();
			}
		}
	}

	/**
	 * 返回分组闪屏组
	 */
	public final SplashImageGroup getSplashGroup()
	{
		if ((this.result == null) || (this.result.isEmpty()))
		{
			return null;
		}
		List<SplashImageItem> imageList = this.result.getImageList();
		List<SplashImageItem> curritems = new ArrayList<SplashImageItem>();
		int i = 0;
		int length = imageList.size();
		SplashImageItem item = null;
		while (i < length)
		{
			item = imageList.get(i);
			if ((item != null) && (item.isInTime()))
			{
				curritems.add(item);
			}
			i++;
		}
		if (curritems.isEmpty())
		{
			return null;
		}
		return new SplashImageGroup(curritems);
	}

	/**
	 * 返回下载文件列表
	 */
	public final List<MultiFileDownloader.DownloadFileItem> getDownloadItems()
	{
		// Null only when there is no data; when data exists but no item is in time, an empty list
		// comes back, whereas getSplashGroup returns null in that case.
		if ((this.result == null) || (this.result.isEmpty()))
		{
			return null;
		}
		List<MultiFileDownloader.DownloadFileItem> items = new ArrayList<MultiFileDownloader.DownloadFileItem>();
		List< SplashImageItem> imagelist= this.result.getImageList();
		int length = imagelist.size();
		SplashImageItem item;
		for (int i = 0; i < length; i++)
		{
			item = imagelist.get(i);
			if ((item != null) && (item.isInTime()))
			{
				items.add(item.toFileItem());
			}
		}
		return items;
	}
}
