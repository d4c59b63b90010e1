package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResultParser;

public class OpenRingParser extends BaseResultParser
{
}
