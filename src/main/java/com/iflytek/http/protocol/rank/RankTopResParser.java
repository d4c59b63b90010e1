package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.rankorcolumnres.RankOrColumnResParser;

/**
 * Reads a page of the rings of a chart, as the rings of a chart or column are read.
 */
public class RankTopResParser extends JsonResultParser
{
    @Override
    protected BaseResult parseResult(String text)
    {
        BaseResult parsed = new RankOrColumnResParser().parseText(text);
        if (!(parsed instanceof QueryRankOrColumnResResult))
        {
            return parsed;
        }
        QueryRankOrColumnResResult from = (QueryRankOrColumnResResult) parsed;
        RankTopResResult result = new RankTopResResult();
        result.merge(from);
        result.mResItems.addAll(from.mResItems);
        result.mAddMoney = from.mAddMoney;
        return result;
    }
}
