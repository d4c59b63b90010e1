package com.iflytek.control;

import com.iflytek.lib.view.custom.ResizeLayout;

/**
 * 带评论列表的页面：输入法弹出或收起使布局尺寸变化时，页面据此移动被回复的条目，避免被键盘遮住。
 */
public interface CommentListListener extends ResizeLayout.OnSizeChangedListener {
}
