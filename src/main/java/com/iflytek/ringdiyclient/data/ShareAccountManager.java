/*
 * Keeps the share targets and their account state in one process-wide list, backed by shared
 * preferences whose keys are the target id plus a suffix. load rebuilds the list from fixed
 * definitions and overlays the stored bind, user and selected values; updateShareItems writes the
 * preferences first and then patches the matching item in memory. Token and expiry are written to
 * preferences but are not read back into the items here.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ringdiyclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享帐号管理：各分享目标的绑定状态、用户名与是否选中，保存在SharedPreferences中
 */
public class ShareAccountManager {

	private static final String PREF_FILE = "share_accounts";
	/**
	 * Keys are formed as id + suffix, e.g. "renren" + "_bind" gives "renren_bind".
	 */
	private static final String KEY_BIND = "_bind";
	private static final String KEY_USER = "_user";
	private static final String KEY_TOKEN = "_token";
	private static final String KEY_EXPIRES = "_expires";
	private static final String KEY_SELECTED = "_selected";

	private static ShareAccountManager mInstance;

	private List<ShareItem> mShareItems;

	private ShareAccountManager() {
	}

	public static synchronized ShareAccountManager getInstance() {
		if (mInstance == null) {
			mInstance = new ShareAccountManager();
		}
		return mInstance;
	}

	/**
	 * 从保存的配置重新载入各分享目标的绑定状态
	 */
	public static void initAppShareConfig(Context context) {
		getInstance().load(context);
	}

	/**
	 * Builds a new list on each call, so every load discards the earlier in-memory items and their
	 * state before the stored values are applied again.
	 */
	private static List<ShareItem> createItems(Context c) {
		List<ShareItem> list = new ArrayList<ShareItem>();
		list.add(new ShareItem("sina_weibo", c.getString(R.string.old_share_sina_weibo), 4, "1.6",
				R.drawable.old_share_selected, R.drawable.old_share_unselected, R.drawable.old_share_bound,
				R.drawable.old_share_unbound));
		list.add(new ShareItem("tencent_weibo", c.getString(R.string.old_share_tencent_weibo), 4, "1.6",
				R.drawable.old_share_selected, R.drawable.old_share_unselected, R.drawable.old_share_bound,
				R.drawable.old_share_unbound));
		list.add(new ShareItem("renren", c.getString(R.string.old_share_renren), 4, "1.6",
				R.drawable.old_share_selected, R.drawable.old_share_unselected, R.drawable.old_share_bound,
				R.drawable.old_share_unbound));
		list.add(new ShareItem("kaixin", c.getString(R.string.old_share_kaixin), 4, "1.6",
				R.drawable.old_share_selected, R.drawable.old_share_unselected, R.drawable.old_share_bound,
				R.drawable.old_share_unbound));
		list.add(new ShareItem("weixin_friends", c.getString(R.string.old_share_weixin_friends), 8, "2.2",
				R.drawable.old_share_selected, R.drawable.old_share_unselected, R.drawable.old_share_bound,
				R.drawable.old_share_unbound));
		list.add(new ShareItem("weixin_circle", c.getString(R.string.old_share_weixin_circle), 8, "2.2",
				R.drawable.old_share_selected, R.drawable.old_share_unselected, R.drawable.old_share_bound,
				R.drawable.old_share_unbound));
		return list;
	}

	public synchronized void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		mShareItems = createItems(context);
		for (ShareItem item : mShareItems) {
			String id = item.getId();
			item.setBindState(sp.getBoolean(id + KEY_BIND, false) ? ShareItem.BIND_STATE_BOUND
					: ShareItem.BIND_STATE_UNBOUND);
			item.setUserName(sp.getString(id + KEY_USER, null));
			// With no stored selection an item is selected exactly when it is bound, so with empty
			// preferences nothing starts selected.
			item.setSelected(sp.getBoolean(id + KEY_SELECTED, item.isBindAccount()));
		}
	}

	public synchronized List<ShareItem> getShareItemList(Context context) {
		// Loads lazily on first use when initAppShareConfig has not run.
		if (mShareItems == null) {
			load(context);
		}
		return mShareItems;
	}

	/**
	 * 更新一个分享目标的帐号
	 * @param shareType 分享目标的id
	 * @param token 授权令牌，null表示不改
	 * @param expires 令牌有效期，null表示不改
	 * @param bind true为绑定（同时选中），false为解除绑定（同时清除用户名与令牌）
	 */
	public synchronized void updateShareItems(Context context, String shareType, String userName, String token,
			String expires, boolean bind) {
		if (shareType == null) {
			return;
		}
		// Trimmed before use, so " renren " updates the same keys as "renren"; the in-memory match
		// below also ignores case, while preference keys do not.
		String id = shareType.trim();
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(id + KEY_BIND, bind);
		editor.putBoolean(id + KEY_SELECTED, bind);
		if (bind) {
			editor.putString(id + KEY_USER, userName);
			if (token != null) {
				editor.putString(id + KEY_TOKEN, token);
			}
			if (expires != null) {
				editor.putString(id + KEY_EXPIRES, expires);
			}
		} else {
			editor.remove(id + KEY_USER);
			editor.remove(id + KEY_TOKEN);
			editor.remove(id + KEY_EXPIRES);
		}
		// apply commits asynchronously, and the in-memory items are changed right after, so list
		// readers see the new state even before the write reaches disk.
		editor.apply();
		// If the list was not loaded yet it is loaded here, then every entry whose id matches gets
		// the same values just written.
		for (ShareItem item : getShareItemList(context)) {
			if (id.equalsIgnoreCase(item.getId())) {
				item.setBindState(bind ? ShareItem.BIND_STATE_BOUND : ShareItem.BIND_STATE_UNBOUND);
				item.setUserName(bind ? userName : null);
				item.setSelected(bind);
			}
		}
	}
}
