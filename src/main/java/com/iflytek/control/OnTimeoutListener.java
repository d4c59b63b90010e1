package com.iflytek.control;

/** 等待框超时监听（同 WaitDialog.TimeoutListener） */
public interface OnTimeoutListener extends WaitDialog.TimeoutListener {
}
