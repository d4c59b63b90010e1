package com.iflytek.http.protocol.getrightintro;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The introduction of the business: its text and the rights a user of it has, one item each
 * (a title and its description).
 */
public class GetBussnessIntroResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /** One right of the business's users. */
    public static class BLIIntroItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mTitle;
        public String mDesc;
    }

    private String mText;
    private List<BLIIntroItem> mBLIIntroList = new ArrayList<BLIIntroItem>();

    public String getText()
    {
        return mText;
    }

    public void setText(String text)
    {
        mText = text;
    }

    public List<BLIIntroItem> getBLIIntroList()
    {
        return mBLIIntroList;
    }

    public void addItem(BLIIntroItem item)
    {
        if (item != null)
        {
            mBLIIntroList.add(item);
        }
    }
}
