/*
 * Holds the splash pictures in reply order, skipping null items. It also holds the raw reply text
 * that SplashImageParser stores through setXML after parsing.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash pictures; the reply's XML is kept (setXML) to be cached as it came.
 */
public class QuerySplashImagesResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private List<SplashImageItem> mImageList = new ArrayList<SplashImageItem>();
    private String mXml;

    public List<SplashImageItem> getImageList()
    {
        return mImageList;
    }

    public void addItem(SplashImageItem item)
    {
        if (item != null)
        {
            mImageList.add(item);
        }
    }

    /**
     * Looks only at the parsed images, so it returns true when no image was read, even if the raw
     * XML was stored.
     */
    public boolean isEmpty()
    {
        return mImageList.isEmpty();
    }

    public void setXML(String xml)
    {
        mXml = xml;
    }

    public String getXML()
    {
        return mXml;
    }
}
