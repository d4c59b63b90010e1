package com.iflytek.http.protocol.setringringbyid;

import com.iflytek.http.protocol.BaseResultParser;

public class SetRingringByIDParser extends BaseResultParser
{
}
