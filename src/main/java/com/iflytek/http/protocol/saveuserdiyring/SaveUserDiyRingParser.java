package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a saved DIY ring: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class SaveUserDiyRingParser extends BaseResultParser
{
}
