/*
 * Shows a pull-to-refresh list of rings loaded page by page through a RingRequester; a RingCommand
 * runs on a chosen item, and a RingViewSwitcher changes the nearby views on events and responses.
 * The three helpers come from newInstance2, or, when they are still null, onCreate builds them by
 * reflection from class names in the arguments; createView then connects them and needs all three.
 * Loading starts only after the view exists and the user is logged in, and checkLoginState calls
 * made before onViewCreated wait through pendingShow. Results create or refresh a
 * RingConfirmAdapter, and playback uses the shared PlayerController2 instance, whose callbacks
 * move the adapter's play index.
 */
package com.iflytek.ui.ringlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ads.AdManager;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.config.ConfigManager;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextCallback;
import com.iflytek.player.autonextcompat.PlayContinueDialog;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.ringlist.base.RingCommand;
import com.iflytek.ui.ringlist.base.RingRefreshListener;
import com.iflytek.ui.ringlist.base.RingRequester;
import com.iflytek.ui.ringlist.base.RingResultListener;
import com.iflytek.ui.ringlist.base.RingViewSwitcher;
import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.util.List;

/**
 * 彩铃列表（确认使用）界面
 */
public class RingListConfirmFragment extends BaseBLIVFragment implements
		PullToRefreshBase.OnRefreshListener2, AutoNextCallback, RingResultListener,
		RingRefreshListener, SelectMusicAdapter.OnPlayItemListener {

	/**
	 * When true, onViewCreated starts loading by itself for a logged-in user while the fragment is
	 * visible to them.
	 */
	public boolean autoRefresh = true;

	/**
	 * 视图是否已创建
	 */
	private boolean viewCreated = false;
	/**
	 * 是否延迟检查登录状态（视图创建前被调用时）
	 */
	private boolean pendingShow = false;

	/**
	 * 0:未登录;1:已登录
	 */
	private int loginState = -1;

	/**
	 * Passed to playerController.play in place of the category that the callbacks receive.
	 */
	public int currentCategory = 0;

	protected RingConfirmAdapter adapter;
	protected PullToRefreshListView refreshListView;

	private List<RingResItem> ringItems;

	/**
	 * 当前播放的列表铃声项
	 */
	private RingResItem currentRingItem;

	/**
	 * 请求铃音数据接口
	 */
	private RingRequester requester;

	private RingViewSwitcher viewSwitcher;

	private RingCommand command;

	private PlayerController2 playerController;

	/**
	 * The helpers are set as fields, not put in the bundle, so a recreated fragment has them null
	 * and onCreate builds them from class-name keys. The layout argument is always set to
	 * refresh_listview here.
	 */
	public static RingListConfirmFragment newInstance2(Bundle bundle,
			RingRequester requester, RingCommand command,
			RingViewSwitcher switcher) {
		RingListConfirmFragment frag = new RingListConfirmFragment();

		bundle.putInt("layout", R.layout.refresh_listview);
		frag.setArguments(bundle);

		frag.requester = requester;
		frag.command = command;
		frag.viewSwitcher = switcher;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle bundle = this.getArguments();
		// Each helper is made with Class.newInstance, so its class needs an accessible no-argument
		// constructor; if any step fails, the stack trace is printed and the field stays null.
		if (this.requester == null) {
			String requerClsName = bundle.getString("requester.cls.name");
			if (null != requerClsName) {
				try {
					Class<?> cls = Class.forName(requerClsName);
					this.requester = (RingRequester) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (this.command == null) {
			String cmdClsName = bundle.getString("cmd.name");
			if (cmdClsName != null) {
				try {
					Class<?> cls = Class.forName(cmdClsName);
					this.command = (RingCommand) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (this.viewSwitcher == null) {
			String vsClsName = bundle.getString("view.switcher.cls.name");
			if (vsClsName != null) {
				try {
					Class<?> cls = Class.forName(vsClsName);
					this.viewSwitcher = (RingViewSwitcher) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		// All three helpers must be non-null by now; this registration makes the requester report
		// results to onResultLoaded and refresh events to this fragment.
		this.requester.setArgument(this.getContext(), bundle);
		this.command.setArgument(this.getContext(), bundle);
		this.viewSwitcher.setArgument(bundle);
		this.viewSwitcher.setRequester(this.requester);

		this.requester.setResultListener((RingResultListener) this);
		this.requester.setRefreshListener((RingRefreshListener) this);

		int layoutId = bundle.getInt("layout", 0);
		// A layout of 0 or no layout falls back to ringlist_confirm.
		if (layoutId == 0) {
			layoutId = R.layout.ringlist_confirm;
		}
		final View view = inflater.inflate(layoutId, null);

		this.viewSwitcher.initView(this.getContext(), view);

		this.refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list_view);
		this.refreshListView.setOnRefreshListener(this);
		// BOTH allows a pull down to fetch the first page and a pull up to fetch the next one;
		// onResultLoaded narrows this once there are no more pages.
		this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		PlayerService player = this.getPlayer();

		// The play highlight is kept only while the player is playing the current item of this
		// fragment's list; in every other case onPlayerStop clears it.
		if (PlayerStatus.isPlaying()) {
			if ((this.playerController == null)
					|| !CollectionUtils.isNotEmpty(this.ringItems)) {
				return;
			}
			PlayableItem item = player.currentItem;
			if ((this.playerController.items == this.ringItems)
					&& (this.mCurPlayItem != null) && (item != null)
					&& (this.mCurPlayItem == item)) {
				return;
			}
		}
		this.onPlayerStop();

	}

	/**
	 * 检查登录状态，状态改变时切换底部栏；已登录且尚未加载时开始加载
	 */
	public final void checkLoginState() {
		if (!this.viewCreated) {
			this.pendingShow = true;
		} else {
			// 切换底部栏
			int logined = !ConfigInfo.isLogined() ? 0 : 1;
			// For example, a change from 0 to 1 sends event 1 to the switcher, and because no
			// adapter exists yet the first load starts.
			if (logined != this.loginState) {
				this.loginState = logined;
				this.viewSwitcher.switchViewOnEvent(1, this);
			}

			if ((adapter == null) && logined != 0) {
				startLoading();
			}
		}
	}

	/**
	 * 开始加载铃音列表数据
	 */
	private void startLoading() {
		// The refresh spinner is shown and event 3 is sent before the first page is requested.
		refreshListView.setRefreshing(true);
		this.viewSwitcher.switchViewOnEvent(3, this);
		requester.requestFirstPage();
	}

	public final void onUserVisible() {
		pendingShow = false;
		if (!viewCreated) {
			return;
		}
		refreshListView.j();
		requester.notifyVisible();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewCreated = true;
		// The login state is recorded here so that a later checkLoginState sends event 1 only on a
		// real change.
		loginState = ConfigInfo.isLogined() ? 1 : 0;
		this.viewSwitcher.switchViewOnEvent(1, this);

		if (pendingShow) {
			checkLoginState();
		} else if (autoRefresh && ConfigInfo.isLogined()
				&& getUserVisibleHint()) {
			// Posting runs startLoading later on mHandler, not inside onViewCreated itself.
			mHandler.post(new Runnable() {
				@Override
				public final void run() {
					startLoading();
				}
			});
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object cmd) {
		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object cmd, String path) {
		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playItem1,
			PlayableItem playItem2, int category, int index) {
		return false;
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	@Override
	public final void onResultLoaded(List<RingResItem> result,
			boolean isReset, final BasePageResult resultStatus, int reqTag) {
		mHandler.post(new Runnable() {
			@Override
			public final void run() {
				refreshListView.j();
			}
		});

		// Only a successful response with tag 0 changes the list or the adapter; other responses
		// only reach switchViewOnResponse below.
		if ((reqTag == 0) && (resultStatus != null)
				&& (resultStatus.requestSuccess())) {
			// For a page that is not a reset, result is not given to the adapter; the adapter is
			// only notified and keeps the list it was built with.
			if ((adapter != null) && (!isReset)) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new RingConfirmAdapter(getContext(), result, this,
						this.refreshListView.getRefreshableView(),
						this.viewSwitcher);

				this.refreshListView.setAdapter(adapter);
			}

			// When the requester has no more pages, pull up is turned off.
			if (!requester.hasMorePage()) {
				this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// 列表重置时，若正在播放旧列表则停止播放
			if (isReset 
					&& playerController != null
					&& CollectionUtils.isNotEmpty(ringItems)
					&& ringItems == playerController.items) {

				this.stopPlayer2();
			}

			// ringItems is replaced only after the stop check, which compares the old list by
			// reference.
			this.ringItems = result;
		}
		// Called for every response, failed ones too; the first argument is whether the list is
		// non-empty after any update.
		this.viewSwitcher.switchViewOnResponse(CollectionUtils.isNotEmpty(ringItems), resultStatus,
				reqTag, this);
	}

	@Override
	public boolean canPlayNext(int status) {
		return true;
	}

	/**
	 * Puts the current user id into the arguments and gives them to the requester again; it loads
	 * only when isRefresh is true.
	 */
	public final void refreshForUser(boolean isRefresh) {
		ConfigInfo info = SdkManager.getInstance().getConfigInfo();
		Bundle bundle = getArguments();
		bundle.putString("user_id", info.getUserId());
		requester.setArgument(this.getContext(), bundle);
		if (isRefresh) {
			startLoading();
		}
	}

	public final void reload() {
		startLoading();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		viewSwitcher.switchViewOnEvent(3, this);
		requester.requestFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A pull up when there are no more pages requests nothing.
		if (requester.hasMorePage()) {
			requester.requestNextPage();
		}
	}

	@Override
	public void onPlayItem(int index, int category) {
		if (CollectionUtils.isEmpty(ringItems)) {
			return;
		}

		// The first play takes over the shared PlayerController2 and stops whatever it was
		// playing. Later plays rebind it only if ringItems is a different list object from the one
		// it holds.
		if (playerController == null) {
			final List<RingResItem> items = ringItems;
			if (PlayerController2.instance == null) {
				PlayerController2.instance = PlayerController2.getInstance();
			} else {
				PlayerController2.instance.stop();
			}
			PlayerController2.instance.setItems(items, this);
			playerController = PlayerController2.instance;
		} else {
			if (ringItems != playerController.items) {
				playerController.setItems(ringItems, this);
			}
		}
		this.playerController.play(currentCategory, index);
	}

	@Override
	public void onSetItem(int index, int category) {
		RingResItem item = CollectionUtils.get(ringItems,
				index);
		// A null item ends the call without running the command.
		if (item == null) {
			return;
		}

		if (command != null) {
			command.execute(item, this);
		}
	}

	@Override
	public void onClickItem(int index, int category) {
		// Clicking the row does the same as pressing its play button.
		this.onPlayItem(index, category);
	}

	@Override
	public void onShowRiskCopyRightTips(int index, int category) {
	}

	@Override
	public void onClickDownloadCtl(int index, int category) {
	}

	@Override
	public void onPlayIndexChanged(PlayItemInfo itemInfo, int category,
			int index, PlayableItem item, boolean update) {
		// The current play position is recorded, and setPlayIndex moves the row highlight to
		// index; itemInfo must be a RingResItem.
		mCurPlayIndex = index;
		mCurPlayCategory = category;
		currentRingItem = (RingResItem) itemInfo;
		mCurPlayItem = item;
		adapter.setPlayIndex(index);
	}

	@Override
	public void onPlayerStop() {
		if (adapter != null) {
			// A play index of -1 clears the highlight; onPlayerError2 clears it the same way.
			adapter.setPlayIndex(-1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayerStart(int state) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The ad and config managers are told only when the state is 2.
		if (2 == state) {
			AdManager.notifyPlayStart();
			ConfigManager.notifyPlayStart();
		}

		// After 500 ms, the list's height at that moment and 62 are passed to scrollListView.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int listHeight = refreshListView.getHeight();
				final ListView listView = refreshListView
						.getRefreshableView();
				scrollListView(listView, listHeight, 62);
			}
		}, 500);
	}

	@Override
	public void onPlayerError2(String arg0) {
		if (adapter != null) {
			adapter.setPlayIndex(-1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void askIsContinuallyPlayAtPhoneNet() {
		// The continue dialog is tied to this fragment's playerController, which is null until
		// onPlayItem first sets it.
		PlayContinueDialog.showContinueDialog(mActivity, playerController);
	}

}
