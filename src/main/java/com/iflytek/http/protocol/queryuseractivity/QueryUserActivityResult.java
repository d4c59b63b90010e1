package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;

public class QueryUserActivityResult extends BasePageResult
{
}
