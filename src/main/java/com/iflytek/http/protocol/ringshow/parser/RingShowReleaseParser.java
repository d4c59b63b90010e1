package com.iflytek.http.protocol.ringshow.parser;

import com.iflytek.http.protocol.JsonResultParser;

public class RingShowReleaseParser extends JsonResultParser
{
}
