/*
 * Supplies the position and total length, in milliseconds, that CircleProgress reads on each tick.
 */
package com.iflytek.control;

/**
 * 圆形进度条的进度来源：当前播放到的位置和总长度（毫秒）。
 */
public interface CircleProvider {

    int getCurProgressInMilli();

    int getMaxProgressInMilli();
}
