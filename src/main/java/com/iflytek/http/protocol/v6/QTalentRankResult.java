package com.iflytek.http.protocol.v6;

import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

/**
 * A page of the ranking of talents (authors) of the community module: the authors (data), the
 * cursor of the next page (px) and whether more follow (hasmore "1").
 */
public class QTalentRankResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    public List<AuthorItem> data;
    public String px;
    public String hasmore;

    public boolean hasMore()
    {
        return "1".equals(hasmore);
    }
}
