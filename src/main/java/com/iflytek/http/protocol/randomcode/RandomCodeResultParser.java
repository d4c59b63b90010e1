package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to a random (verification) code request: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class RandomCodeResultParser extends BaseResultParser
{
}
