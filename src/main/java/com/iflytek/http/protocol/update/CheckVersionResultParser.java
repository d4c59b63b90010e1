package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResultParser;

public class CheckVersionResultParser extends BaseResultParser
{
}
