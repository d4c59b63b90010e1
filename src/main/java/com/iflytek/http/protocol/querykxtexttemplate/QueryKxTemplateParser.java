package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryKxTemplateParser extends BaseResultParser
{
}
