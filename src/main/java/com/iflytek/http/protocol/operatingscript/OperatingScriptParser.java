package com.iflytek.http.protocol.operatingscript;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to an operation on a script: its status fields (status, returncode, returndesc), which are
 * all the reply tells.
 */
public class OperatingScriptParser extends BaseResultParser
{
}
