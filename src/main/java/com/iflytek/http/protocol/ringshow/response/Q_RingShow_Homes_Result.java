/*
 * Holds the home page's banner activities and ring shows; both lists start out empty, so a parser
 * can append to them at once.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;

/**
 * 铃声MV广场首页：横幅上的活动和最热的铃声MV。
 */
public class Q_RingShow_Homes_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public ArrayList<RingShowAct> mRingShowActList = new ArrayList<RingShowAct>();
    public ArrayList<RingShowItem> mRingShowList = new ArrayList<RingShowItem>();

    public int actSize()
    {
        // A list that a caller has set to null counts as empty; for example, 3 acts and a null
        // show list give actSize 3, ringShowSize 0 and size 3.
        return mRingShowActList == null ? 0 : mRingShowActList.size();
    }

    public int ringShowSize()
    {
        return mRingShowList == null ? 0 : mRingShowList.size();
    }

    /** Activities and ring shows together: 0 when the page has nothing to show. */
    public int size()
    {
        return actSize() + ringShowSize();
    }
}
