/*
 * Holds the status text that StatusResult reads to decide whether a request succeeded.
 */
package com.iflytek.http.protocol.v5;

public final class StatusInfo
{
    public String status;
}
