package com.iflytek.http.protocol.releasetext;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a released text work: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class ReleaseTextParser extends BaseResultParser
{
}
