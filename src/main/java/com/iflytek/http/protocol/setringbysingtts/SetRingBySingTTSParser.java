package com.iflytek.http.protocol.setringbysingtts;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingBySingTTSParser extends BaseResultParser
{
}
