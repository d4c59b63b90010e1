/*
 * Callbacks from a share pane to its owner: which channel was tapped, cancel, and the share
 * result, either success with a channel type or failure.
 */
package com.iflytek.control.dialog;

/**
 * 分享面板（SharePaneDialog）上各渠道的点击及分享结果，由面板子类实现。
 */
public interface ShareDialogCallback {

	void onWeixinCircleSelected();

	void onWeixinFriendSelected();

	void onWeiboSelected();

	void onCancel();

	void onShareSuccess(int shareType);

	void onShareFailed();
}
