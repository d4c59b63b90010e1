package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResultParser;

public class ModifyUserInfoResultParser extends BaseResultParser
{
}
