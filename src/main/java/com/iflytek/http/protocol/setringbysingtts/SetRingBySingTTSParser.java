package com.iflytek.http.protocol.setringbysingtts;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a colour ring set from a sung text: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class SetRingBySingTTSParser extends BaseResultParser
{
}
