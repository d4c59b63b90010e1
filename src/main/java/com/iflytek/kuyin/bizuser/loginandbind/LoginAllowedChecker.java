/*
 * Checker whose only method ignores its argument, even null, and returns true.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

public final class LoginAllowedChecker {

    /** 始终允许登录。 */
    public static boolean isLoginAllowed(ILoginView view) {
        return true;
    }
}
