/*
 * Holds the help text read by QueryHelpParser; it is null until the setter is called.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.http.protocol.BaseResult;

/**
 * The text of the help page.
 */
public class QueryHelp extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private String mHelpContent;

    public String getHelpcontent()
    {
        return mHelpContent;
    }

    public void setHelpcontent(String content)
    {
        mHelpContent = content;
    }
}
