package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryTextContentListResultParser extends BaseResultParser
{
}
