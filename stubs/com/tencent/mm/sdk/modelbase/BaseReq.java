// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no package registry serves.
// WeChat is never installed here: no request is sent, no payment, sign-in or page is opened.
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
