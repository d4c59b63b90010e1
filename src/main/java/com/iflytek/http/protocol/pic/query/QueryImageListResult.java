/*
 * Holds one page of YouTuScriptInfo items along with the status and paging fields inherited from
 * BasePageResult. printXml can write the whole result back out as XML.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QueryImageListResult extends BasePageResult
{
	/**
	 * Starts empty, and addItem appends in call order; getYouTuList returns this list itself, so
	 * callers can change its contents.
	 */
	private List<YouTuScriptInfo> mYouTuList = new ArrayList<YouTuScriptInfo>();

	public QueryImageListResult()
	{
	}

	public void addItem(YouTuScriptInfo info)
	{
		this.mYouTuList.add(info);
	}

	public List<YouTuScriptInfo> getYouTuList()
	{
		return this.mYouTuList;
	}

	/**
	 * Writes a result root with status and paging nodes, then lets each item append its own XML.
	 * On an IllegalArgumentException, IllegalStateException or IOException it prints the stack
	 * trace and returns null.
	 */
	public String printXml()
	{
		try
		{
			XmlPackHelper xmlPack = new XmlPackHelper();
			xmlPack.start("result");
			xmlPack.writeNode(getStatus(), "status");
			xmlPack.writeNode(getReturnDesc(), "returndesc");
			xmlPack.writeNode(getReturnCode(), "returncode");
			xmlPack.writeNode(getPageId(), "pgid");
			xmlPack.writeNode(getPageCount(), "pgcount");
			xmlPack.writeNode(getTotal(), "total");
			xmlPack.writeNode(getPageSize(), "pgsize");
			xmlPack.writeNode(getPageIndex(), "page");
			for (YouTuScriptInfo info : this.mYouTuList)
			{
				info.appendToXML(xmlPack);
			}
			return xmlPack.end();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
