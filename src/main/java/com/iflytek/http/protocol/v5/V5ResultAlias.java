/*
 * Adds nothing to StatusResult and serves as the response type named by q_ringanddiystatus.
 */
package com.iflytek.http.protocol.v5;

public class V5ResultAlias extends StatusResult
{
}
