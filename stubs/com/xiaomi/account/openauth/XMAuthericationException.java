// Stand-in for com.xiaomi.account.openauth.XMAuthericationException (the Xiaomi account SDK's
// authentication error, served by no registry).
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
