/*
 * Holds the about-page text read by QueryAboutParser, next to the status fields that BaseResult
 * carries.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseResult;

/**
 * The text of the about page.
 */
public class QueryAbout extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private String mAboutContent;

    public String getAboutcontent()
    {
        return mAboutContent;
    }

    public void setAboutcontent(String content)
    {
        mAboutContent = content;
    }
}
