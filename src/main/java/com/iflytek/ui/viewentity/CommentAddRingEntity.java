/*
 * Presents a two-tab picker, my works and my favorites, for choosing one of the user's rings to
 * attach. Each tab is a RingListConfirmFragment built with its own request factory, a shared
 * confirm command and a view switcher that shows list, empty, login or error views. Tabs and page
 * swipes stay in sync through onViewPageSwitchIn, which recolours the tab strip and asks the
 * incoming page to check the login state. Confirming a ring puts its id, name, url and source tab
 * into the activity result and finishes the activity.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksRequest;
import com.iflytek.http.protocol.queryuserlikeringworks.LikeRingWorksRequest;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.base.ActivityResultCallback;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.OnSmoothPageChangeListener;
import com.iflytek.ui.ringlist.RingListConfirmFragment;
import com.iflytek.ui.ringlist.base.RingCommand;
import com.iflytek.ui.ringlist.base.RingRequester;
import com.iflytek.ui.ringlist.base.RingViewSwitcher;
import com.iflytek.ui.ringlist.impl.DefaultRingRequester;
import com.iflytek.utility.StringUtils;

/**
 * 从自己铃声列表中选择铃声界面实体类
 */
public class CommentAddRingEntity extends BaseFragment implements View.OnClickListener, OnSmoothPageChangeListener.OnPageSwitchInListener {

    /**
     * Argument key for the tab to open first; its values are ADD_FROM_MAKE and ADD_FROM_LIKE,
     * which match the pager positions.
     */
    public static final String ADD_RINGITEM_TYPE = "addRingItemType";
    public static final int ADD_FROM_MAKE = 0;
    public static final int ADD_FROM_LIKE = 1;

    private View mView;

    private View mMakeLayout;
    private TextView mMakeTv;
    private View mMakeIV;

    private View mLikeLayout;
    private TextView mLikeTv;
    private View mLikeIV;
    private View mLocalLayout;
    private View mDownloadLayout;
    private View mColorringLayout;

    /**
     * Tab requested by the arguments; defaults to the works tab when the key is absent.
     */
    private int mBliType2;
    private ViewPager mViewPager;

    private RingListConfirmFragment makeFragment;
    private RingListConfirmFragment likeFragment;

    /**
     * Pager position the tab strip currently shows; onViewPageSwitchIn uses it to skip repeated
     * events for the same page.
     */
    private int mSelPageIndex = 0;

