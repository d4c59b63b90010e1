/*
 * Tapping an account item either unbinds it in ShareAccountManager and redraws, or starts that
 * platform's authorization through ShareInvoker. ShareInvoker reports back through the authorize
 * and user-name callbacks, which apply their changes inside runOnUiThread. A completed
 * authorization first marks the account bound under a placeholder name, and a later user-name
 * result replaces that name. Every change ends in refresh.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.data.ShareItem;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;

import java.util.List;

/**
 * 分享帐号管理：列出可绑定的分享帐号，已绑定的可停用（解除绑定），未绑定的可启用（去授权）。
 * 授权结果回来后更新帐号与列表。
 */
public class AccountManagementActivity extends Activity implements
		ShareAccountAdapter.OnClickAccountItemActionListener, ShareInvoker.AuthorizeResultListener,
		ShareInvoker.GetUserNameListener {

	private ListView mListView;
	private List<ShareItem> mShareItems;
	private ShareInvoker mShareInvoker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.old_account_management);
		mListView = new ListView(this);
		setContentView(mListView);
		mShareInvoker = new ShareInvoker(this);
		mShareInvoker.setAuthorizeResultListener(this);
		mShareInvoker.setGetUserNameListener(this);
		refresh();
	}

	/**
	 * Reads the list anew and sets a new adapter instead of notifying the old one, so the rows
	 * match what the manager currently holds.
	 */
	private void refresh() {
		mShareItems = ShareAccountManager.getInstance().getShareItemList(this);
		mListView.setAdapter(new ShareAccountAdapter(mShareItems, this, this));
	}

	@Override
	public void onAddMoreShareAccount() {
		startActivity(new Intent(this, ShareListActivity.class));
	}

	@Override
	public void onClickAccountItemAction(ShareItem item) {
		if (item.isBindAccount()) {
			// Unbinding only updates the local record through the manager and redraws;
			// ShareInvoker is not called. The final argument is false here, against true after a
			// successful authorization.
			ShareAccountManager.getInstance().updateShareItems(this, item.getId(), null, null, null, false);
			refresh();
			return;
		}
		String id = item.getId();
		// Ids are compared without regard to case. An id other than these four starts nothing.
		if ("sina_weibo".equalsIgnoreCase(id)) {
			mShareInvoker.authorizeSinaWeibo();
		} else if ("tencent_weibo".equalsIgnoreCase(id)) {
			mShareInvoker.authorizeTencentWeibo();
		} else if ("renren".equalsIgnoreCase(id)) {
			mShareInvoker.authorizeRenren();
		} else if ("kaixin".equalsIgnoreCase(id)) {
			mShareInvoker.authorizeKaixin();
		}
	}

	@Override
	public void onAuthorizeComplete(final String shareType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The account is marked bound at once with the unknown-user text as its name, so
				// it shows as enabled even if no user name arrives later.
				ShareAccountManager.getInstance().updateShareItems(AccountManagementActivity.this, shareType,
						getString(R.string.old_unknown_user), null, null, true);
				refresh();
				Toast.makeText(AccountManagementActivity.this, R.string.launch_success, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onAuthorizeError(final String shareType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManagementActivity.this,
						String.format(getString(R.string.launch_failed), shareType), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onGetUserNameSuccess(ShareAccountInfo info, final String shareType) {
		// A null, empty or blank nickname falls back to the account name. For example, nickname "
		// " with name "abc" shows "abc".
		String name = info.getNickName();
		if (name == null || name.trim().length() == 0) {
			name = info.getName();
		}
		final String userName = name;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareAccountManager.getInstance().updateShareItems(AccountManagementActivity.this, shareType, userName,
						null, null, true);
				refresh();
			}
		});
	}

	@Override
	public void onGetUserNameFailed(String shareType) {
		// 用户名取不到时保留“未知”
	}

	@Override
	public void onGetUserNameStart(String shareType) {
		// 取用户名期间列表不变
	}
}
