// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthFuture (the Xiaomi account SDK's pending
// result, served by no registry). It holds an outcome that is known at once: a value or the
// authentication error.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {

    private final V mResult;
    private final XMAuthericationException mError;

    XiaomiOAuthFuture(V result, XMAuthericationException error) {
        mResult = result;
        mError = error;
    }

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (mError != null) {
            throw mError;
        }
        return mResult;
    }
}
