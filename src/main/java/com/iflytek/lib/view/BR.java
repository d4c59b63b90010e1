/*
 * Four fixed int constants, numbered 0 to 3, each under its own name.
 */
package com.iflytek.lib.view;

public class BR {
    public static final int _all = 0;
    public static final int presenter = 1;
    public static final int localvideo = 2;
    public static final int dialog = 3;
}
