/*
 * One-method callback a dialog uses to tell its host that playback started inside it.
 */
package com.iflytek.control.dialog;

/**
 * 对话框事件：对话框里开始试听时通知宿主，宿主据此停掉自己正在播放的内容。
 */
public interface DialogEventListener {
    void onDialogPlayStart();
}
