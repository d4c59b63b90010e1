package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResultParser;

public class RandomCodeResultParser extends BaseResultParser
{
}
