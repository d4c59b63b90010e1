/*
 * The class holds only a log tag constant for video loading code.
 */
package com.iflytek.kuyin.libad.impl;

public class IflytekVideoLoadWrapper {

    public static final String TAG = "third_ad_IflytekVideoLoadWrapper";
}
