/*
 * Searches a keyword in up to three friend sources (phone contacts, the Ten list and the Sina
 * list) and reports matches through SearchFriendsListener. search checks which sources are
 * authorized, then walks them in a fixed order. A source whose list is not loaded yet starts an
 * asynchronous fetch and stops the chain, and that fetch's callback resumes the chain from the
 * next source. When every authorized source has a list, startSearchInList filters each one with
 * getFindResult and sends three result groups. The key, context and listener are kept in fields so
 * that callbacks can resume the same search.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager.GetWeiboFriendsListener;
import com.iflytek.ringdiyclient.viewentity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchMyFriendsManager {
	/**
	 * Created on the first getInstance call and reused afterwards; getInstance does no locking.
	 */
	private static SearchMyFriendsManager mSearchManager;

	/**
	 * Key from the latest search call, read again when an asynchronous fetch finishes.
	 */
	private String mKey;

	// 联系人辅助类
	private ContactsFetcherHelper mContactsFetcherHelper;
	// 上下文
	private Context mContext;

	public SearchMyFriendsManager() {

	}

	/**
	 * 取得搜索器实例
	 * 
	 * @return
	 */
	public static SearchMyFriendsManager getInstance() {
		if (mSearchManager == null) {
			mSearchManager = new SearchMyFriendsManager();
		}
		return mSearchManager;
	}

	/**
	 * 取得联系人、新浪、腾讯的联系人列表
	 * 
	 * @param key
	 * @param context
	 * @param listener
	 */
	public void search(String key, Context context,
			SearchFriendsListener listener) {
		// A null or blank key returns with no listener callback and keeps the previous key,
		// context and listener.
		if (key == null || "".equals(key.trim())) {
			return;
		}
		mContext = context;
		mKey = key;
		mSearchListener = listener;

		// When no source is authorized the listener gets onNoAuthorize and never onSearchStart.
		if (!hasAuthorizePhoneFds(context) && !hasAuthorizeTenWb(context)
				&& !hasAuthorizeSinaWb(context)) {
			// 所有theme都未关联
			if (mSearchListener != null) {
				mSearchListener.onNoAuthorize();
			}
			return;
		}
		if (mSearchListener != null) {
			mSearchListener.onSearchStart();
		}

		// The order is phone, then Ten, then Sina. A false return means a fetch has started and
		// its callback will carry on with the later sources, so returning here avoids searching
		// before that list exists.
		if (!searchPhoneContacts(context)) {
			return;
		}
		if (!searchTenFds(context)) {
			return;
		}
		if (!searchSinaFds(context)) {
			return;
		}

		// Reached directly only when every authorized source already has its list cached.
		startSearchInList(key);
	}

	/**
	 * 搜索手机联系人
	 * 
	 * @param context
	 */
	private boolean searchPhoneContacts(Context context) {
		// Returns true when the source is not authorized or its list is already cached in
		// DynamicEntity.mFriendsList under dymtype_phone, and false only after starting
		// getContacts.
		if (hasAuthorizePhoneFds(context)) {
			// 手机theme已关联
			WeiboFriends weiboFriends = DynamicEntity.mFriendsList
					.get("dymtype_phone");
			if (weiboFriends == null || !weiboFriends.hasFdsList()) {
				// 未搜索，开始获取
				getContacts(context);
				return false;
			}
		}
		return true;
	}

	/**
	 * 搜索腾讯粉丝
	 * 
	 * @param context
	 */
	private boolean searchTenFds(Context context) {
		if (hasAuthorizeTenWb(context)) {
			// 腾讯theme已关联
			WeiboFriends weiboFriends = WeiboManager.getInstance()
					.getTencentFdsResult().getWeiboFds();
			// The fetch passes 0 and 30, and mTencWeiboFriendsListener continues with the Sina
			// step when it ends.
			if (weiboFriends == null || !weiboFriends.hasFdsList()) {
				// 未搜索，开始获取
				WeiboManager.getInstance().getTencentWeiboFriends(context, 0,
						30, mTencWeiboFriendsListener);
				return false;
			}
		}
		return true;
	}

	/**
	 * 搜索新浪粉丝
	 * 
	 * @param context
	 */
	private boolean searchSinaFds(Context context) {
		if (hasAuthorizeSinaWb(context)) {
			// 新浪theme已关联
			WeiboFriends weiboFriends = WeiboManager.getInstance()
					.getSinaFdsResult().getWeiboFds();
			// The fetch passes 1 and 30. mSinaWeiboFriendsListener goes straight to
			// startSearchInList, since Sina is the last step.
			if (weiboFriends == null || !weiboFriends.hasFdsList()) {
				// 未搜索，开始获取
				WeiboManager.getInstance().getSinaWeiboFriends(context, 1, 30,
						mSinaWeiboFriendsListener);
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否关联联系人
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasAuthorizePhoneFds(Context context) {
		return ContactListCache.getInstance().hasStartGetContacts(context);
	}

	/**
	 * 是否关联腾讯微博
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasAuthorizeTenWb(Context context) {
		ConfigInfo mConfigInfo = App.getInstance().getConfig();
		// Authorization needs a loaded config, a logged-in state, account info reporting the
		// account, and WeiboManager reporting it bound.
		if (mConfigInfo != null && mConfigInfo.isLogin()) {
			AccountInfo accountInfo = mConfigInfo.getAccountInfo();
			if (accountInfo != null && accountInfo.isTencentExist()
					&& WeiboManager.isTencentWeiboBinded(context)) {
				// 腾讯theme已关联
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否关联新浪微博
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasAuthorizeSinaWb(Context context) {
		ConfigInfo mConfigInfo = App.getInstance().getConfig();
		if (mConfigInfo != null && mConfigInfo.isLogin()) {
			AccountInfo accountInfo = mConfigInfo.getAccountInfo();
			if (accountInfo != null && accountInfo.isSinaExist()
					&& WeiboManager.isSinaWeiboBinded(context)) {
				// 新浪theme已关联
				return true;
			}
		}
		return false;
	}

	/**
	 * 取得手机通讯录
	 * 
	 * @param context
	 */
	private void getContacts(Context context) {
		// The previous helper reference is dropped without cancelling it, so cancelSearch can
		// reach only the newest helper.
		if (mContactsFetcherHelper != null) {
			mContactsFetcherHelper = null;
		}
		mContactsFetcherHelper = new ContactsFetcherHelper();
		mContactsFetcherHelper.start(context, new ContactsFetcherHelper.OnFetchContactsListener() {

			@Override
			public void onFetcherContactsComplete(List<ContactInfo> contactList) {
				if (contactList != null) {
					WeiboFriends friends = new WeiboFriends();
					for (ContactInfo contactInfo : contactList) {
						// Keeps only numbers of exactly 11 characters that do not start with 0; an
						// 8-character number or one starting with 0 is skipped.
						if (contactInfo.getUserNumber().startsWith("0")
								|| contactInfo.getUserNumber().length() != 11) {
							continue;
						}
						WeiboFriend friend = new WeiboFriend();
						friend.setAccount(contactInfo.getUserNumber());
						friend.setNickName(contactInfo.getContactName());
						friends.addFriends(friend);
					}

					// Account type 1 makes getFindResult also match the account field, which here
					// holds the phone number.
					friends.setAccType("1");
					// The cached list is reused by later searches, so they skip this fetch.
					DynamicEntity.mFriendsList.put("dymtype_phone",
							friends);
				}

				// The chain resumes even when contactList was null; the phone group then stays
				// empty.
				if (!searchTenFds(mContext)) {
					return;
				}
				if (!searchSinaFds(mContext)) {
					return;
				}
				// 开始搜索
				startSearchInList(mKey);
			}
		});

	}

	/**
	 * 启动搜索器
	 */
	private void startSearchInList(String key) {
		// Every call sends exactly three groups, in the order phone (type 1), Ten (2) and Sina
		// (3). A source that is unauthorized or unloaded gives a group of its type whose list was
		// never set.
		List<WeiboFriends> results = new ArrayList<WeiboFriends>();
		WeiboFriends phoneFds = new WeiboFriends("1");
		WeiboFriends tenFds = new WeiboFriends("2");
		WeiboFriends sinaFds = new WeiboFriends("3");

		if (hasAuthorizePhoneFds(mContext)) {
			WeiboFriends ContactsFriends = DynamicEntity.mFriendsList
					.get("dymtype_phone");
			if (ContactsFriends != null && ContactsFriends.hasFdsList()) {
				List<WeiboFriend> resultFriendsList = getFindResult(
						ContactsFriends, key);
				phoneFds.setFriendsList(resultFriendsList);
			}
		}
		if (hasAuthorizeTenWb(mContext)) {
			WeiboFriends TenFriends = WeiboManager.getInstance()
					.getTencentFdsResult().getWeiboFds();
			if (TenFriends != null && TenFriends.hasFdsList()) {
				List<WeiboFriend> resultFriendsList = getFindResult(TenFriends,
						key);
				tenFds.setFriendsList(resultFriendsList);
			}
		}
		if (hasAuthorizeSinaWb(mContext)) {
			WeiboFriends SinaFriends = WeiboManager.getInstance()
					.getSinaFdsResult().getWeiboFds();
			if (SinaFriends != null && SinaFriends.hasFdsList()) {
				List<WeiboFriend> resultFriendsList = getFindResult(SinaFriends,
						key);
				sinaFds.setFriendsList(resultFriendsList);
			}
		}
		results.add(phoneFds);
		results.add(tenFds);
		results.add(sinaFds);
		/*
		 * 给调用者回结果
		 */
		if (mSearchListener != null) {
			mSearchListener.onSearchComplete(results);
		}
	}

	/**
	 * 搜索列表，返回结果
	 * 
	 * @param fs
	 * @param key
	 */
	public static List<WeiboFriend> getFindResult(WeiboFriends fs, String key) {
		// A blank key or a null fs gives an empty list. Otherwise a friend matches when its nick
		// name contains the trimmed key, or, in type 1 lists, when its account does. For example,
		// key " 138 " matches an account starting 138 in the phone list, but only nick names in
		// the other lists.
		List<WeiboFriend> list = new ArrayList<WeiboFriend>();
		if (key == null || "".equals(key.trim()) || fs == null) {
			return list;
		}
		List<WeiboFriend> fslist = fs.getFriendsList();
		for (int i = 0; i < fslist.size(); i++) {
			WeiboFriend f = fslist.get(i);
			if (f.getNickName().contains(key.trim())) {
				list.add(f);
			} else if (fs.getAccType() == "1"
					&& f.getAccount().contains(key.trim())) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * 取消搜索
	 */
	public void cancelSearch() {
		// Stops a running contacts fetch and drops the listener. A weibo fetch that has already
		// started still resumes the chain, but startSearchInList then has no listener to report
		// to.
		if (mContactsFetcherHelper != null) {
			mContactsFetcherHelper.cancel();
			mContactsFetcherHelper = null;
		}
		mSearchListener = null;
	}

	/**
	 * 腾讯微博粉丝获取回调
	 */
	private GetWeiboFriendsListener mTencWeiboFriendsListener = new GetWeiboFriendsListener() {

		@Override
		public void onGetWbFdsStart() {
		}

		// After a failure the Ten group is searched as it stands, so the chain still completes.
		@Override
		public void onGetWbFdsFailed() {
			/*
			 * 腾讯微博粉丝获取失败，则搜索微博粉丝
			 */
			if (!searchSinaFds(mContext)) {
				return;
			}
			// 启动搜索器
			startSearchInList(mKey);
		}

		@Override
		public void onGetWbFdsComplete() {
			/*
			 * 腾讯微博粉丝获取完成，则继续搜索微博粉丝
			 */
			if (!searchSinaFds(mContext)) {
				return;
			}
			// 开始搜索
			startSearchInList(mKey);
		}

		// Saving the binding as off makes hasAuthorizeTenWb false, so startSearchInList leaves the
		// Ten group empty.
		@Override
		public void onGetWbFdsTokenExpired() {
			/*
			 * 过期之后，解除授权，并搜索未获取过的
			 */
			WeiboManager.saveTencentWeiboStatus(mContext, false);
			// 然后获取微博粉丝
			if (!searchSinaFds(mContext)) {
				return;
			}
			// 开始搜索
			startSearchInList(mKey);
		}

		@Override
		public void onGetWbFdsSuccess() {

		}

	};
	private GetWeiboFriendsListener mSinaWeiboFriendsListener = new GetWeiboFriendsListener() {

		// Saving the binding as off makes hasAuthorizeSinaWb false, so the Sina group comes back
		// empty.
		@Override
		public void onGetWbFdsTokenExpired() {
			/*
			 * 过期之后，解除授权，并搜索已经获取过的
			 */
			WeiboManager.saveSinaWeiboStatus(mContext, false);
			// 开始搜索
			startSearchInList(mKey);
		}

		@Override
		public void onGetWbFdsSuccess() {

		}

		@Override
		public void onGetWbFdsStart() {

		}

		// Sina is the last step, so failure and completion both end in startSearchInList.
		@Override
		public void onGetWbFdsFailed() {
			/*
			 * 失败后，则搜索微博粉丝列表
			 */
			// 开始搜索
			startSearchInList(mKey);
		}

		@Override
		public void onGetWbFdsComplete() {
			/*
			 * 获取完成后，则将搜索已经获取到的微博粉丝
			 */
			// 开始搜索
			startSearchInList(mKey);
		}
	};
	/**
	 * Set by search, cleared by cancelSearch, and checked for null before each callback.
	 */
	private SearchFriendsListener mSearchListener;

	/**
	 * 搜索好友回调接口
	 * 
	 */
	public static interface SearchFriendsListener {

		/**
		 * 搜索开始
		 */
		public void onSearchStart();

		/**
		 * 搜索完成，返回完整的搜索结果
		 * 
		 * @param results
		 */
		public void onSearchComplete(List<WeiboFriends> results);

		/**
		 * 未关联任何好友来源
		 */
		public void onNoAuthorize();

	}

}
