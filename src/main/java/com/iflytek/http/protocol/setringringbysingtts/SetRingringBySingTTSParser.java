package com.iflytek.http.protocol.setringringbysingtts;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingringBySingTTSParser extends BaseResultParser
{
}
