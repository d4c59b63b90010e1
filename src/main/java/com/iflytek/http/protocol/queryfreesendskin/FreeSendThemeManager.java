/*
 * Fetches the free-send theme list from the persistent cache or from the server and reports to a
 * single callback. loadThemes(true) posts a cache read, and if nothing usable is cached it falls
 * through to loadThemes(false). That network path starts page 0 of a FreeSendThemeRequest with
 * this object as the listener. The first-page listener replaces mResult and then rewrites or
 * clears the cache entry. mVolleyListener instead appends a further page onto mResult, so mResult
 * must already hold a first page before it runs.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import android.app.Activity;
import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.stat.ServerInfo;

public final class FreeSendThemeManager implements
		ProtocolCallbacks.ResponseListener {

	/**
	 * 回调接口
	 * 
	 * 
	 */
	public interface FreeSendThemeCallback {
		/**
		 * 请求开始
		 * 
		 * @param reqType
		 *            请求类型
		 * @param loadFromCache
		 *            是否从缓存中加载
		 */
		void onThemeRequestStart(int reqType, boolean loadFromCache);

		/**
		 * 请求成功回调 (缓存成功也调这个)
		 * 
		 * @param result
		 */
		void onThemeRequestComplete(FreeSendThemeResult result);
		
		void onThemeRequestError(String returnCode, String returnDesc);
		
		void onThemeNoMore();
		
		void onThemeRequestMoreComplete(FreeSendThemeResult result);
		
	}

	/** 回调接口 */
	public FreeSendThemeCallback mCallback;

	/**
	 * 处理缓存读取任务, 从缓存中取数据
	 */
	private Runnable mLoadCacheTask = new Runnable() {
		@Override
		public void run() {
			// Reads the entry under the same key that the empty-result path removes; anything that
			// is not a FreeSendThemeResult is treated as absent.
			Object object = CacheForEverHelper.getObject(
					"key_freesend_themes", (Class) null);

			final FreeSendThemeResult result = object != null
					&& object instanceof FreeSendThemeResult ? (FreeSendThemeResult) object
					: null;

			if (result != null) {
				// 通知界面处理结果
				if (mContext instanceof Activity) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCallback != null) {
								mCallback.onThemeRequestComplete(result);
							}
						}
					});
				}
			} else {
				// 从缓存中取不到数据, 则去后台拉取数据
				loadThemes(false);
			}
		}

	};

	/**
	 * 上下文
	 */
	Context mContext;

	public FreeSendThemeResult mResult;

	/**
	 * 构造函数, 初始化请求管理类
	 * 
	 * @param context
	 * @param callback
	 */
	public FreeSendThemeManager(Context context, FreeSendThemeCallback callback) {
		super();
		this.mContext = context;
		mCallback = callback;
	}

	/**
	 * 请求点送主题, 可以选择从缓存中取还是去后台下载
	 * 
	 * @param loadCache
	 */
	public void loadThemes(boolean loadCache) {
		if (loadCache) {
			// 从缓存中读取保存的点送主题
			CacheForEverHelper.postTask(mLoadCacheTask);
		} else {
			// 构造请求
			FreeSendThemeRequest themeReq = new FreeSendThemeRequest();
			// Always page 0: this path loads the first page, whose response replaces mResult.
			themeReq.setPage(0);
			// 去网络上下载点送主题
			ProtocolCallbacks.createRequest(themeReq, this).start();
			if (mCallback != null) {
				// 238 is the value FreeSendThemeRequest sets as its requestType; loadFromCache is
				// false because this is the network path, and the call comes after start().
				mCallback.onThemeRequestStart(
						238,
						false);
			}
		}
	}

	public static void clearThemeCache() {
		// Cancels pending requests tagged 238 on the shared request queue; it does not touch the
		// stored theme entry.
		RequestManager.requestQueue
				.cancelAll(Integer.valueOf(238));
	}

	// 根据后台接口的返回结果,更新缓存中的点送界面信息
	// 如果返回为空, 则清空缓存
	@Override
	public void onVolleyResponse(BaseResult result, int seq, boolean fromCache,
			ServerInfo vps) {
		// A response marked fromCache goes to the error callback with its own code and
		// description; a null result uses code 1024 with a fixed message.
		if (fromCache || result == null) {
			notifyRequestError(
					result == null ? "1024"
							: result.getReturnCode(),
					result == null ? "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5" : result
							.getReturnDesc());
		} else if (result != null) {
			if (result.requestSuccess()) {
				// The cast relies on createResultParser of FreeSendThemeRequest, whose
				// FreeSendThemeParser always returns a FreeSendThemeResult.
				mResult = (FreeSendThemeResult) result;
				if (mResult.mFreeSendThemeList != null
						&& !mResult.mFreeSendThemeList.isEmpty()) {
					// Only a non-empty first page is persisted, so a cache hit loaded through
					// mLoadCacheTask comes from a non-empty list.
					CacheForEverHelper.saveFreeSendThemes(mResult);
					if (mCallback != null) {
						mCallback
								.onThemeRequestComplete((FreeSendThemeResult) result);
					}
				} else {
					if (mCallback != null) {
						mCallback.onThemeRequestError(
								"1025",
								"\u6682\u65e0\u70b9\u9001\u4e3b\u9898,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
					}
					// A missing or empty list reports code 1025 and deletes the stored entry, so
					// the next cache load falls through to the network.
					CacheForEverHelper
							.removeEntry("key_freesend_themes");
				}

			} else {
				// 主题请求失败
				if (mCallback != null) {
					// A server-side failure is reported as the fixed code 1024, whereas
					// mVolleyListener forwards the server's own code and description.
					mCallback.onThemeRequestError(
							"1024",
							"\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				}
			}

		}
	}

	/**
	 * Listener for later pages: it grows the list held in mResult rather than replacing it, so a
	 * first page must have been stored in mResult beforehand.
	 */
	public ProtocolCallbacks.ResponseListener mVolleyListener = new ProtocolCallbacks.ResponseListener() {
		
		@Override
		public void onVolleyResponse(BaseResult result, int seq,
				boolean fromCache, ServerInfo vps) {
			if (fromCache || result == null) {
				notifyRequestError(
						result == null ? "1024"
								: result.getReturnCode(),
						result == null ? "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5" : result
								.getReturnDesc());
			} else if (result != null) {
				if (result.requestSuccess()) {
					FreeSendThemeResult muMoreResult = (FreeSendThemeResult) result;
					if (muMoreResult.mFreeSendThemeList != null
							&& !muMoreResult.mFreeSendThemeList.isEmpty()) {
						// After merge, the page's items are appended to mResult's list; the
						// callback receives the combined result, and the cache is rewritten with
						// it afterwards.
						mResult.merge(muMoreResult);
						mResult.mFreeSendThemeList.addAll(muMoreResult.mFreeSendThemeList);
						if (mCallback != null) {
							mCallback
									.onThemeRequestMoreComplete(mResult);
						}
						CacheForEverHelper.saveFreeSendThemes(mResult);
					} else {
						if (mCallback != null) {
							// An empty or missing next page marks the end of the list; mResult and
							// the cache stay unchanged.
							mCallback.onThemeNoMore();
						}
					}
				} else {
					notifyRequestError(result.getReturnCode(),
							result.getReturnDesc());
				}
			}
		}
	};
	
	/**
	 * Shared by both listeners; without a callback the error is dropped.
	 */
	final void notifyRequestError(String returnCode, String returnDesc) {
		if (mCallback != null) {
			mCallback.onThemeRequestError(returnCode, returnDesc);
		}
	}	

}
