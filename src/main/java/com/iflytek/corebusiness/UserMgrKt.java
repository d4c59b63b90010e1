/*
 * Holds a private tag and two private file name constants.
 */
package com.iflytek.corebusiness;

public final class UserMgrKt {
    private static final String TAG = "UserMgr";

    private static final String USERINFO_FILENAME = "userinfo";

    private static final String TOKENINFO_FILENAME = "tokeninfo";
}
