package com.iflytek.http.protocol.releasetext;

import com.iflytek.http.protocol.BaseResultParser;

public class ReleaseTextParser extends BaseResultParser
{
}
