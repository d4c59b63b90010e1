package com.iflytek.http.protocol.setringringbykxresid;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingringByKxResIdParser extends BaseResultParser
{
}
