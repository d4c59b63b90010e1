/*
 * Builds the "creation square" screen: a pull-to-refresh list of themes with an activity banner,
 * plus a create button under an overlay that hides while the list scrolls. On start, loadData
 * takes theme and activity results from the application's memory, or waits on CacheForEverHelper.
 * It then posts LOADED_MSG, whose handler replays those results and starts a refresh. Pulling down
 * sends the activity request (id 224) and the first-page theme request (id 223). onVolleyResponse
 * sends each reply to onQueryActResult or onQueryThemeResult, which rebuild the adapter and save
 * to cache. Pulling up appends pages through mMoreThemeListener. Results from the creation screen
 * (request code 100) open a theme, an activity or the user's own page.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.o;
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
import com.iflytek.stat.RequestStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.DiyTalentsActivity;
import com.iflytek.ui.act.SeekRingActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.fragment.adapter.DiyThemeAdapter;
import com.iflytek.ui.fragment.adapter.DiyClickListener;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.DensityUtil;

import java.util.ArrayList;

/**
 * The body of "Diy Square"
 */
@SuppressLint("InflateParams")
public class DiySquareEntity extends BaseViewEntity
			implements DiyClickListener, VolleyResponseListener, View.OnClickListener, TTSTemplateListener, o<ListView>, AbsListView.OnScrollListener
{
	/**
	 * LOADED_MSG and MSG_SCROLL are derived from this value, as 100001 and 100009, and are handled
	 * in handleOtherUIMessage.
	 */
	public static final int QUERY_MAX_ID = 100000;
	private static final int LOADED_MSG = QUERY_MAX_ID + 1;
	private static final int MSG_SCROLL = QUERY_MAX_ID + 9;
	
	/**
	 * The list view also drives paging through its Mode: BOTH allows pull-up for the next page,
	 * and PULL_FROM_START allows only pull-down.
	 */
	PullToRefreshListView mRefreshView;
	private View mBtnDiy;
	/**"最新活动"的遮罩层*/
	View mCreateBg;
	/**"最新活动"的遮罩层文字提示*/
	View mCreateTipTv;
	private View mCreateBtn;
	private View mCreateBtnLayout;
	/**
	 * Set to true as soon as a hide starts, and back to false only when the show animation ends,
	 * so a touch-scroll during either animation does not start another hide.
	 */
	boolean mHideCreateBg;
	private Animation mCreateBgHideAnim;
	private Animation mCreateBgShowAnim;
	private Animation mCreateBtnHideAnim;
	private Animation mCreateBtnShowAnim;
	
	private View mEmptyView, mErrView, mSeekBtn, mDarenBtn;
	/**
	 * Held only until the error layout is first needed; inflated once in onQueryThemeResult and
	 * then set to null.
	 */
	private ViewStub mStub;
	/**
	 * Pixel height passed to each adapter built in onQueryThemeResult, computed once in
	 * createView.
	 */
	private int mItemHeight;
	
	/**TTS模板查询*/
	private TTSTemplateRequestHelper mTemplateRequestHelper;
	
	/**主题结果封装*/
	DiyThemeResult mThemeResult;
	/**活动结果封装*/
	DiyActResult mActResult;
	/**当前活动*/
	private DiyAct mDiyAct;
	/**主题列表*/
	ArrayList<DiyTheme> mThemes;
	
	/**DIY listview adapter*/
	DiyThemeAdapter mAdapter;
	
	public DiySquareEntity(Context context, Application application, AnimationActivity activity)
	{
		super(context, application, activity);
	}
	
	@Override
	protected View createView()
	{
		// Inflates with no parent and without attaching; the entity's base class takes the
		// returned view as this screen's body.
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(2130968660, null, false);
		mRefreshView = (PullToRefreshListView) view.findViewById(2131624210);
		
		//点击标题栏回到顶部
		mRefreshView.setClickBackTopListener(() -> ((ListView) mRefreshView.getRefreshableView()).setSelection(0));
		
		mRefreshView.setHeaderDefaultSize(DensityUtil.dip2px(50, mActivity));
		((ListView) mRefreshView.getRefreshableView()).setFastScrollEnabled(false);
		// The entity is both the refresh listener, receiving onPullDownToRefresh and
		// onPullUpToRefresh, and the scroll listener that drives the overlay.
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		
		mStub = (ViewStub) view.findViewById(2131624249);
		
		int decorGap = DensityUtil.dip2px(10, mActivity);
		// Two columns with three gaps; for example, if the gap comes to 30 px on a 1080 px wide
		// screen, the result is (1080 - 90) / 2 = 495.
		mItemHeight = (MyApplication.getInstance().getScreenSize(mActivity).width - decorGap * 3) / 2;
		
		mBtnDiy = view.findViewById(2131624582);
		mBtnDiy.setOnClickListener(this);
		
		mCreateBtnLayout = view.findViewById(2131624590);
		
		mCreateBtn = view.findViewById(2131624592);
		
		mCreateTipTv = view.findViewById(2131624593);
		mCreateBg = view.findViewById(2131624591);
		// mBtnDiy and this layout both lead to hideCreateBg(true), which opens the creation screen
		// only after the hide animation finishes.
		mCreateBtnLayout.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	protected void handleOtherUIMessage(Message msg)
	{
		super.handleOtherUIMessage(msg);
		
		switch(msg.what)
		{
		// Replays results set by loadData: the act result goes first, so that onQueryThemeResult
		// can pass its first act to the new adapter. If only an act result exists, nothing is
		// replayed, because there is no list to show it in.
		case LOADED_MSG:
			if(null != mThemeResult)
			{
				if(null != mActResult)
				{
					onQueryActResult(mActResult);
				}
				onQueryThemeResult(mThemeResult);
			}
			// Starts a refresh in every case, the same way the error view's retry does, so cached
			// content is shown at once and then replaced by fresh network data.
			mRefreshView.setRefreshing(true);
			break;
		case MSG_SCROLL:
			showCreateBg();
			break;
		}
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
	}
	
	@Override
	public void onTimeout(WaitDialog waitDialog, int what)
	{
		dismissWaitDialog();
		stopTimer(what);
		// For the theme request, a timeout with nothing loaded goes through
		// onQueryThemeResult(null) to show the error view. With a list already shown, the list is
		// kept and only a toast appears.
		if(what == 223)
		{
			if(null == mThemeResult)
			{
				onQueryThemeResult(null);
			}else
			{
				toast(2131493295);
			}
			mRefreshView.onRefreshComplete();
		}else
		{
			toast(2131493295);
		}
	}
	
	@Override
	public CharSequence getTitle()
	{
		return "创作广场";
	}
	
	/**more theme response listener.*/
	private VolleyResponseListener mMoreThemeListener = new VolleyResponseListener()
	{
		@Override
		public void onVolleyResponse(BaseResult result, int requestId, boolean err, RequestStat requestStat)
		{
			stopTimer(requestId);
			mRefreshView.onRefreshComplete();
			if(null != result && !err)
			{
				if(result.requestSuccess())
				{
					DiyThemeResult res = (DiyThemeResult)result;
					// The merged result's hasMore, page index and page id are what the mode below
					// and the next requestMoreTheme rely on.
					mThemeResult.merge(res);
					mThemes.addAll(res.mDiyThemes);
					mAdapter.setThemes(mThemes);
					mAdapter.notifyDataSetChanged();
					if(mThemeResult.hasMore())
					{
						mRefreshView.setMode(Mode.BOTH);
					}else
					{
						mRefreshView.setMode(Mode.PULL_FROM_START);
					}
				}else
				{
					toast(result.getReturnDesc());
				}
			}else
			{
				toast(2131493294);
			}
		}
	};
	
	/**request more theme*/
	private void requestMoreTheme()
	{
		// Paging needs a loaded, non-empty first page to continue from; otherwise the pull-up
		// spinner is just stopped.
		if(null != mThemeResult && null != mThemeResult.mDiyThemes && !mThemeResult.mDiyThemes.isEmpty())
		{
			DiyThemeRequest request = new DiyThemeRequest();
			// For example, after page 0 has loaded this asks for page 1, with the page id from the
			// same result.
			request.setPageIndex(mThemeResult.getPageIndex() + 1);
			request.setPageId(mThemeResult.getPageId());
			RequestSender.createRequest(request, mMoreThemeListener).start();
			// The timer is keyed by request id; stopTimer in the listener ends it, and if it
			// expires first, onTimeout receives that id.
			startTimer(request.requestId, 0);
		}else
		{
			mRefreshView.onRefreshComplete();
		}
	}
	
	/**request diy activity*/
	private void requestDiyAct()
	{
		DiyActRequest request = new DiyActRequest();
		RequestSender.createRequest(request, this).start();
		startTimer(request.requestId, 0);
	}
	
	/**request diy theme list*/
	private void refreshDiyTheme(boolean showDialog)
	{
		DiyThemeRequest request = new DiyThemeRequest();
		// Always the first page, with a page size of "1000", so a full refresh replaces everything
		// rather than adding to it.
		request.setPageIndex(0);
		request.setPageSize("1000");
		RequestSender.createRequest(request, this).start();
		startTimer(request.requestId, 0);
	}
	
	@Override
	public void onClick(View view)
	{
		// The error view acts as a retry: it hides the empty layout, shows the list and starts a
		// refresh.
		if(view == mErrView)
		{
			mEmptyView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshView.setRefreshing(true);
		}else if(view == mSeekBtn)
		{
			onClickSeekRing();
		}else if(view == mDarenBtn)
		{
			onClickDaren();
		}else if(view == mBtnDiy || view == mCreateBtnLayout)
		{
			hideCreateBg(true);
		}
	}
	
	final void goToDiy()
	{
		Intent intent = new Intent(mActivity, CreateWorkActivity.class);
		// Request code 100 is what onActivityResult matches before routing the user to a saved
		// theme, a saved act or their own page.
		mActivity.startActivityForResult(intent, 100, 2131034177, 2131034180);
	}
	
	//请求TTS模板
	private void requestTTSTemplate()
	{
		// A new helper is made per call; its start, completion and error callbacks come back to
		// this entity as the TTSTemplateListener.
		mTemplateRequestHelper = new TTSTemplateRequestHelper(mActivity, this);
		mTemplateRequestHelper.requestTemplates(true, "1000");
	}
	
	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean err, RequestStat requestStat)
	{
		// The timer is stopped first so that onTimeout cannot also fire for a request that has
		// already answered.
		stopTimer(requestId);		
		switch(requestId)
		{
		case 224:
			if(!err && null != result)
			{
				onQueryActResult(result);
			}else
			{
				onQueryActResult(null);
			}
			break;
		case 223:
			if(!err && null != result)
			{
				onQueryThemeResult(result);
			}else
			{
				onQueryThemeResult(null);
			}
			break;
		}
		
	}
	
	/**query act result*/
	private void onQueryActResult(BaseResult result)
	{
		// A null or failed result changes nothing, so the act last shown stays. Only the first act
		// of a successful result is used, and the adapter is updated only if the theme list has
		// already built it.
		if(null != result && result.requestSuccess())
		{
			mActResult = (DiyActResult)result;
			if(null != mAdapter && null != mActResult.mDiyActs && !mActResult.mDiyActs.isEmpty())
			{
				mDiyAct = mActResult.mDiyActs.get(0);
				mAdapter.setDiyAct(mDiyAct);
				mAdapter.notifyDataSetChanged();
			}
			//set result value into cache.
			CacheForEverHelper.saveDiyActResult(mActResult);
		}
	}
	
	/**query theme result*/
	private void onQueryThemeResult(BaseResult result)
	{
		// On success the adapter is rebuilt from scratch with the new list and act. On failure the
		// current list is kept, and the error layout appears only when no theme result has ever
		// loaded.
		mRefreshView.onRefreshComplete();
		String err = null;
		if(null != result)
		{
			if(result.requestSuccess())
			{
				if(null != mEmptyView)
				{
					mEmptyView.setVisibility(View.GONE);
				}
				mRefreshView.setVisibility(View.VISIBLE);
				mCreateBtnLayout.setVisibility(View.VISIBLE);
				
				mThemeResult = (DiyThemeResult)result;
				// The two replies of a pull-down can arrive in either order. If the act came first
				// it is picked up here; if it comes later, onQueryActResult sets it on this
				// adapter.
				if(null != mActResult && null != mActResult.mDiyActs && !mActResult.mDiyActs.isEmpty())
				{
					mDiyAct = mActResult.mDiyActs.get(0);
				}
				mThemes = mThemeResult.mDiyThemes;
				mAdapter = new DiyThemeAdapter(mActivity, mRefreshView, mThemes, this, mItemHeight, mDiyAct);
				mRefreshView.setAdapter(mAdapter);
				if(mThemeResult.hasMore())
				{
					mRefreshView.setMode(Mode.BOTH);
				}else
				{
					mRefreshView.setMode(Mode.PULL_FROM_START);
				}
				//set result value into cache.
				CacheForEverHelper.saveDiyThemeResult(mThemeResult);
				return;
			}else
			{
				err = result.getReturnDesc();
			}
		}else
		{
			err = mContext.getString(2131493294);
		}
		
		if(null == mThemeResult)
		{
			if(null == mEmptyView)
			{
				// A ViewStub can be inflated only once, so the inflated layout is kept in
				// mEmptyView and the stub reference is dropped.
				mEmptyView = mStub.inflate();
				mErrView = mEmptyView.findViewById(2131624598);
				mSeekBtn = mEmptyView.findViewById(2131624596);
				mDarenBtn = mEmptyView.findViewById(2131624597);
				mStub = null;
			}
			
			mEmptyView.setVisibility(View.VISIBLE);
			// Listeners are set again each time the error layout is shown; setting the same
			// listener again has no further effect.
			mErrView.setOnClickListener(this);
			mSeekBtn.setOnClickListener(this);
			mDarenBtn.setOnClickListener(this);
			mRefreshView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClickTheme(int position, DiyTheme theme)
	{
		if(null != theme)
		{
			//设置所点击主题封面的标签
			FlowerCollector.onEvent(mActivity, "click_enter_theme");
			
			// Reports a theme entry with the theme's id and name under entry number "29"; the
			// other slots stay null.
			StatisticsHelper.getInstance().reportEvent(//
					"2", //固定
					null,//无需传递此id
					null, //无需传递此id
					theme.id,//传递主题id
					theme.name,//传递主题名
					null,
					null,
					null,
					null,
					null,
					null,
					"29");//入口编号
			
			Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("diy_theme", theme);
			intent.putExtra("diy_theme_bundle", bundle);
			mActivity.startActivity(intent, 2131034177, 2131034180);
		}
	}
	
	protected void cancelAllRequest()
	{
		// Cancels pending work by the theme (223) and act (224) request ids, so no reply reaches
		// this entity after it is destroyed.
		HttpRequestManager
			.cancelRequests(223, 224, 223);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cancelAllRequest();
	}
	
	private void jumpThemeOrDctActivity(Intent data)
	{
		// Order of preference: a theme saved in the creation screen, then a saved act, then the
		// logged-in user's own page. If none applies, nothing opens.
		final DiyTheme saveTheme = (DiyTheme)data.getSerializableExtra("key_save_theme");
		if(null != saveTheme)
		{
			Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle bundle = new Bundle();
			bundle.putSerializable("diy_theme", saveTheme);
			intent.putExtra("diy_theme_bundle", bundle);
			mActivity.startActivity(intent, 2131034177, 2131034180);
		}else
		{
			final DiyAct saveAct = (DiyAct)data.getSerializableExtra("key_save_act");
			if(null != saveAct)
			{
				Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				Bundle bundle = new Bundle();
				bundle.putSerializable("diy_act", saveAct);
				intent.putExtra("diy_theme_bundle", bundle);
				mActivity.startActivity(intent, 2131034177, 2131034180);
			}else
			{
				//打开个人主页
				ConfigInfo info = AppSession.getInstance().getConfigInfo();
				if(null != info && info.isLogin())
				{
					AccountInfo accountInfo = info.getAccountInfo();
					final Intent intent = new Intent(mActivity, UserMainPageActivity.class);
					intent.putExtra("bindinfo", accountInfo);
					intent.putExtra("isme", true);
					mActivity.startActivity(intent, 2131034177, 2131034180);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result, for request code 100 and with data, is routed; any other result is
		// ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == 100 && null != data)
		{
			LogUtil.debug("devuser", "返回到主题界面，进入相应主题下...");
			jumpThemeOrDctActivity(data);
		}
	}
	
	@Override
	protected void onAsyncAction()
	{
		loadData();
	}
	
	//loading data
	boolean mIsLoadingData = false;
	public void loadData()
	{
		// Does nothing while a load is pending, or once both results are set.
		if(!mIsLoadingData)
		{
			if(null == mThemeResult || null == mActResult)
			{
				//try to search data from memory.
				DiyThemeResult themeResult = MyApplication.getInstance().mCachedDiyThemeResult;
				DiyActResult actResult = MyApplication.getInstance().mCachedDiyActResult;
				// Either cached result is enough to proceed; the LOADED_MSG handler copes with a
				// null theme result by skipping the replay and just refreshing.
				final boolean loadable = (null != themeResult || null != actResult);
				if(loadable)
				{
					mThemeResult = themeResult;
					mActResult = actResult;
					mIsLoadingData = false;
					mUIHandler.sendEmptyMessage(LOADED_MSG);
				}else
				{
					// When addLoadListener returns false, the runnable is run at once here.
					// Otherwise it is left to CacheForEverHelper to run later, and the flag is not
					// set.
					if(!CacheForEverHelper.addLoadListener(mLoadRunnable))
					{
						mIsLoadingData = true;
						mLoadRunnable.run();
					}
				}
			}
		}
		
	}
	
	private Runnable mLoadRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Clears the flag before posting, so a later loadData can run again; the UI work
			// happens in handleOtherUIMessage on the handler's thread.
			mIsLoadingData = false;
			mUIHandler.sendEmptyMessage(LOADED_MSG);
		}
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Returning to the screen with either result missing hides any error layout and tries the
		// load again, but only once createView has built the list.
		if(null == mThemeResult || null == mActResult)
		{
			if(null != mRefreshView)
			{
				if(null != mEmptyView)
				{
					mEmptyView.setVisibility(View.GONE);//模仿隐藏
				}
				mRefreshView.setVisibility(View.VISIBLE);//显示主题列表界面
				loadData();
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Both requests go out together; see onQueryThemeResult for how either arrival order ends
		// with the act on the adapter.
		requestDiyAct();
		refreshDiyTheme(false);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		requestMoreTheme();
	}
	
	@Override
	public void onClickAct(DiyAct act)
	{
		// Reports and opens mDiyAct, the first act of the latest act result, not the act argument;
		// it does nothing before any act is known.
		if(null != mDiyAct)
		{
			
			//设置所点击活动封面的标签
			StatisticsHelper.getInstance().reportEvent(//
					"2", //固定
					null,//无需传递此id
					null, //无需传递此id
					mDiyAct.mThemeId,//传递主题id
					null,//无需传递此名称
					mDiyAct.mId,//传递活动id
					mDiyAct.mName,//传递活动名称
					null,//无需传递
					null,//无需传递此id
					null,//无需传递此id
					null,//无需传递此名称
					"29");//入口编号
			
			FlowerCollector.onEvent(mActivity, "click_enter_theme");
			Intent intent = new Intent(mActivity, DiyThemeDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("diy_act", mDiyAct);
			intent.putExtra("diy_theme_bundle", bundle);
			mActivity.startActivity(intent, 2131034177, 2131034180);
			
			// Recorded in the application after the detail screen is started.
			MyApplication.getInstance().onDiyActClicked();
		}
	}
	
	@Override
	public void onClickSeekRing()
	{
		FlowerCollector.onEvent(mActivity, "click_seekring_on_square");
		//进入找铃声界面
		Intent intent = new Intent(mActivity, SeekRingActivity.class);
		mActivity.startActivity(intent, 2131034177, 2131034180);
		
		//打点统计，创作广场找铃声的入口。
		FlowerCollector.onEvent(mActivity, "click_seekring_attitle");
	}
	
	@Override
	public void onClickDaren()
	{
		FlowerCollector.onEvent(mActivity, "click_daren_on_square");
		//进入达人列表界面
		Intent intent = new Intent(mActivity, DiyTalentsActivity.class);
		mActivity.startActivity(intent, 2131034177, 2131034180);
	}
	
	@Override
	public void onTemplateRequestStart(int requestId, boolean isCancelable)
	{
		// Shows a cancelable wait dialog for 30 000 ms, keyed by the template request id, so a
		// timeout reaches onTimeout with that id.
		showWaitDialog(30 * 1000, true, requestId);
	}
	
	@Override
	public void onTemplateRequestComplte(final TTSTemplateResult result)
	{
		// The result is handled through runOnUiThread, because dismissing the dialog and starting
		// an activity must happen on the UI thread.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDialog();
				gotoCreateWorkActivity(result);
			}
		});
	}
	
	//跳转到创作界面
	final void gotoCreateWorkActivity(TTSTemplateResult ttsResult)
	{
		Intent intent = new Intent(mActivity, CreateWorkActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("key_ttstemplate_result", ttsResult);
		intent.putExtra("tts_bundle_param", b);
		mActivity.startActivityForResult(intent, 100, 2131034177, 2131034180);
	}
	
	@Override
	public void onTemplateRequestError(String errorNo, String errorMessage)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDialog();
				//不带模板进入创作界面
				Intent intent = new Intent(mActivity, CreateWorkActivity.class);
				Bundle b = new Bundle();
				// A null template result means the creation screen opens with no template, instead
				// of the error blocking creation.
				b.putSerializable("key_ttstemplate_result", null);
				intent.putExtra("tts_bundle_param", b);
				mActivity.startActivityForResult(intent, 100, 2131034177, 2131034180);
			}
		});
	}
	
	@Override
	public void onTemplateNoMore()
	{
		dismissWaitDialog();
	}
	
	@Override
	public void onTemplateRequestMoreComplete(TTSTemplateResult result)
	{
		dismissWaitDialog();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Touch-scroll cancels any pending show and hides the overlay if it is visible and not
		// already hiding. Idle schedules a show 400 ms later. For example, touch, fling, then
		// stop: the overlay comes back 400 ms after the stop, unless another touch cancels it
		// first.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			mUIHandler.removeMessages(MSG_SCROLL);
			if(!mHideCreateBg && mCreateTipTv.getVisibility() == View.VISIBLE)
			{
				//滚动开始，隐藏遮罩层
				hideCreateBg(false);//执行隐藏动画
			}
		}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{//滚动停止，延时展示
			mUIHandler.removeMessages(MSG_SCROLL);
			mUIHandler.sendEmptyMessageDelayed(MSG_SCROLL, 400);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
	
	//隐藏“最新活动”的遮罩层
	private void hideCreateBg(final boolean changeAble)
	{
		// The flag is set before the animation starts, so scroll events during the fade do not
		// start it again. A new listener is set on each call, so the latest changeAble value is
		// the one used.
		mHideCreateBg = true;
		
		//让遮罩层背景、遮罩层文字都消失
		if(null == mCreateBgHideAnim)
		{
			mCreateBgHideAnim = AnimationUtils.loadAnimation(mContext, 2131034122);
		}
		mCreateBgHideAnim.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			public void onAnimationEnd(Animation animation)
			{
				//全面隐藏
				mCreateBg.setVisibility(View.GONE);
				mCreateTipTv.setVisibility(View.GONE);
				// Only click paths pass true, so the creation screen opens after the overlay is
				// gone; scroll-driven hides pass false.
				if(changeAble)
				{
					goToDiy();
				}
			}
		});
		mCreateBg.startAnimation(mCreateBgHideAnim);
		mCreateTipTv.startAnimation(mCreateBgHideAnim);
		
		//让“最新活动”消失
		if(null == mCreateBtnHideAnim)
		{
			mCreateBtnHideAnim = AnimationUtils.loadAnimation(mContext, 2131034124);
		}
		mCreateBtn.startAnimation(mCreateBtnHideAnim);
		
	}
	
	//展示“最新活动”
	private void showCreateBg()
	{//开启点动画及提示语
		// The overlay is made visible in onAnimationStart rather than before, so it appears as the
		// show animation begins. mHideCreateBg stays true until the end, which blocks hides during
		// the show.
		if(null == mCreateBgShowAnim)
		{
			mCreateBgShowAnim = AnimationUtils.loadAnimation(mContext, 2131034121);
		}
		
		mCreateBgShowAnim.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
				mCreateBg.setVisibility(View.VISIBLE);
				mCreateTipTv.setVisibility(View.VISIBLE);
				
			}
			
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			public void onAnimationEnd(Animation animation)
			{
				mHideCreateBg = false;
			}
		});
		mCreateBg.startAnimation(mCreateBgShowAnim);
		mCreateTipTv.startAnimation(mCreateBgShowAnim);
		
		//让“最新活动”按钮显示
		if(null == mCreateBtnShowAnim)
		{
			mCreateBtnShowAnim = AnimationUtils.loadAnimation(mContext, 2131034123);
		}
		mCreateBtn.startAnimation(mCreateBtnShowAnim);
	}
}
