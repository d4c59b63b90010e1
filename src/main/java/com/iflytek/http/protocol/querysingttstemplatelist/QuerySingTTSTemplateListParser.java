package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.BaseResultParser;

public class QuerySingTTSTemplateListParser extends BaseResultParser
{
}
