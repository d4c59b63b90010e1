package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryDefTextListResultParser extends BaseResultParser
{
}
