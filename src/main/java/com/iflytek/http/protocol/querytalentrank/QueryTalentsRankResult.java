/*
 * Holds one page of the talent ranking: the paging state inherited from BasePageResult plus the
 * authors of the page, in list order.
 */
package com.iflytek.http.protocol.querytalentrank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the ranking of talents (authors).
 */
public class QueryTalentsRankResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<AuthorItem> mTalentRankList = new ArrayList<AuthorItem>();
}
