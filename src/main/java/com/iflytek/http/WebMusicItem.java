package com.iflytek.http;

import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.ui.helper.StoragePaths;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A music file being downloaded: its id, the address it comes from, the file name it is saved
 * under, its whole length, how much of it is saved (bytes, and percent) and the directory it
 * goes to (the ring directory unless set).
 */
public class WebMusicItem implements Serializable, DownloadItemProvider
{
    private static final long serialVersionUID = 1L;

    private String mId;
    private String mFileDownloadUrl;
    private String mFileName;
    private int mFileLength;
    private int mCurrentDownloadingSize;
    private double mDownloadedProgress;
    private String mSaveDir;
    /** What the caller attaches to the download (not kept when the item is serialized). */
    private transient Object mTag;

    public WebMusicItem()
    {
    }

    /** A copy of the item, its download state and tag included. */
    public WebMusicItem(WebMusicItem other)
    {
        mId = other.mId;
        mFileDownloadUrl = other.mFileDownloadUrl;
        mFileName = other.mFileName;
        mFileLength = other.mFileLength;
        mCurrentDownloadingSize = other.mCurrentDownloadingSize;
        mDownloadedProgress = other.mDownloadedProgress;
        mSaveDir = other.mSaveDir;
        mTag = other.mTag;
    }

    public Object getTag()
    {
        return mTag;
    }

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public String getId()
    {
        return mId;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public String getFileDownloadUrl()
    {
        return mFileDownloadUrl;
    }

    public void setFileDownloadUrl(String url)
    {
        mFileDownloadUrl = url;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String name)
    {
        mFileName = name;
    }

    public int getFileLength()
    {
        return mFileLength;
    }

    public void setFileLength(int length)
    {
        mFileLength = length;
    }

    public int getCurrentDownloadingSize()
    {
        return mCurrentDownloadingSize;
    }

    public void setCurrentDownloadingSize(int size)
    {
        mCurrentDownloadingSize = size;
    }

    public void setFileLength(long length)
    {
        mFileLength = (int) length;
    }

    public void setCurrentDownloadingSize(long size)
    {
        mCurrentDownloadingSize = (int) size;
    }

    public double getDownloadedProgress()
    {
        return mDownloadedProgress;
    }

    public void setDownloadedProgress(double percent)
    {
        mDownloadedProgress = percent;
    }

    public String getSaveDir()
    {
        return mSaveDir != null ? mSaveDir : StoragePaths.getRingDir();
    }

    public void setSaveDir(String dir)
    {
        mSaveDir = dir;
    }

    /** The one file to download: the address into the save directory under the file name. */
    @Override
    public List<DownloadItem> getDownloadItemList()
    {
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        list.add(new DownloadItem(mId, mFileDownloadUrl, mFileName, getSaveDir()));
        return list;
    }

    /** The percent saved, 0 when the length is not known yet. */
    public int getProgress()
    {
        return mFileLength <= 0 ? 0 : (int) (100L * mCurrentDownloadingSize / mFileLength);
    }

    /** Same as getProgress: the percent saved. */
    public int getDownloadProgress()
    {
        return getProgress();
    }
}
