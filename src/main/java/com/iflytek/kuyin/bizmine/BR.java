package com.iflytek.kuyin.bizmine;

/**
 * Data-binding variable ids of this module; the same numbers as the app's other modules
 * (com.iflytek.lib.view.BR). _all stays 0, the binding library's all-variables id.
 */
public class BR {
    public static final int _all = 0;
    public static final int presenter = 1;
    public static final int localvideo = 2;
    public static final int dialog = 3;
}
