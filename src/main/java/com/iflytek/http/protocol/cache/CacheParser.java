package com.iflytek.http.protocol.cache;

import com.iflytek.http.protocol.BaseResultParser;

public class CacheParser extends BaseResultParser
{
}
