package com.iflytek.ringdiyclient.common.view.flipper;

import android.view.View;

/**
 * EnViewFlipper换页时回调：position为换到的子View的序号
 */
public interface EnViewFlipperListener {
    void onFlipperChanged(int position, View view);
}
