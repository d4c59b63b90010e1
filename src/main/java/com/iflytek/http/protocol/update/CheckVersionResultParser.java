package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a version check (the older interface): its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class CheckVersionResultParser extends BaseResultParser
{
}
