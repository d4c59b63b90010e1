// Stand-in for the old share API of the Sina Weibo SDK (not in the served core 11.11.1).
package com.sina.weibo.sdk.api.share;

/** The answer to a share: errCode 0 when it was shared. */
public class BaseResponse {
    public int errCode;
}
