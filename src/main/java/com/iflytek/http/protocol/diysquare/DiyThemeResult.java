/*
 * Holds a page of DiyTheme items, and merge adds a newer page onto this one.
 */
package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the DIY themes of the DIY square.
 */
public class DiyThemeResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public ArrayList<DiyTheme> mDiyThemes = new ArrayList<DiyTheme>();

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        // Other result types or a null list get only the base merge; themes are appended,
        // duplicates kept.
        if (newer instanceof DiyThemeResult && ((DiyThemeResult) newer).mDiyThemes != null)
        {
            mDiyThemes.addAll(((DiyThemeResult) newer).mDiyThemes);
        }
    }
}
