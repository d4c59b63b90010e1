package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.MultiFileDownloader;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A splash picture: id, picture address, the page it links to, and the time it is shown from and
 * to ("yyyy-MM-dd HH:mm:ss"). Saved in the splash directory under its id.
 */
public class SplashImageItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public String mId;
    public String mImgUrl;
    public String mLinkUrl;
    public String mStartTime;
    public String mEndTime;

    /** The item can be shown: it has an id and a picture. */
    public boolean isValid()
    {
        return mId != null && mId.length() > 0 && mImgUrl != null && mImgUrl.length() > 0;
    }

    private static Date parse(String s)
    {
        if (s == null || s.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(s.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /** Now is within its times (a missing bound does not limit). */
    public boolean isInTime()
    {
        long now = System.currentTimeMillis();
        Date start = parse(mStartTime);
        Date end = parse(mEndTime);
        return (start == null || now >= start.getTime()) && (end == null || now <= end.getTime());
    }

    /** Its end time has passed. */
    public boolean isTimeout()
    {
        Date end = parse(mEndTime);
        return end != null && System.currentTimeMillis() > end.getTime();
    }

    /** Where the picture is saved. */
    public String getFilePath()
    {
        return new File(StoragePaths.getSplashDir(), "splash_" + mId).getPath();
    }

    /** The picture as a file to download. */
    public MultiFileDownloader.DownloadFileItem toFileItem()
    {
        return new MultiFileDownloader.DownloadFileItem(mId, mImgUrl, getFilePath());
    }
}