    /**
     * When already logged in, the callback runs at once with RESULT_OK and an empty intent;
     * otherwise the login screen is started for result with request code 100 and the callback runs
     * with whatever it returns.
     */
    protected final void login(final ActivityResultCallback callback) {
        final SdkManager sdk = SdkManager.getInstance();
        boolean isLogined = false;
        final ConfigInfo configInfo = sdk.getConfigInfo();
        if (configInfo != null) {
            isLogined = configInfo.isLogin();
        }
        if (isLogined) {
            Intent intent = new Intent();
            callback.execute(Activity.RESULT_OK, intent);
        } else {
            Intent it = new Intent(mActivity, LoginAndBindActivity.class);
            it.putExtra("login_bind_type", 0);
            it.putExtra("tag_loc", mLoc);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(it, callback, 100, R.anim.push_left_in, R.anim.push_right_out);

        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, since the tab type is read from it and it is later
        // shared with both child fragments.
        mBliType2 = getArguments().getInt(ADD_RINGITEM_TYPE, ADD_FROM_MAKE);
        View v = inflater.inflate(R.layout.choose_and_set_ring_layout, null);

        mMakeLayout = v.findViewById(R.id.make_layout);
        mMakeTv = (TextView) v.findViewById(R.id.make_list_tv);
        mMakeIV = v.findViewById(R.id.make_list_iv);

        mLikeLayout = v.findViewById(R.id.like_layout);
        mLikeTv = (TextView) v.findViewById(R.id.like_list_tv);
        mLikeIV = v.findViewById(R.id.like_list_iv);

        // Only the works and favorites tabs are used on this screen, so the other three source
        // tabs are hidden.
        mDownloadLayout = v.findViewById(R.id.download_layout);
        mDownloadLayout.setVisibility(View.GONE);
        mLocalLayout = v.findViewById(R.id.local_layout);
        mLocalLayout.setVisibility(View.GONE);
        mColorringLayout = v.findViewById(R.id.colorring_layout);
        mColorringLayout.setVisibility(View.GONE);

        mViewPager = (ViewPager) v.findViewById(R.id.list_pager);
        Bundle args = getArguments();
        String userID = "";

        // Adds the user id to the shared arguments only when logged in, so both child lists
        // receive it; when logged out the bundle has no user_id.
        if (ConfigInfo.isLogined()) {
            userID = SdkManager.getInstance().getConfigInfo().getUserId();
            args.putString("user_id", userID);
        }

        // Each factory ignores the bundle and builds its request from the user id alone; one asks
        // for the user's works, the other for liked works.
        class MyWorksFactory implements DefaultRingRequester.RequestFactory {

            @Override
            public ProtocolRequest createRequest(final Bundle bundle, final String userId) {

                return new QueryRingWorksRequest(userId);
            }
        }
        class MyLikeRingWorksFactory implements DefaultRingRequester.RequestFactory {

            @Override
            public ProtocolRequest createRequest(final Bundle bundle, final String userId) {

                return new LikeRingWorksRequest(userId);
            }
        }
        // Both fragments get the same args bundle, so a change one makes to it is seen by the
        // other. The switcher type 1 or 2 selects the works or favorites empty-state text.
        makeFragment = RingListConfirmFragment.newInstance2(args, new DefaultRingRequester(new MyWorksFactory()), new MyConfirmCommand(),
                new MyViewSwitcher(1));
        makeFragment.currentCategory = 0;
        likeFragment = RingListConfirmFragment.newInstance2(args, new DefaultRingRequester(new MyLikeRingWorksFactory()),new MyConfirmCommand() ,new MyViewSwitcher(2));
        likeFragment.currentCategory = 1;

        likeFragment.setArguments(args);

        mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager(), new Fragment[] { makeFragment,
                likeFragment }));
        // The smooth page change listener reports page arrivals back through onViewPageSwitchIn.
        mViewPager.addOnPageChangeListener(new OnSmoothPageChangeListener(mViewPager, this));

        // The pager position is set before the tab listeners and autoRefresh flags below are set
        // up.
        mViewPager.setCurrentItem(mBliType2);

        mSelPageIndex = mBliType2;

