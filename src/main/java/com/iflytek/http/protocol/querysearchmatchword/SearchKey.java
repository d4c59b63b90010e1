package com.iflytek.http.protocol.querysearchmatchword;

import java.io.Serializable;

/**
 * What a search asks: a key word, or a song and its singer. mFmtedName is the text shown for it
 * (the song and singer, "song singer", when both are known, else the key word).
 */
public class SearchKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String keyword;
    public String singer;
    public String song;
    public String mFmtedName;

    public SearchKey(String keyword)
    {
        this(keyword, null, null);
    }

    public SearchKey(String keyword, String singer, String song)
    {
        this.keyword = keyword;
        this.singer = singer;
        this.song = song;
        if (song != null && song.length() > 0 && singer != null && singer.length() > 0)
        {
            mFmtedName = song + " " + singer;
        }
        else if (song != null && song.length() > 0)
        {
            mFmtedName = song;
        }
        else
        {
            mFmtedName = keyword;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof SearchKey && mFmtedName != null && mFmtedName.equals(((SearchKey) o).mFmtedName);
    }

    @Override
    public int hashCode()
    {
        return mFmtedName == null ? 0 : mFmtedName.hashCode();
    }
}
