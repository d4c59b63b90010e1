package com.iflytek.kuyin.bizmvring.mvlist.view.linkmv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.album.MvDiyDialog;
import com.iflytek.kuyin.bizringbase.impl.CopyrightHelper;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkMvTabFragment extends BaseFragment implements View.OnClickListener, MvDiyDialog.onCreateEventListener {

	/**
	 * Argument key that tells each child list which tab it serves; the HOT and NEW values equal
	 * the pager indexes 0 and 1 that the stats code reads back.
	 */
	public static final String LINK_MV_TYPE = "link_mv_type";
	public static final int HOT_LINK_MV = 0;
	public static final int NEW_LINK_MV = 1;
	public static final String STATS_SEARCH_PARAMS = "stats_search_params";

	public View mBackView;
	public ViewPager mLinkMvViewPager;
	public ArrayList<Fragment> mFragments;
	public SlidingTabLayout mSlidingTabLayout;
	public RingResItem mRingResItem;
	public StatsEntryInfo mStatsEntryInfo;
	public int mPosition;
	public StatsSearchParams mSearchParams;
	public View mGoCreateView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are unpacked before onCreateView, which reads mRingResItem.canMV without a
		// null check, so the ring_link_mv argument must be present by then.
		if (getArguments() != null) {
			mRingResItem = (RingResItem)getArguments().getSerializable("ring_link_mv");
			mStatsEntryInfo = (StatsEntryInfo)getArguments().getSerializable("bundle_argument_entry_stats");
			mPosition = getArguments().getInt("ring_link_mv_pos");
			// The search params are kept only for stats; unlike ring_link_mv, ring_link_mv_pos,
			// from_page and the entry stats, they are not forwarded to the child lists.
			mSearchParams=(StatsSearchParams)getArguments().getSerializable(STATS_SEARCH_PARAMS);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.biz_mv_link_mv_tab_layout, null);
		mSlidingTabLayout = view.findViewById(R.id.link_mv_pager_indicator);
		mLinkMvViewPager = view.findViewById(R.id.link_mv_viewpager);
		mGoCreateView = view.findViewById(R.id.go_create_rlyt);
		View mGoCreateTv = view.findViewById(R.id.go_create_tv);
		if (mRingResItem.canMV) {
			mGoCreateTv.setSelected(false);
		} else {
			mGoCreateTv.setSelected(true);
		}
		mGoCreateView.setOnClickListener(this);
		initview(view);
		return view;
	}

	private void initview(@NonNull View view) {
		initLinkMVTitle(view);
		String[] tabTitles = {"最热", "最新"};
		//添加fragment
		mFragments = new ArrayList<>();

		//加载最热界面
		Bundle hotBundle = new Bundle();
		// Each tab gets its own bundle with the same four forwarded keys; the two bundles differ
		// only in the LINK_MV_TYPE value added below.
		if (getArguments() != null) {
			hotBundle.putSerializable("ring_link_mv",
					getArguments().getSerializable("ring_link_mv"));
			hotBundle.putInt("ring_link_mv_pos",
					getArguments().getInt("ring_link_mv_pos"));
			hotBundle.putInt("from_page",
					getArguments().getInt("from_page"));
			hotBundle.putSerializable("bundle_argument_entry_stats",
					getArguments().getSerializable("bundle_argument_entry_stats"));
		}
		hotBundle.putInt(LINK_MV_TYPE, HOT_LINK_MV);
		// Order matters: the hot list must be added first and the new list second, because onClick
		// and the stats methods cast mFragments.get(pager index) and expect index 0 to be hot and
		// 1 to be new.
		LinkMVListFragment hotLinkMvFragment = new LinkMVListFragment();
		hotLinkMvFragment.setArguments(hotBundle);
		mFragments.add(hotLinkMvFragment);

		//加载最新页面
		Bundle newsBundle = new Bundle();
		if (getArguments() != null) {
			newsBundle.putSerializable("ring_link_mv",
					getArguments().getSerializable("ring_link_mv"));
			newsBundle.putInt("ring_link_mv_pos",
					getArguments().getInt("ring_link_mv_pos"));
			newsBundle.putInt("from_page",
					getArguments().getInt("from_page"));
			newsBundle.putSerializable("bundle_argument_entry_stats",
					getArguments().getSerializable("bundle_argument_entry_stats"));
		}
		newsBundle.putInt(LINK_MV_TYPE, NEW_LINK_MV);
		LinkMVListFragment mvLinkNewsFragment = new LinkMVListFragment();
		mvLinkNewsFragment.setArguments(newsBundle);
		mFragments.add(mvLinkNewsFragment);

		//添加pagerAdpater
		mSlidingTabLayout.a(mLinkMvViewPager, tabTitles, getActivity(), mFragments);

	}

	/**
	 * 初始化MV具体的内容
	 */
	private void initLinkMVTitle(@NonNull View view) {
		// Without a ring the header keeps its layout state and mBackView stays null, so the back
		// branch in onClick never matches.
		if (mRingResItem != null) {
			View header = view.findViewById(R.id.ring_link_mv_header);
			header.setVisibility(View.VISIBLE);
			//返回
			mBackView = view.findViewById(R.id.ring_link_mv_back);
			mBackView.setOnClickListener(this);

			TextView ringTitleTv = view.findViewById(R.id.ring_link_mv_ring_name);
			ringTitleTv.setText(mRingResItem.title);

			//歌手
			TextView singerTitleTv = view.findViewById(R.id.singer_name_desc_tv);
			String singerName = mRingResItem.singer;
			String textState = mRingResItem.aWordDesc;
			// Long singer names are cut to 15 characters plus "...": a 20-character name becomes
			// its first 15 characters followed by the dots, 18 characters in all.
			if(singerName.length()>15){
				singerName = singerName.substring(0, 15) +"...";
			}
			// The singer and the one-line description share one TextView, separated by three
			// spaces.
			String desc = singerName + "   " + textState;
			singerTitleTv.setText(desc);

		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBackView) {
			getActivity().finish();
		} else if (view == mGoCreateView) {
			Map<String, String> params = new HashMap<>();
			if (!mRingResItem.canMV) {
				params.put("d_result", "1");
				onClickCreateEvent("FT48006", params);
				CopyrightHelper.showCopyrightDialog((BaseActivity) getActivity(), mRingResItem, mPosition, (int) (
						(LinkMVListFragment) mFragments.get(mLinkMvViewPager.getCurrentItem())).getCurrentMvPageNum(),
						"0310", mRingResItem.title, mRingResItem.id, mStatsEntryInfo);
				return;
			} else {
				params.put("d_result", "0");
				onClickCreateEvent("FT48006", params);
			}
			// Creating needs a bound phone number. A guest is sent to login and a logged-in user
			// without a phone to phone binding. In both cases the dialog opens only on RESULT_OK,
			// and with no router user implementation the click does nothing more.
			if (!UserMgr.getInstance().hasPhoneNumber()) {
				//未登录的情况
				if (!UserMgr.getInstance().isLogin()) {
					if (Router.getInstance().getUserImpl() != null){
						Router.getInstance().getUserImpl()
										.goLogin((BaseActivity) ContextHelper.converseActivityContext(getContext()), true, 1, new ActivityResultTask() {
									@Override
									public void execute(int resultCode, Intent data) {
										if (resultCode == Activity.RESULT_OK) {
											showMvDiyDialog();
										}
									}
								});
					}
				} else {
					//已登录但是没有手机号的情况
					if (Router.getInstance().getUserImpl() != null){
						Router.getInstance().getUserImpl().goBindPhone((BaseActivity) ContextHelper.converseActivityContext(getContext()), false, false, 2,new ActivityResultTask() {
							@Override
							public void execute(int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									showMvDiyDialog();
								}
							}
						});
					}
				}
			} else {
				//已登录并绑定了手机号的情况
				showMvDiyDialog();
			}
		}
	}

	private void onClickCreateEvent(String logCode, Map<String, String> params) {
		// Tags the event with the visible tab, d_contype 0 for hot and 1 for new, and d_attachno
		// with that tab's total linked MV count. A null map is replaced, so callers may pass none.
		int currentItem = mLinkMvViewPager.getCurrentItem();
		if (params == null) {
			params = new HashMap<>();
		}
		if (currentItem == 0) {
			params.put("d_contype", "0");
		} else if (currentItem == 1) {
			params.put("d_contype", "1");
		}
		params.put("d_attachno", String.valueOf((
				(LinkMVListFragment) mFragments.get(currentItem)).getTotalLinkMvNum()));
		onLinkMvBaseInfo(logCode, params);
	}

	@Override
	public void onChooseCreateType(String logType, Map<String, String> params) {
		onClickCreateEvent(logType, params);
	}

	public void onLinkMvBaseInfo(String logCode, Map<String, String> params) {
		// Every event from this screen carries the fixed page code 0310, the ring's title and id,
		// its list position and the current tab's page number.
		StatsHelper.onOptRingEvent(logCode, mRingResItem, String.valueOf(mPosition), String.valueOf(
				((LinkMVListFragment) mFragments.get(mLinkMvViewPager.getCurrentItem())).getCurrentMvPageNum()),
				"0310", mRingResItem.title, mRingResItem.id, mStatsEntryInfo, mSearchParams,
				params);
	}

	private void showMvDiyDialog(){
		// setCreateListener links the dialog back to this fragment, so the dialog's create events
		// arrive in onChooseCreateType.
		MvDiyDialog mvDiyDialog = new MvDiyDialog(getContext(), mRingResItem.id, null, null, null, mRingResItem);
		mvDiyDialog.setCreateListener(this);
		mvDiyDialog.show();
	}
}
