package com.iflytek.ui.base;

/**
 * 页面通过标题栏右侧文字按钮提供操作。
 */
public interface ActionBarCallback extends RightTextHandler {
}
