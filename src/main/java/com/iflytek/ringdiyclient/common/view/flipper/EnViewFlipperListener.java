/*
 * Defines what an EnViewFlipper listener receives: a call on each page change, and an optional
 * item-click hook that reports the click as unhandled unless overridden.
 */
package com.iflytek.ringdiyclient.common.view.flipper;

import android.view.View;

/**
 * EnViewFlipper换页时回调：position为换到的子View的序号
 */
public interface EnViewFlipperListener {
    void onFlipperChanged(int position, View view);

    /** 点击当前显示的子View时回调：view为该子View，position为其序号；返回true表示已处理（默认不处理） */
    default boolean onFlipperItemClick(View view, int position) {
        return false;
    }
}
