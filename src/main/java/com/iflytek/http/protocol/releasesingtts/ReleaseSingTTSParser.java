package com.iflytek.http.protocol.releasesingtts;

import com.iflytek.http.protocol.BaseResultParser;

public class ReleaseSingTTSParser extends BaseResultParser
{
}
