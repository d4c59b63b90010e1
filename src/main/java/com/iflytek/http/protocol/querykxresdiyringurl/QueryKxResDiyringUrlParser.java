package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a DIY ring address query: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class QueryKxResDiyringUrlParser extends BaseResultParser
{
}
