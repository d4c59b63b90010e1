/*
 * Tab for the most recent scripts. loadData first fills the list from a local cache; if there is
 * no cache, mRecentRequesting is set so showRecentWaitlg shows a wait dialog. When the recent-list
 * request (type 112) succeeds or fails, one ad query is sent. A non-empty ad list makes the ad bar
 * visible, loads each ad image, and starts a timer that rotates ads every AD_SHOWTIME
 * milliseconds. Clicking an ad opens its link in a browser. Successful list results are saved back
 * to the cache.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ad.QueryADRequest;
import com.iflytek.http.protocol.ad.QueryADResult;
import com.iflytek.ringdiyclient.data.RecentScriptListCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.VoiceShowImageStrechHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class ScriptRecentTabActivity extends BaseScriptTabActivity implements
		View.OnClickListener {
	/**
	 * Posted to the UI thread when the ad query fails.
	 */
	public Runnable mOnErrorRunnable = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(getContext(),
					getString(R.string.network_exception_retry_later),
					Toast.LENGTH_SHORT).show();

		}

	};

	/**
	 * Makes requestAd send at most one ad query for each activity instance.
	 */
	private boolean mHasRequestAd = false;

	private BaseRequestHandler mAdRequestHandler = null;

	private ImageLoader mAdImageLoader = null;

	/**
	 * Time in milliseconds for both the first rotation delay and the repeat period.
	 */
	private static final int AD_SHOWTIME = 3000;

	private List<QueryADResult.ADItem> mAdlist = new ArrayList<QueryADResult.ADItem >();

	private Timer mAdShowTimer = null;

	private TimerTask mAdShowTask = null;

	/**
	 * Position in mAdlist of the ad now shown; -1 means none is shown.
	 */
	private int mCurAdItemIndex = -1;

	/**
	 * The first ad image to finish loading is shown at once; later images are only stored on their
	 * items.
	 */
	private boolean mAdIsChanged = false;

	/**
	 * onResume shows the ad bar only while this is true; closing the ad clears it.
	 */
	private boolean mShowAd = false;

	/**
	 * True while no cached list exists and the first request is still pending; every list result
	 * clears it.
	 */
	private boolean mRecentRequesting=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCloseAd.setOnClickListener(this);
		mAdView.setOnClickListener(this);

		mAdShowTimer = new Timer();
		// The task runs on the Timer thread, so each rotation is posted to the UI thread.
		mAdShowTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startAdLoop();
					}
				});

			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();

		mRootParent.setTitleMode(0);

		resumeAdImageLoader();

		if (mShowAd) {
			mAdLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseAdImageLoader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdRequestHandler != null) {
			mAdRequestHandler.cancel();
			mAdRequestHandler = null;
		}
		destroyAdImageLoader();
		destoryAdTimer();
	}


	private void startAdLoop() {
		// Steps forward from the current ad with wrap-around and skips items that have no bitmap
		// yet. For example, with 3 ads and index 2, it tries 0 and then 1. If no other item has a
		// bitmap, the current ad stays.
		if (mCurAdItemIndex >= 0) {
			int len = mAdlist.size();
			if (len > 1) {
				int i = (mCurAdItemIndex + 1) % len;
				while (i != mCurAdItemIndex) {

					QueryADResult.ADItem item = mAdlist.get(i);
					if (item != null) {

						Bitmap bmp = item.getBitmap();
						if (bmp != null) {
							mCurAdItemIndex = i;
							mAdView.setImageBitmap(bmp);
							break;
						}
					}
					i = (i + 1) % len;
				}
			}
		}
	}

	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so both references are dropped.
	 */
	private void destoryAdTimer() {
		if (mAdShowTask != null) {
			mAdShowTask.cancel();
			mAdShowTask = null;
		}
		if (mAdShowTimer != null) {
			mAdShowTimer.cancel();
			mAdShowTimer = null;
		}
	}


	private void handleClickOnAd() {

		String url = null;

		// With no valid current ad, the app download URL from resources is used.
		if (mCurAdItemIndex > -1 && mCurAdItemIndex < mAdlist.size()) {
				url = mAdlist.get(mCurAdItemIndex).getLinkUrl();

		} else {
			url = getString(R.string.apk_download_url);
		}

		// Only URLs starting with "http", in any case, are opened; any other link is ignored.
		if (url != null && url.toLowerCase().startsWith("http")) {

			// 使用浏览器打开网址
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			it.setData(content_url);

			startActivity(it);
			stopPlayer();
		}
	}

	// 请求广告
	private void requestAd() {
		if (!mHasRequestAd) {
			mHasRequestAd = true;
			QueryADRequest req = new QueryADRequest();

			IFlytekHttpRequestInvoker invoke = new IFlytekHttpRequestInvoker(
					null);
			mAdRequestHandler = invoke.execute(req, mAdHttpRequestListener,
					req.getPostContent(), this);
		}
	}

	private void startAdImageLoader() {
		if (mAdImageLoader == null) {
			// Built only once; the pause, resume and destroy helpers work on this same instance.
			mAdImageLoader = new ImageLoader(getContext());
			mAdImageLoader.addOnImageLoaderListener(this);
			VoiceShowImageStrechHelper processor = new VoiceShowImageStrechHelper(
					(Activity) getContext(), -1);
			mAdImageLoader.setImageProcessor(processor);

			List<QueryADResult.ADItem> itemlist = mAdlist;
			int count = itemlist.size();
			// 加载广告图片
			for (int i = 0; i < count; i++) {
				QueryADResult.ADItem item = itemlist.get(i);
				if (item != null) {
					String url = item.getBigPicUrl();
					String fileName = FolderMgr.getInstance().getImageName(url,
							"ad_img", "" + i);
					// The ad id is the key that onItemComplete compares with the loaded uri to
					// find the item.
					mAdImageLoader.addUrl(url, item.getId(), fileName);
				}

			}

			mAdImageLoader.load();

		}
	}

	private void pauseAdImageLoader() {
		if (mAdImageLoader != null) {
			// Pausing cancels loading, and onResume resumes it.
			mAdImageLoader.cancel();
		}
	}

	private void resumeAdImageLoader() {
		if (mAdImageLoader != null) {
			mAdImageLoader.resume();
		}
	}

	private void destroyAdImageLoader() {
		if (mAdImageLoader != null) {
			mAdImageLoader.clear();
		}
	}

	private HttpRequestListener mAdHttpRequestListener = new HttpRequestListener() {

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId,
				String errorDescription) {
			runOnUiThread(mOnErrorRunnable);
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
			// 46: 广告查询请求
			if (requestTypeId == 46) {
				if (result != null && result.requestSuccess()) {
					QueryADResult adResult = (QueryADResult) result;
					// Replaces the ad list. The timer starts with index 0 so that rotation begins
					// from the first ad.
					mAdlist = adResult.getADList();

					if (mAdlist != null && mAdlist.size() > 0) {
						mAdLayout.setVisibility(View.VISIBLE);
						mAdShowTimer.schedule(mAdShowTask, AD_SHOWTIME,
								AD_SHOWTIME);
						mCurAdItemIndex = 0;

						startAdImageLoader();
					}
				} else {
					// A failed ad query hides the ad bar.
					mAdLayout.setVisibility(View.GONE);
				}
			}

		}
	};

	@Override
	protected void requestListFailed(BaseResult result, int requestTypeId) {
		super.requestListFailed(result, requestTypeId);

		// 112: 最新列表请求
		if (requestTypeId == 112) {
			mRecentRequesting=false;
			requestAd();
		}
	}

	protected void requestListSuccess(BaseResult result, int requestTypeId) {
		super.requestListSuccess(result, requestTypeId);

		if (requestTypeId == 112) {

			mRecentRequesting=false;
			requestAd();
			// The hosting context is assumed to be the framework activity group, which is told
			// that the recent list is ready.
			VoiceShowFrameworkActivityGroup framework = (VoiceShowFrameworkActivityGroup) getContext();
			framework.notifyRecentListReqOK();
			try {
				RecentScriptListCache.save(mResult, getContext());
			} catch (IOException e) {

				e.printStackTrace();
			}
		} else if (requestTypeId == -1) {
			try {
				RecentScriptListCache.save(mResult, getContext());
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	@Override
	protected void requestListError(String errorDesc, int requestTypeId) {
		super.requestListError(errorDesc, requestTypeId);
		mRecentRequesting=false;
	}

	@Override
	public void execute(boolean isForegroud) {
		// 请求更多
		requestMoreList("0");
	}

	@Override
	public void onRefresh() {
		// 刷新

		if (mDataList == null || mDataList.isEmpty()) {
			// An empty list loads the first page; otherwise only newer scripts are requested. Both
			// use data source "0".
			requestFirstList("0", true);
		} else {
			requestNewScript("0");
		}

	}

	@Override
	protected String getLastUpdateFileName() {
		return "com.iflytek.ringdiyclient.recent.lastupdate.xml";
	}

	

	@Override
	public void onClick(View v) {
		// 关闭或点击广告
		if (v == mCloseAd) {
			mAdLayout.setVisibility(View.GONE);

			destoryAdTimer();
			mShowAd = false;
		} else if (v == mAdView) {
			handleClickOnAd();
		}
	}

	@Override
	public void onItemComplete(ImageLoader loader, String uri, Bitmap bmp) {

		super.onItemComplete(loader, uri, bmp);

		if (loader == mAdImageLoader && mAdlist != null) {
			for (QueryADResult.ADItem item : mAdlist) {
				// The uri is matched case-insensitively against each ad id, and every matching
				// item keeps the bitmap for rotation.
				if (item != null && uri.equalsIgnoreCase(item.getId())) {
					if (!mAdIsChanged) {
						mAdIsChanged = true;
						mCurAdItemIndex = mAdlist.indexOf(item);
						mAdView.setImageBitmap(bmp);
					}
					item.setBmp(bmp);
				}
			}
		}
	}

	public void saveResult() {
		super.saveResult();
		try {
			RecentScriptListCache.save(mResult, getContext());
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void showRecentWaitlg(){
		if(mRecentRequesting){
			mRootParent.showWaitDialog(82, null,
					null);
		}
	}
	

	@Override
	public void loadData() {
		try {
			// A parse or IO failure is only logged, and a null result marks the list as still
			// requesting.
			mResult = RecentScriptListCache.load(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mResult == null) {
			mRecentRequesting = true;
		} 
	}


	@Override
	public String getDataSrc() {
		// Matches the "0" data source passed to every list request in this tab.
		return "0";
	}
	
}
