package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseResult;

/**
 * The ring (ringring: the tone callers hear) made and set: its audio address.
 */
public class SetRingringResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private String mAudioUrl;

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    public void setAudioUrl(String url)
    {
        mAudioUrl = url;
    }
}
