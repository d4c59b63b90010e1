package com.iflytek.http.protocol.releaseid;

import com.iflytek.http.protocol.BaseResultParser;

public class ReleaseScriptByIDParser extends BaseResultParser
{
}
