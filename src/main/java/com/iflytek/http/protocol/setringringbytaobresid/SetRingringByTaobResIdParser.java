package com.iflytek.http.protocol.setringringbytaobresid;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingringByTaobResIdParser extends BaseResultParser
{
}
