package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.http.protocol.BaseResultParser;

public class SaveUserDiyRingParser extends BaseResultParser
{
}
