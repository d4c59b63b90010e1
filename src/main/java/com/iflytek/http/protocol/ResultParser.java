package com.iflytek.http.protocol;

/**
 * Parser of a reply of the larger version's requests: a BaseResultParser under the name these
 * requests use; by itself it reads the status fields only.
 */
public class ResultParser extends BaseResultParser
{
}
