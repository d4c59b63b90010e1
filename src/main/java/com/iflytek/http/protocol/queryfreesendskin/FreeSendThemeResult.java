/*
 * Holds a page of free-send themes and can absorb a later page by appending its themes after the
 * current ones.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the themes a work can be sent free with.
 */
public class FreeSendThemeResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<FreeSendTheme> mFreeSendThemeList = new ArrayList<FreeSendTheme>();

    @Override
    public void merge(BasePageResult newer)
    {
        // Paging state merges first, through BasePageResult. A newer result of another type, or
        // one with a null list, adds no themes.
        super.merge(newer);
        if (newer instanceof FreeSendThemeResult && ((FreeSendThemeResult) newer).mFreeSendThemeList != null)
        {
            // A list set to null from outside is recreated so that the newer themes still land.
            if (mFreeSendThemeList == null)
            {
                mFreeSendThemeList = new ArrayList<FreeSendTheme>();
            }
            mFreeSendThemeList.addAll(((FreeSendThemeResult) newer).mFreeSendThemeList);
        }
    }
}
