package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * The user's recent ring activity: whether a DIY colour ring was set recently ("1"), and how
 * many rings were cancelled and downloaded.
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public boolean mIsSetColorRingRecent;
    public int mCancelTimes;
    public int mDownloadTimes;

    public void setColorRingStatuc(String status)
    {
        mIsSetColorRingRecent = "1".equals(status);
    }
}
