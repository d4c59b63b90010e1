package com.iflytek.http.protocol.setringbytext;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a colour ring set from a text: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class SetRingByTextParser extends BaseResultParser
{
}
