/*
 * Holds a single private tag constant and no other members.
 */
package com.iflytek.corebusiness;

public final class UserBizInfoKt {

    private static final String TAG = "UserBizInfo";
}
