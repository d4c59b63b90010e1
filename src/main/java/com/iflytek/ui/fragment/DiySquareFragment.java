/*
 * Drives a pull-to-refresh list screen of themes with an optional activity banner, loading a theme
 * list and an activity list over the network and falling back to a one-time inflated empty or
 * error view. loadData either reuses results already held by the application object, replaying
 * them through handleMessage, or triggers refreshDiyTheme; responses come back through
 * onVolleyResponse, which routes by request id into onQueryThemeResult and onQueryActResult. Those
 * two share mThemeResult, mActResult, mDiyAct and mAdapter, and the adapter is rebuilt on each
 * successful theme load. Pulling up pages in more themes through a separate listener, and creation
 * screens opened with request code 100 report back through onActivityResult.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.diysquare.DiyActRequest;
import com.iflytek.http.protocol.diysquare.DiyThemeRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateRequestHelper;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateListener;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.DiyTalentsActivity;
import com.iflytek.ui.seekring.SeekRingActivityNew;
import com.iflytek.ui.viewentity.ClickBackTopListener;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.fragment.adapter.DiyThemeAdapter;
import com.iflytek.ui.fragment.adapter.DiyClickListener;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.DensityUtil;

import java.util.ArrayList;

/**
 * 创作广场
 */
@SuppressLint("InflateParams")
public class DiySquareFragment extends BaseFragment implements View.OnClickListener,
		OnRefreshListener2<ListView>, VolleyResponseListener,
		TTSTemplateListener, DiyClickListener {
	/**
	 * Public id base; LOADED_MSG is derived from it as the next value, so the handler message id
	 * is distinct from this constant.
	 */
	public static final int QUERY_MAX_ID = 100000;
	/** 创作广场 数据加载完成 */
	private static final int LOADED_MSG = QUERY_MAX_ID + 1;
	private View mBtnDiy;
	private ViewStub mStub;
	/** 找彩铃按钮 */
	private View mSeekBtn;
	/** 点击进入“达人汇”的文字链接 */
	private View mDarenBtn;
	private View mEmptyView;
	private View mErrView;
	PullToRefreshListView mRefreshView;
	/**
	 * Square cell size in pixels, computed once in createView and passed to each new
	 * DiyThemeAdapter.
	 */
	private int mItemHeight;
	DiyThemeAdapter mAdapter;
	DiyThemeResult mThemeResult;
	ArrayList<DiyTheme> mThemes;
	DiyActResult mActResult;
	/**
	 * First activity of the latest successful activity result; onQueryThemeResult hands it to a
	 * new adapter and onClickAct opens it.
	 */
	private DiyAct mDiyAct;
	/** 用户创作模版跳转 */
	private TTSTemplateRequestHelper mTemplateRequestHelper;
	/**
	 * Runs the first theme load; loadData either hands it to CacheForEverHelper.postTask or, if
	 * that returns false, runs it directly.
	 */
	private Runnable mLoadRunnable = new Runnable() {

		@Override
		public void run() {
			refreshDiyTheme(true);
		}
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_diy_square, null, false);
		mRefreshView = (PullToRefreshListView) root
				.findViewById(R.id.dc_square_ls);
		mRefreshView.setClickBackTopListener(new ClickBackTopListener() {
			@Override
			public void onClickBackTop(int currentPosition,
					int prevPosition,
					int totalSize) {
				// Jumps instantly when the list is no longer than the previous position and
				// scrolls smoothly otherwise, e.g. totalSize 20 with prevPosition 25 jumps while
				// totalSize 200 with prevPosition 25 scrolls.
				if (totalSize <= prevPosition) {
					mRefreshView.getRefreshableView()
							.setSelection(0);
				} else {
					mRefreshView.getRefreshableView()
							.smoothScrollToPosition(0);
				}
			}
		});
		mRefreshView.setHeaderDefaultSize(DensityUtil.dip2px(50f,
				mActivity));
		mRefreshView.getRefreshableView()
				.setFastScrollEnabled(false);
		mRefreshView.setOnRefreshListener(this);
		mStub = (ViewStub) root.findViewById(R.id.vstub);

		// p is a 10dp gap; two columns share the width with three gaps, e.g. a 1080px screen where
		// p is 30px gives (1080 - 90) / 2 = 495.
		int p = DensityUtil.dip2px((float) (10),
				mActivity);
		mItemHeight = (MyApplication.getInstance().getScreenSize(mActivity).width - p * 3) / 2;
		mBtnDiy = root.findViewById(R.id.btn_diy);
		mBtnDiy.setOnClickListener(this);
		return root;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Replays results copied from the application object. The activity result goes first so
		// that mActResult is set before onQueryThemeResult builds the adapter with the banner;
		// with no theme result nothing is shown, and setRefreshing then starts a refresh cycle for
		// fresh data.
		case LOADED_MSG:
			if (mThemeResult != null) {
				if (mActResult != null) {
					onQueryActResult(mActResult);
				}
				onQueryThemeResult(mThemeResult);
			}
			mRefreshView.setRefreshing(true);
			break;
		}
	};

	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		// Stops the wait dialog and the request timer before deciding what to show, so a late
		// response and this timeout are not both timed.
		dismissWaitDialog();
		stopTimer(requestId);
		// 223: theme list request
		if (requestId == 223) {
			// Clears the loading flag so loadData can try again; with no theme list yet,
			// onQueryThemeResult(null) shows the error view, and otherwise the old list stays with
			// a toast.
			mIsLoadingData = false;
			if (mThemeResult == null) {
				onQueryThemeResult(null);
			} else {
				toast(R.string.diy_square_req_timeout);
			}
			mRefreshView.onRefreshComplete();
		} else {
			toast(R.string.diy_square_req_timeout);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public CharSequence getTitle() {
		return "创作广场";
	}

	/**
	 * Handles only the pull-up paging request. On success the page is merged into mThemeResult and
	 * appended to mThemes, the same list instance that onQueryThemeResult handed to the adapter;
	 * the mode then drops to pull-from-start once hasMore is false, which disables further
	 * pull-up.
	 */
	private VolleyResponseListener mMoreThemeListener = new VolleyResponseListener() {

		@Override
		public void onVolleyResponse(BaseResult result,
				int userTag,
				boolean exception,
				RequestStat req) {
			stopTimer(userTag);
			mRefreshView.onRefreshComplete();
			if (result != null && !exception) {
				if (result.requestSuccess()) {
					DiyThemeResult rst = (DiyThemeResult) result;
					mThemeResult.merge(rst);
					mThemes.addAll(rst.mDiyThemes);
					mAdapter.setThemes(mThemes);
					mAdapter.notifyDataSetChanged();
					if (mThemeResult.hasMore()) {
						mRefreshView.setMode(Mode.BOTH);
					} else {
						mRefreshView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					toast(result.getReturnDesc());
				}
			} else {
				toast(R.string.diy_square_req_fail);
			}
		}
	};

	private void requestMoreTheme() {
		// Paging needs an existing non-empty first page; otherwise the pull-up spinner is closed
		// and no request is sent.
		if (mThemeResult == null || mThemeResult.mDiyThemes == null
				|| mThemeResult.mDiyThemes.isEmpty()) {
			mRefreshView.onRefreshComplete();
			return;
		}
		DiyThemeRequest req = new DiyThemeRequest();
		// Asks for the page after the one last merged, keeping the page id of the result so far.
		req.setPageIndex(mThemeResult.getPageIndex() + 1);
		req.setPageId(mThemeResult.getPageId());
		RequestSender.build(req, mMoreThemeListener).send();
		startTimer(req.requestId, 0);
	}

	private void requestDiyAct() {
		DiyActRequest req = new DiyActRequest();
		RequestSender.build(req, this).send();
		startTimer(req.requestId, 0);
	}

	/**
	 * Always fetches page 0 with a page size of "1000"; the boolean argument is not read.
	 */
	private void refreshDiyTheme(boolean onlyCache) {
		DiyThemeRequest req = new DiyThemeRequest();
		req.setPageIndex(0);
		req.setPageSize("1000");
		RequestSender.build(req, this).send();
		startTimer(req.requestId, 0);
	}

	@Override
	public void onClick(View v) {
		// The error view acts as a retry button: it hides the empty view, shows the list again and
		// starts a refresh.
		if (v == mErrView) {
			mEmptyView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshView.setRefreshing(true);
		} else if (v == mSeekBtn) {
			onClickSeekRing();
		} else if (v == mDarenBtn) {
			onClickDaren();
		} else if (v == mBtnDiy) {
			Intent intent = new Intent(mActivity, CreateWorkActivity.class);
			startActivityForResult(intent, 100, R.anim.act_enter_right_left,
					R.anim.act_hold_for_exit_anim);
		}
	}

	/**
	 * 调用用户创作模版接口
	 */
	private void requestTTSTemplate() {
		mTemplateRequestHelper = new TTSTemplateRequestHelper(mActivity, this);
		mTemplateRequestHelper.requestTemplates(true, "1000");
	}

	@Override
	public void onVolleyResponse(BaseResult result,
			int userTag,
			boolean exception,
			RequestStat req) {
		// Routes by request id: 223 is the theme list and 224 the activity list; an exception or a
		// null result is passed on as null so the handlers show their failure path.
		stopTimer(userTag);
		switch (userTag) {
		case 223: // theme list request
			mIsLoadingData = false;
			if (exception || result == null) {
				onQueryThemeResult(null);
			} else {
				onQueryThemeResult(result);
			}
			break;
		case 224: // activity request
			if (exception || result == null) {
				onQueryActResult(null);
			} else {
				onQueryActResult(result);
			}
			break;
		default:
			break;
		}
	}

	private void onQueryActResult(BaseResult result) {
		// Only successful results are kept and cached. The adapter is updated only if it already
		// exists and the list has at least one activity, of which only the first is used;
		// otherwise the next onQueryThemeResult picks it up from mActResult.
		if (result != null && result.requestSuccess()) {
			mActResult = (DiyActResult) result;
			if (mAdapter != null && mActResult.mDiyActs != null
					&& !mActResult.mDiyActs.isEmpty()) {
				mDiyAct = mActResult.mDiyActs.get(0);
				mAdapter.setDiyAct(mDiyAct);
				mAdapter.notifyDataSetChanged();
			}
			CacheForEverHelper.save(mActResult);
		}
	}

	private void onQueryThemeResult(BaseResult result) {
		// Closes the refresh header first because both success and failure paths end the pull.
		mRefreshView.onRefreshComplete();
		if (result != null) {
			if (result.requestSuccess()) {
				if (mEmptyView != null) {
					mEmptyView.setVisibility(View.GONE);
				}
				mRefreshView.setVisibility(View.VISIBLE);
				mThemeResult = (DiyThemeResult) result;
				// Reads the banner activity from the stored activity result so a theme list
				// arriving after the activity list still shows it.
				if (mActResult != null && mActResult.mDiyActs != null
						&& !mActResult.mDiyActs.isEmpty()) {
					mDiyAct = mActResult.mDiyActs.get(0);
				}
				mThemes = mThemeResult.mDiyThemes;
				// A new adapter is built on each successful load, replacing any earlier one along
				// with the themes paged in by mMoreThemeListener.
				mAdapter = new DiyThemeAdapter(mActivity,
						mRefreshView, mThemes, this, mItemHeight, mDiyAct);
				mRefreshView.setAdapter(mAdapter);
				if (mThemeResult.hasMore()) {
					mRefreshView.setMode(Mode.BOTH);
				} else {
					mRefreshView.setMode(Mode.PULL_FROM_START);
				}
				CacheForEverHelper.save(mThemeResult);
				return;
			} else {
				toast(result.getReturnDesc());
			}
		} else {
			toast(R.string.diy_square_req_fail);
		}
		// The empty or error view is shown only when no theme list has ever loaded; a failed
		// refresh over existing data leaves the list visible and only toasts.
		if (mThemeResult == null) {
			if (mEmptyView == null) {
				// A ViewStub can be inflated only once, so the inflated view is kept in mEmptyView
				// and mStub is dropped; later failures reuse the same view.
				mEmptyView = mStub.inflate();
				mErrView = mEmptyView.findViewById(R.id.iv_go);
				mSeekBtn = mEmptyView.findViewById(R.id.btn_seek_ring);
				mDarenBtn = mEmptyView.findViewById(R.id.btn_daren);
				mStub = null;
			}
			mEmptyView.setVisibility(View.VISIBLE);
			mErrView.setOnClickListener(this);
			mSeekBtn.setOnClickListener(this);
			mDarenBtn.setOnClickListener(this);
			mRefreshView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickTheme(int pos, DiyTheme item) {
		// Logs the click to both statistics channels, then opens the detail screen with the theme
		// wrapped in a bundle under "diy_theme_bundle".
		if (item != null) {
			FlowerCollector.onEvent(mActivity, "click_enter_theme");
			StatisticsHelper.getInstance().reportEvent("2", null, null, item.id, item.name, null,
					null, null, null, null, null, "29");
			Intent intent = new Intent(mActivity,
					DiyThemeDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("diy_theme", item);
			intent.putExtra("diy_theme_bundle", bundle);
			startActivity(intent, R.anim.act_enter_right_left,
					R.anim.act_hold_for_exit_anim);
		}
	}

	@Override
	protected void cancelAllRequest() {
		HttpRequestManager
				.cancelRequests(223,
						224,
						223);
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled on destroy so their callbacks do not reach a fragment
		// whose views are gone.
		super.onDestroy();
		cancelAllRequest();
	}

	/**
	 * Chooses where to go after a creation screen returns: a saved theme wins, then a saved
	 * activity, and with neither the user's own main page opens if a logged-in config exists;
	 * otherwise nothing happens.
	 */
	private void jumpThemeOrDctActivity(Intent data) {
		DiyTheme theme = (DiyTheme) data
				.getSerializableExtra("key_save_theme");
		if (theme != null) {
			Intent i = new Intent(mActivity,
					DiyThemeDetailActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle bundle = new Bundle();
			bundle.putSerializable("diy_theme", theme);
			i.putExtra("diy_theme_bundle", bundle);
			startActivity(i, R.anim.act_enter_right_left,
					R.anim.act_hold_for_exit_anim);
		} else {
			DiyAct mDiyAct = (DiyAct) data
					.getSerializableExtra("key_save_act");
			if (mDiyAct != null) {
				Intent i = new Intent(mActivity,
						DiyThemeDetailActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				Bundle bundle = new Bundle();
				bundle.putSerializable("diy_act",
						mDiyAct);
				i.putExtra("diy_theme_bundle", bundle);
				startActivity(i, R.anim.act_enter_right_left,
						R.anim.act_hold_for_exit_anim);
			} else {
				ConfigInfo info = AppSession.getInstance().getConfigInfo();
				if (info != null && info.isLogin()) {
					AccountInfo accountInfo = info.getAccountInfo();
					Intent intent = new Intent(mActivity,
							UserMainPageActivity.class);
					intent.putExtra("bindinfo", accountInfo);
					intent.putExtra("isme", true);
					startActivity(intent, R.anim.act_enter_right_left,
							R.anim.act_hold_for_exit_anim);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		// Request code 100 is the one used both by the create button and by
		// gotoCreateWorkActivity.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			if (data != null) {
				LogUtil.log("jdoe", "返回到主题界面，进入相应主题下...");
				jumpThemeOrDctActivity(data);
			}
		}
	}

	/** 是否正在加载数据 */
	boolean mIsLoadingData = false;

	@Override
	public void loadData() {
		// Loads only for an activated fragment that is not already loading and still lacks the
		// theme or the activity result.
		if (mIsActivated && !mIsLoadingData
				&& (mThemeResult == null || mActResult == null)) {
			DiyThemeResult themeResult = MyApplication.getInstance().diyThemeResult;
			DiyActResult actResult = MyApplication.getInstance().diyActResult;
			// With neither result held by the application, the network load runs; when either one
			// exists, both are copied, even if one is null, and replayed through the handler.
			if (themeResult == null && actResult == null) {
				if (!CacheForEverHelper.postTask(mLoadRunnable)) {
					mIsLoadingData = true;
					mLoadRunnable.run();
				}
			} else {
				mThemeResult = themeResult;
				mActResult = actResult;
				mIsLoadingData = false;
				mHandler.sendEmptyMessage(LOADED_MSG);
			}
		}
	}

	@Override
	protected void onHandleInitLogic() {
		super.onHandleInitLogic();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to the fragment with incomplete data hides any error view and retries the
		// load.
		if (mIsActivated && (mThemeResult == null || mActResult == null)
				&& mRefreshView != null) {
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.GONE);
			}
			mRefreshView.setVisibility(View.VISIBLE);
			loadData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down refreshes both the activity banner and the first theme page.
		requestDiyAct();
		refreshDiyTheme(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestMoreTheme();
	}

	@Override
	public void onClickAct(DiyAct mDiyAct) {
		// Reads the fragment field mDiyAct, not the parameter, and does nothing while no activity
		// has loaded; after logging it opens the detail screen with the activity and notifies the
		// application.
		if (this.mDiyAct != null) {
			StatisticsHelper.getInstance().reportEvent("2", null, null,
					this.mDiyAct.mThemeId, null, this.mDiyAct.mId,
					this.mDiyAct.mName, null, null, null, null, "29");
			FlowerCollector.onEvent(mActivity, "click_enter_theme");
			Intent intent = new Intent(mActivity,
					DiyThemeDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("diy_act", this.mDiyAct);
			intent.putExtra("diy_theme_bundle", bundle);
			startActivity(intent, R.anim.act_enter_right_left,
					R.anim.act_hold_for_exit_anim);
			MyApplication.getInstance().onDiyActClicked();
		}
	}

	@Override
	public void onClickSeekRing() {
		FlowerCollector.onEvent(mActivity, "click_seekring_on_square");
		startActivity(new Intent(mActivity, SeekRingActivityNew.class),
				R.anim.act_enter_right_left, R.anim.act_hold_for_exit_anim);
		FlowerCollector.onEvent(mActivity, "click_seekring_attitle");
	}

	@Override
	public void onClickDaren() {
		FlowerCollector.onEvent(mActivity, "click_daren_on_square");
		startActivity(new Intent(mActivity, DiyTalentsActivity.class),
				R.anim.act_enter_right_left, R.anim.act_hold_for_exit_anim);
	}

	@Override
	public void onTemplateRequestStart(int requestId, boolean canceled) {
		// Ties the wait dialog to the template request id so onTimeout receives that id if it
		// expires.
		showWaitDialog(true, 30000, requestId);
	}

	@Override
	public void onTemplateRequestComplte(final TTSTemplateResult tRsp) {
		// Posts to the UI thread before dismissing the dialog and starting an activity.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				gotoCreateWorkActivity(tRsp);
			}
		});
	}

	final void gotoCreateWorkActivity(TTSTemplateResult tRsp) {
		Intent intent = new Intent(mActivity, CreateWorkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_ttstemplate_result", tRsp);
		intent.putExtra("tts_bundle_param", bundle);
		startActivityForResult(intent, 100, R.anim.act_enter_right_left,
				R.anim.act_hold_for_exit_anim);
	}

	@Override
	public void onTemplateRequestError(String code, String errDes) {
		// On template failure the creation screen still opens, with a null template in the bundle,
		// under the same request code 100.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				Intent intent = new Intent(mActivity, CreateWorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_ttstemplate_result", null);
				intent.putExtra("tts_bundle_param", bundle);
				startActivityForResult(intent, 100, R.anim.act_enter_right_left,
						R.anim.act_hold_for_exit_anim);
			}
		});
	}

	@Override
	public void onTemplateNoMore() {
		// Only the wait dialog is closed; no screen is opened.
		dismissWaitDialog();
	}

	@Override
	public void onTemplateRequestMoreComplete(TTSTemplateResult tRsp) {
		dismissWaitDialog();
	}
}
