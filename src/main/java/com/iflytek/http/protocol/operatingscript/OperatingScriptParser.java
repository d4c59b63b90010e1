package com.iflytek.http.protocol.operatingscript;

import com.iflytek.http.protocol.BaseResultParser;

public class OperatingScriptParser extends BaseResultParser
{
}
