package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseResultParser;

public class ScriptOptResultParser extends BaseResultParser
{
}
