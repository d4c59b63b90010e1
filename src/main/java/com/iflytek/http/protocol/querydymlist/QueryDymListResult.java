package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BasePageResult;

public class QueryDymListResult extends BasePageResult
{
}
