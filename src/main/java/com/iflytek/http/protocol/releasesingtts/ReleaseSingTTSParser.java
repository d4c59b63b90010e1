package com.iflytek.http.protocol.releasesingtts;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a released sung-text work: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class ReleaseSingTTSParser extends BaseResultParser
{
}
