package com.iflytek.http.protocol.postrecord;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * Reads the reply to an uploaded recording (saved as a work, or set as the default ring): its
 * status fields (status, returncode, returndesc), which are all the reply tells.
 */
public class RecordPostResultParser extends BaseResultParser
{
}
