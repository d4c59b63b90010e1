package com.iflytek.kuyin.libad.impl;

/**
 * This IflytekAdImpl subclass reports type code 6 and declares its own TAG, which hides the
 * parent's TAG.
 */
public class IflytekVideoAdImpl extends IflytekAdImpl {

    public static final String TAG = "third_ad_IflytekVideoAdImpl";

    @Override
    public int getType() {
        return 6;
    }

}
