/*
 * A GdtAdImpl variant whose only change is to report type code 9.
 */
package com.iflytek.kuyin.libad.impl;

public final class GdtVideoAdImpl extends GdtAdImpl {

    @Override
    public int getType() {
        return 9;
    }
}
