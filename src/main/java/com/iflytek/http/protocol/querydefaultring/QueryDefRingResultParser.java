package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryDefRingResultParser extends BaseResultParser
{
}
