package com.iflytek.ui.login;

/**
 * The one-tap sign-in helper's answer to a user-info request: a result code and the phone number of
 * the SIM.
 */
public class BindInfo {

    public String code;
    public String phoneNumber;
}
