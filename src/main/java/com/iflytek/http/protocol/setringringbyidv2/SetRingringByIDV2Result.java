/*
 * Result of the V2 ring-setting request; it adds to BaseResult the audio URL that
 * SetRingringByIDV2Parser reads from the audiourl tag.
 */
package com.iflytek.http.protocol.setringringbyidv2;

import com.iflytek.http.protocol.BaseResult;

public class SetRingringByIDV2Result extends BaseResult {
    private String mDownloadUrl;
    public void setUrl(String url)
    {
    	// Stays null when the reply had no audiourl tag.
    	mDownloadUrl  = url;
    }
    public String getUrl()
    {
    	return mDownloadUrl;
    }
}
