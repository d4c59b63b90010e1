package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryAboutParser extends BaseResultParser
{
}
