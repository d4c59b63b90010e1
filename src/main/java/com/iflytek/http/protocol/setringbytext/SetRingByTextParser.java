package com.iflytek.http.protocol.setringbytext;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingByTextParser extends BaseResultParser
{
}