        mMakeLayout.setOnClickListener(this);
        mMakeTv.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);

        // Only the first visible tab refreshes automatically; the other waits until the user
        // switches to it. An argument other than 0 or 1 leaves the tab strip uncoloured and both
        // flags unset.
        if (mBliType2 == ADD_FROM_MAKE) {
            setTabState(0);
            mSelPageIndex = 0;
            makeFragment.autoRefresh = true;
            likeFragment.autoRefresh = false;
        } else if (mBliType2 == ADD_FROM_LIKE) {
            setTabState(1);
            mSelPageIndex = 1;
            makeFragment.autoRefresh = false;
            likeFragment.autoRefresh = true;
        }

        return v;
    }

    @Override
    public void onPause() {
        // Stops playback before the base pause so a ring previewed in a list does not keep playing
        // after the screen leaves the foreground.
        stopPlayerForce();
        super.onPause();
    }

    /**
     * Tab 0 is works and tab 1 is favorites; the selected tab gets the underline colour and the
     * selected text colour, the other gets transparent and normal. Other values change nothing.
     */
    private void setTabState(int seltab) {

        switch (seltab) {
        case 0:
            mMakeIV.setBackgroundColor(mActivity.getResources().getColor(R.color.seek_ring_tab_line));
            mLikeIV.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

            mMakeTv.setTextColor(mActivity.getResources().getColor(R.color.seekringtab_sel));
            mLikeTv.setTextColor(mActivity.getResources().getColor(R.color.seekringtab_nor));

            break;

        case 1:
            mMakeIV.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
            mLikeIV.setBackgroundColor(mActivity.getResources().getColor(R.color.seek_ring_tab_line));

            mMakeTv.setTextColor(mActivity.getResources().getColor(R.color.seekringtab_nor));
            mLikeTv.setTextColor(mActivity.getResources().getColor(R.color.seekringtab_sel));
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks only move the pager; tab colours update later through onViewPageSwitchIn when the
        // page change is reported.
        switch (v.getId()) {
        case R.id.make_layout:
        case R.id.make_list_tv:
            mViewPager.setCurrentItem(0);
            break;

        case R.id.like_layout:
        case R.id.like_list_tv:
            mViewPager.setCurrentItem(1);
            break;

        default:
            break;
        }
    }

    @Override
    public CharSequence getTitle() {
        String title = null;
        // Before the view exists the pager is null and the works title is used.
        int curIndex = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        switch (curIndex) {
        case 0:
            title = "来自我的作品";
            break;
        case 1:
            title = "来自我的收藏";

            break;

        default:
            break;
        }
        return title;
    }

    /**
     * Shared by both lists; confirming a ring ends this screen with the selection as its result.
     */
    private class MyConfirmCommand implements RingCommand {

        @Override
        public void setArgument(final Context context, final Bundle cmdArg) {
        }

        @Override
        public void execute(final RingResItem ringResItem, final RingListConfirmFragment listComponent) {
            Intent intent = new Intent();
            intent.putExtra("ring_id", ringResItem.getId());
            intent.putExtra("ring_name", ringResItem.getTitle());

            // Prefers the AAC url and falls back to the audio url when it is null or blank.
            String url = ringResItem.getAACUrl();
            if (StringUtils.isBlank(url)) {
                url = ringResItem.getAudioUrl();
            }
            intent.putExtra("ring_url", url);
            // The source type comes from the page currently shown, not from the fragment that ran
            // the command, so both lists can share one instance.
            if (mViewPager.getCurrentItem() == 0) {
                intent.putExtra("addRingItemType", ADD_FROM_MAKE);
            } else {
                intent.putExtra("addRingItemType", ADD_FROM_LIKE);
            }

            // Finishing here ends the picker, so the caller gets the result on its side.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Maps the selected page to an index: page 0 gives 0, page 1 gives 2, anything else -1.
     */
    private int getCurIndex() {
        int curIndex = -1;
        switch (mSelPageIndex) {
        case 0:
            curIndex = 0;
            break;
        case 1:
            curIndex = 2;
            break;

        default:
            break;
        }
        return curIndex;
    }
    /**
     * Page that was selected before the latest switch; -1 until the first switch happens.
     */
    private int prevPageIndex = -1;
    @Override
    public void onViewPageSwitchIn(final int newPosition) {
        // Repeated reports for the page already selected are ignored, so the tab strip and login
        // check run once per real switch.
        if (mSelPageIndex == newPosition) return;
        // Skipped on the first switch. With two pages this fragment is the incoming one: start on
        // 0, go to 1 (prev -1, no call, prev becomes 0), back to 0 (prev 0,
        // makeFragment.onUserVisible, prev becomes 1), then to 1 (prev 1,
        // likeFragment.onUserVisible).
        if (prevPageIndex>=0) {
            if (prevPageIndex==0) {
                makeFragment.onUserVisible();
            }else {
                likeFragment.onUserVisible();
            }
        }
        if (newPosition==0) {
            makeFragment.checkLoginState();
        }else if (newPosition==1){
            likeFragment.checkLoginState();
        }
        // Both indices must be updated after the calls above, which read the old values.
        prevPageIndex = mSelPageIndex;
        setTabState(newPosition);
        mSelPageIndex = newPosition;
    }

    /**
     * Switches one list page between its list, empty-state, login-prompt and error views; type
     * picks the empty-state text for works or favorites.
     */
    private class MyViewSwitcher implements RingViewSwitcher {
        public static final int TYPE_CREATE = 1;
        public static final int TYPE_LIKE = 2;
        /**
         * Inflated at most once; it is set to null after inflation, which a ViewStub allows only
         * once.
         */
        private ViewStub errViewStub;
        private TextView errTextView;
        private View workEmptyLayout;
        private TextView workEmptyTV;
        private TextView workCreateTV;
        private View refreshView;
        private int type;
        public MyViewSwitcher(int type){
            this.type = type;
        }
        @Override
        public void initView(final Context context, final View viewTree) {
            errViewStub = (ViewStub) viewTree.findViewById(R.id.view_stub);
            workEmptyLayout = viewTree.findViewById(R.id.empty_work_layout);
            workEmptyTV = (TextView) viewTree.findViewById(R.id.empty_tip_text);
            workCreateTV = (TextView) viewTree.findViewById(R.id.create_work_textview);
            refreshView = viewTree.findViewById(R.id.list_view);
                }

        @Override
        public void setArgument(final Bundle args) {
        }

        @Override
        public void setRequester(final RingRequester requester) {
        }

        @Override
        public int getAppendIconKey(final RingResItem ringResItem) {
            return 0;
        }

        @Override
        public void switchViewOnResponse(final boolean refresh, final BasePageResult basePageResult, final int seq,
                final RingListConfirmFragment component) {
            // refresh true shows the list; false with a successful response shows the empty state;
            // anything else shows the error view.
            if (refresh) {
                refreshView.setVisibility(View.VISIBLE);
                workEmptyLayout.setVisibility(View.GONE);
                if (errTextView != null) {
                    errTextView.setVisibility(View.GONE);
                }

            } else if (!refresh && basePageResult != null && basePageResult.requestSuccess()) {
                // A successful response that reaches this branch is treated as an empty list, with
                // the create button hidden in both cases.
                if (errTextView != null) {
                    errTextView.setVisibility(View.GONE);
                }
                workEmptyLayout.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                if(type == TYPE_CREATE){
                    workEmptyTV.setText("你还没有创作过铃声呢…");
                    workCreateTV.setVisibility(View.GONE);
                }else {
                    workEmptyTV.setText("你收藏的铃声会在这里");
                    workCreateTV.setVisibility(View.GONE);
                }
            } else {
                // 错误信息，显示对应界面
                if (errTextView == null) {
                    // The error view is created on first failure and reused afterwards; tapping it
                    // reloads the list that owns this switcher.
                    errTextView = (TextView) errViewStub.inflate();
                    errViewStub = null;
                    errTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            component.reload();
                        }
                    });
                }
                errTextView.setVisibility(View.VISIBLE);
                workEmptyLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
            }
        }

        @Override
        public void switchViewOnEvent(final int type, final RingListConfirmFragment component) {

            switch (type) {

            case 1:

                // 未登录状态，显示对应界面

                if (ConfigInfo.isLogined()) {
                    // Logged in: show the list and hide the empty and error views.
                    refreshView.setVisibility(View.VISIBLE);
                    workEmptyLayout.setVisibility(View.GONE);
                    if (errTextView != null) {
                        errTextView.setVisibility(View.GONE);
                    }
                } else {
                    if (errTextView != null) {
                        errTextView.setVisibility(View.GONE);
                    }
                    refreshView.setVisibility(View.GONE);
                    workEmptyLayout.setVisibility(View.VISIBLE);
                    // The create button becomes a login button; a new listener is attached on each
                    // logged-out event.
                    workCreateTV.setVisibility(View.VISIBLE);
                    workEmptyTV.setText("查看需要先登录哦");
                    workCreateTV.setText("登录");
                    workCreateTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            login(new ActivityResultCallback() {
                                @Override
                                public void execute(final int resultCode, final Intent returnData) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        refreshView.setVisibility(View.VISIBLE);
                                        workEmptyLayout.setVisibility(View.GONE);
                                        // After a successful login both lists refresh for the new
                                        // user; each gets true only if it raised the event.
                                        likeFragment.refreshForUser(component== likeFragment);
                                        makeFragment.refreshForUser(component== makeFragment);
                                    }
                                }
                            });
                        }
                    });
                }
                break;

            // Loading shows the list view and hides the empty and error views.
            case 3:

                // 显示加载状态

                refreshView.setVisibility(View.VISIBLE);
                workEmptyLayout.setVisibility(View.GONE);
                if (errTextView != null) {
                    errTextView.setVisibility(View.GONE);
                }

                break;

            default:
                break;
            }
        }
    }
}
