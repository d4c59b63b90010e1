package com.iflytek.http.protocol.v6;

import com.iflytek.http.protocol.BasePageResult;

public class QTalentRankResult extends BasePageResult
{
}
