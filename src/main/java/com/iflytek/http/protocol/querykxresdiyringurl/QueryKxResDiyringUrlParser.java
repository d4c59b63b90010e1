package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryKxResDiyringUrlParser extends BaseResultParser
{
}
