package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryBGMusicListResultParser extends BaseResultParser
{
}
