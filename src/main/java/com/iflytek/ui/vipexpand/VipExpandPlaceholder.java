package com.iflytek.ui.vipexpand;

/**
 * 占位符
 *
 */
public final class VipExpandPlaceholder {
}
