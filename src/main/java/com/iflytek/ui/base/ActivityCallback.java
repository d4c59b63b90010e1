/*
 * Returns whether the launch intent carries what the page needs.
 */
package com.iflytek.ui.base;

import android.content.Intent;

/**
 * 宿主 Activity 在放入页面之前，让页面检查启动参数是否齐全。
 */
public interface ActivityCallback {
    boolean checkParams(Intent intent);
}
