package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.BaseResultParser;

public class QueryTextCategoryListResultParser extends BaseResultParser
{
}
