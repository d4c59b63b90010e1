package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingringByTextParser extends BaseResultParser
{
}
