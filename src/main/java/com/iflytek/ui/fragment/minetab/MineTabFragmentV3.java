/*
 * Builds the "mine" tab. A header shows the signed-in user's avatar, name, phone and ring/VIP
 * status above a MineTabAdapter list whose rows are found by numeric type: 3 colour ring, 4 call,
 * 5 SMS, 6 alarm and 20 notification ringtone, 7 call show, 18 coins, 19 contact rings.
 * onPageStart starts the loads. loadAudioTask reads system ringtones off the main thread and posts
 * message 100001, and loadMainPageTask reads cached profile data and posts 100002. Network answers
 * arrive through onHttpRequestCompleted, onVolleyResponse and onRequestResponse. These write the
 * shared count and cache fields and push them into the adapter, while a broadcast receiver reacts
 * to login, download and status changes.
 */
package com.iflytek.ui.fragment.minetab;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ads.AdManager;
import com.iflytek.bli.BliManager;
import com.iflytek.business.BusinessFactory;
import com.iflytek.business.command.Command;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.business.model.OptInfoLoader;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.framework.http.BaseHttpResponse;
import com.iflytek.framework.http.HttpResponseListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.RandomCodeRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryDefColorRingProtocol;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyRequest;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.phoneshow.activity.PermissionActivity;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.phoneshow.module.res.SmartCallSysCfg;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.NetPlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.smartcall.detail.model.MatrixUserBizInfo;
import com.iflytek.smartcall.detail.model.SmartCallSysCfgResult;
import com.iflytek.smartcall.detail.model.q_userconfig;
import com.iflytek.smartcall.dialog.PhoneShowPreviewDialogFragment;
import com.iflytek.smartcall.history.MyRingShowHistoryActivity;
import com.iflytek.smartcall.history.UserSettedFragment;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.ExchangeVipActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyDiyActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.UserStoreActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.NoDisturbSettingFragment;
import com.iflytek.ui.fragment.crmanager.CRManagerFragment;
import com.iflytek.ui.helper.CallbackTask;
import com.iflytek.ui.helper.KubiHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.RingUrlHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.MatrixLoginHelper;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.ui.viewentity.UserDownloadedFragment;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.RingtoneReader;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Acts as its own click, HTTP, volley, random-code and list-item listener. Every request it starts
 * and every row click ends up in one of the callback methods below, where it is told apart by
 * request id, request code or item type.
 */
public class MineTabFragmentV3 extends BaseBLIVFragment implements android.view.View.OnClickListener, HttpResponseListener, RandomCodeRequest.RandomCodeCallback, ProtocolCallbacks.ResponseListener, MineTabAdapter.OnItemClickListener
{
    /**
     * Rows are never kept by index here. Each access goes through getPositionByType and findItem,
     * and each index given to notifyItemChanged has headerOffset added, because the RecyclerView
     * also counts the header views.
     */
    MineTabAdapter adapter;

    private View msgView;
    private TextView msgCountView;

    /**
     * Both views lead to the same action in onClick: open the user's own main page, or start login
     * when nobody is logged in.
     */
    private View myInfoView, imageLayoutView;
    private SimpleDraweeView userIconView;
    private ImageView diyTagView;
    /**
     * Only one of the two phone views is visible at a time. updateAccountView uses the horizontal
     * one for short names and the vertical one for long names, and hides both when there is no
     * caller.
     */
    private TextView userPhoneHView;
    private TextView userPhoneVView;
    private TextView userNameView;
    private View diyInfoLayout;
    private TextView userCrInfoView;
    private ImageView crIconView;

    /**
     * Shows either a VIP label or an upsell text, depending on OptNodeCache.isVip(). A click sets
     * up a business presenter for the caller's opt node (see onClick).
     */
    private TextView checkVipView;

    public static MineTabFragmentV3 newInstance()
    {
        return new MineTabFragmentV3();
    }

    /**
     * Inflates the layout, wires the header views and listeners, creates the adapter and sets the
     * stat location fields. Data loading is left to requestOrLoadData.
     */
    @Override
    @SuppressLint("InflateParams")
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed
        // on this method.
        View view = inflater.inflate(R.layout.mine_tab_layout_2, null);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        titleView.setText(R.string.mypage_title);
        titleView.setTextColor(getResources().getColor(R.color.white));

        msgView = view.findViewById(R.id.msg);
        msgView.setOnClickListener(this);
        msgCountView = (TextView)view.findViewById(R.id.msg_count);

        XRecyclerView xrv = (XRecyclerView)view.findViewById(R.id.mine_tab_rv);
        xrv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The header is a separate layout added with addHeaderView rather than an adapter row. Its
        // views are therefore held in fields and updated directly, without going through the
        // adapter.
        View header = inflater.inflate(R.layout.tab_mypage_list_header, null);
        checkVipView = (TextView)header.findViewById(R.id.check_vip);
        checkVipView.setOnClickListener(this);

        myInfoView = header.findViewById(R.id.myinfo);
        myInfoView.setOnClickListener(this);
        imageLayoutView = header.findViewById(R.id.img_layout);
        imageLayoutView.setOnClickListener(this);
        userIconView = (SimpleDraweeView)header.findViewById(R.id.user_icon);
        diyTagView = (ImageView)header.findViewById(R.id.diy_tag);
        userNameView = (TextView)header.findViewById(R.id.user_name);
        userNameView.setOnClickListener(this);
        userPhoneHView = (TextView)header.findViewById(R.id.user_phone_h);
        userPhoneVView = (TextView)header.findViewById(R.id.user_phone_v);

        diyInfoLayout = header.findViewById(R.id.user_diyinfo_layout);
        userCrInfoView = (TextView)header.findViewById(R.id.user_cr_info);
        crIconView = (ImageView)header.findViewById(R.id.cr_icon);

        xrv.addHeaderView(header);

        adapter = new MineTabAdapter(mActivity, this);
        // Must be read after addHeaderView so that the count includes the header just added. Every
        // later notifyItemChanged in this class adds this offset to the index of the item in
        // adapter.items.
        adapter.headerOffset = xrv.getHeadersCount();
        xrv.setAdapter(adapter);

        // Registration runs on the CacheForEverHelper executor, so a broadcast sent before the
        // task runs is not received. onDestroy unregisters the same receiver object.
        CacheForEverHelper.execute(new Runnable() {

            @Override
            public void run()
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(KuRingManagerService.diyStatusAction);
                intentFilter.addAction("login.success");
                intentFilter.addAction("kyls.action_updata_info");
                intentFilter.addAction("kyls.download.finish");
                intentFilter.addAction("user_config_success");
                intentFilter.addAction("action_opt_node_info_changed");
                mActivity.registerReceiver(userActionReceiver, intentFilter);
            }
        });

        // mLoc, mLocName and mLocType form the stat location used by analyseUserOptStat, by the
        // StatHelper reports and by every "tag_loc" intent extra this class sends.
        mLoc = "\u6211\u7684";
        mLocName = "\u6211\u7684";
        mLocType = NewStat.LOCTYPE_MINETAB;
        return view;
    }

    /**
     * Fills the header and list from the session first through onHandleInitLogic, then starts the
     * background and network loads through onPageStart.
     */
    @Override
    protected void requestOrLoadData()
    {
        onHandleInitLogic();
        onPageStart();
    }

    /**
     * On becoming visible, the badge and all loads are refreshed. On leaving, playback stops and
     * any playing-row highlight is cleared, so the tab shows no stale play state when it comes
     * back.
     */
    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser)
    {
        super.onViewVisibleChanged(isVisibleToUser);
        if (isVisibleToUser)
        {
            refreshMsgBadge();
            onPageStart();
        }
        else
        {
            stopPlayer();
            // playingIndex is -1 when nothing started from this tab is playing. In that case the
            // reset is skipped and the adapter is not touched.
            if (playingIndex != -1)
            {
                playingIndex = -1;
                mCurPlayIndex = -1;
                adapter.setPlayingItem(null, -1);
            }
            onPageEnd();
        }
    }

    /**
     * Starts every refresh for the tab and can run several times: from requestOrLoadData, on
     * visibility changes and from onResume. Each step either replaces state or compares it with
     * what is already shown, so repeated calls mostly lead to fresh requests rather than
     * duplicated rows.
     */
    @Override
    public void onPageStart()
    {
        super.onPageStart();
        CacheForEverHelper.execute(loadAudioTask);

        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin())
        {
            // On the first pass mainPageResult is still null, so the cached copy is loaded in the
            // background. handleMessage(100002) then shows its counts and calls requestMainPage.
            // Later passes go straight to the network.
            if (mainPageResult == null)
            {
                CacheForEverHelper.execute(loadMainPageTask);
            } else
              {
                requestMainPage();
            }
        } else
          {
            // When logged out, the three visible counts are zeroed and extraCount is passed on
            // unchanged, so the count row shows zeros rather than the previous user's numbers.
            ringShowCount = 0;
            makeCount = 0;
            likeCount = 0;
            adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);
        }

        // The work is queued on the helper executor through CallbackTask. The badge refresh itself
        // is posted back to mHandler, because refreshMsgBadge touches views.
        CacheForEverHelper.execute(new CallbackTask(new Runnable() {

            @Override
            public void run()
            {
                mHandler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        refreshMsgBadge();
                    }
                });
            }
        }));

        ConfigInfo currentUser = AppSession.getInstance().getConfigInfo();
        boolean requested = false;
        // Call-show configuration is requested only for a user with both a caller and a matrix
        // user. The requested flag records whether onRequestResponse will later call
        // refreshNetShowItem, so that the local refresh below runs only when it will not.
        if (currentUser != null && currentUser.getCaller() != null)
        {
            MatrixUser matrixUser = currentUser.matrixUser;
            if (matrixUser != null)
            {
                requested = true;
                q_userconfig ruc = new q_userconfig();
                KuyinReqParamsUtils.setCommonParams(ruc, getActivity());
                ruc.usid = matrixUser.userid;
                // Kept in a field so that onRequestResponse can drop answers that belong to an
                // older request, by comparing the request reference.
                netShowRequest = new KuyinGetRequest<SmartCallSysCfgResult>(
                        BliManager.getInstance().userConfigUrl, this, ruc);
                netShowRequest.startRequest(getActivity());
            }
        }
        // With no request sent, the call-show row is refreshed at once from the shows already
        // saved on the device.
        if (!requested)
        {
            refreshNetShowItem();
        }
    }

    @Override
    public void onPageEnd()
    {
        super.onPageEnd();
    }

    /**
     * Runs on the main thread for each action registered in createView. Each branch refreshes only
     * the part of the screen tied to its action, and unknown or empty actions are ignored.
     */
    private BroadcastReceiver userActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (StringUtils.isEmpty((CharSequence)action))
                return;
            if (KuRingManagerService.diyStatusAction.equals(action))
            {
                // A changed ring or DIY status refreshes the header labels and then reruns the
                // phone-login path, which queries the current colour ring again when a caller
                // exists.
                updateVipAndRingStatus();
                onPhoneLoginSuccess();
            } else if ("login.success".equals(action))
              {
                refreshMsgBadge();
            } else if ("kyls.action_updata_info".equals(action))
              {

                // downloadFinished records whether the new-mark on the type 19 row is on. This
                // action turns the mark on only if it is off, and "kyls.download.finish" below
                // turns it off only if it is on. Repeated broadcasts of one action therefore cause
                // a single adapter update.
                if (getView() != null && adapter != null && downloadFinished != true)
                {
                    MineTabItem item = adapter.findItem(adapter.getPositionByType(19), 19);
                    if (item != null)
                    {
                        item.showNew = true;
                    }
                    // The position is recomputed from the item list and shifted by headerOffset to
                    // skip the header rows.
                    adapter.notifyItemChanged(adapter.items.indexOf(item) + adapter.headerOffset);
                    downloadFinished = true;
                }
            } else if ("kyls.download.finish".equals(action))
              {
                if (getView() != null && adapter != null && downloadFinished != false)
                {
                    MineTabItem item = adapter.findItem(adapter.getPositionByType(19), 19);
                    if (item != null)
                    {
                        item.showNew = false;
                    }
                    adapter.notifyItemChanged(adapter.items.indexOf(item) + adapter.headerOffset);
                    downloadFinished = false;
                }
            } else if ("user_config_success".equals(action))
            {
                refreshNetShowItem();
            } else if ("action_opt_node_info_changed".equals(action))
            {
                // A missing extra reads as 0, which hides the opt row. Only type 1 shows it, and
                // nothing changes while ads are disabled or before the adapter exists.
                int optType = intent.getIntExtra("extra_arg_opt_type", 0);
                if (AdManager.isEnabled() && adapter != null)
                {
                    if (optType == 1)
                    {
                        adapter.showOptItem();
                    } else
                    {
                        adapter.hideOptItem();
                    }
                }
            }

        }
    };

    /**
     * Besides the message badge, this also pushes the current counts to the adapter. It does
     * nothing while the tab is hidden or while its view or adapter is missing, so callers may
     * invoke it at any time.
     */
    public final void refreshMsgBadge()
    {
        if (getUserVisibleHint() && getView() != null && adapter != null)
        {
            adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);

            int unreadCount = LikeStateHelper.getInstance().unreadMsgCount;
            // Badge rules: a count of 0 or less hides the badge, 1 to 99 shows the number (42
            // shows "42"), and 100 or more, for example 150, shows a single fixed marker instead
            // of the digits.
            if (unreadCount <= 0)
            {
                msgCountView.setVisibility(View.GONE);
            } else if (unreadCount > 0 && unreadCount < 100)
            {
                msgCountView.setVisibility(View.VISIBLE);
                msgCountView.setText(String.valueOf(unreadCount));
            } else if (unreadCount >= 100)
            {
                msgCountView.setVisibility(View.VISIBLE);
                msgCountView.setText("\u2026");
            }
        }
    }

    /**
     * The full refresh runs only when this fragment is the selected home tab. Resuming the
     * activity while another tab is selected therefore starts no loads here.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (getView() != null && getUserVisibleHint()
                && mActivity instanceof HomeTabFragmentActivity
                && ((HomeTabFragmentActivity)mActivity).currentTab == HomeTabFragmentActivity.mineTabIndex())
        {
            onPageStart();
            refreshMsgBadge();
        }
        // Resets the number of status queries that updateVipAndRingStatus may send, so each resume
        // gets a fresh budget.
        loginRetryCount = 0;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Unregisters the receiver added in createView, then cancels the pending colour ring, money
     * and main page requests and clears their fields before the base class is destroyed.
     */
    @Override
    public void onDestroy()
    {
        mActivity.unregisterReceiver(userActionReceiver);

        if (curColorRingRequest != null)
        {
            curColorRingRequest.cancel();
            curColorRingRequest = null;
        }

        if (userMoneyRequest != null)
        {
            userMoneyRequest.cancel();
            userMoneyRequest = null;
        }

        if (mainPageRequest != null)
        {
            mainPageRequest.cancel();
            mainPageRequest = null;
        }

        super.onDestroy();
    }

    /**
     * updateLoginState must run first, because updateAccountView, reached through refreshUserInfo,
     * reads the userChanged flag that it sets.
     */
    @Override
    protected void onHandleInitLogic()
    {
        updateLoginState();

        refreshUserInfo();

    }

    /**
     * userId is the last user id seen by updateLoginState, where null means logged out.
     * userChanged is recomputed on every call of that method.
     */
    private String userId;
    private boolean userChanged = false;
    /**
     * avatarLoaded is only read in this class. While it stays false, updateAccountView loads the
     * avatar on every call.
     */
    private boolean avatarLoaded = false;

    /**
     * Compares the session user with the stored userId. When logged in, id "A" after null or after
     * "B" gives userChanged true, and "A" after "A" gives false. When logged out, userChanged is
     * true only if no id was stored before, and the stored id is cleared.
     */
    private void updateLoginState()
    {
        userChanged = false;
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            userChanged = StringUtils.isEmpty((CharSequence)userId);
            userId = null;
        } else
          {
            String id = configInfo.getUserId();
            userChanged = !id.equals(userId);
            userId = id;
        }

    }

    /**
     * Rebuilds the header, the opt row and the coin row from the session. When logged out, it
     * hides every account view, resets the avatar and shows a fixed prompt in place of the name.
     */
    private void refreshUserInfo()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            loadHeadPic(null);
            userNameView.setText("\u70b9\u51fb\u767b\u5f55");
            diyInfoLayout.setVisibility(View.GONE);
            diyTagView.setVisibility(View.GONE);
            checkVipView.setVisibility(View.GONE);
            userCrInfoView.setVisibility(View.GONE);
            crIconView.setVisibility(View.GONE);
            userPhoneVView.setVisibility(View.GONE);
            userPhoneHView.setVisibility(View.GONE);

            adapter.hideOptItem();
        } else
          {
            updateAccountView(configInfo);
            updateVipAndRingStatus();
            ConfigInfo currentUser = AppSession.getInstance().getConfigInfo();
            if (currentUser != null && currentUser.isLogin())
            {
                // The reply is a QueryUserMoneyResult, handled in the 202 branch of
                // onVolleyResponse, which writes AccountInfo.mMoney and calls updateMoneyView
                // again.
                QueryUserMoneyRequest request = new QueryUserMoneyRequest(
                        currentUser.getUserId());
                userMoneyRequest = new QueryHelper(request, this).start(null);
            }
            // Matrix login starts only when one of the two matrix objects is missing and both a
            // caller and a token exist. Its outcome is not awaited here.
            if ((configInfo.matrixUser == null || configInfo.matrixUserBizInfo == null)
                    && configInfo.hasCaller() && StringUtils.isNotEmpty((CharSequence)configInfo.token))
            {
                new MatrixLoginHelper().login(
                        configInfo.getCaller(), configInfo.token, mActivity,
                        configInfo.getUserExtId());
            }

            // The opt row needs ads enabled, a bound caller and a cached opt node of type 1. A
            // node missing from the cache hides the row without triggering a load.
            if (AdManager.isEnabled() && configInfo.hasCaller())
            {
                OptNodeV5 optNode = OptNodeCache.getInstance().getOptNode(configInfo.getCaller());
                if (optNode != null && optNode.mOptType == 1)
                {
                    adapter.showOptItem();
                } else
                {
                    adapter.hideOptItem();
                }
            } else
            {
                adapter.hideOptItem();
            }
        }

        // Runs for both login states, so logging out clears the coin row through the empty money
        // string.
        updateMoneyView();
    }

    /**
     * The last call shows pushed into the adapter. localNetShow is the incoming show (optArg 0 in
     * onItemClick) and matrixNetShow the outgoing one (optArg 1).
     */
    private NetShowBean localNetShow = null;
    private NetShowBean matrixNetShow = null;

    /**
     * Decides whether the call-show row must be redrawn by comparing freshly read shows with the
     * stored ones by scid, ignoring case. The local show counts as changed when it appears for the
     * first time, when a non-empty scid differs, or when it disappears. The matrix show is
     * compared the same way, and it is dropped when the session has no matrix user.
     */
    private void refreshNetShowItem()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        boolean refresh = false;

        NetShowBean netShow = UserManager.getInstance(getActivity())
                .getLocalShowIfExists();
        if (netShow != null && (localNetShow == null || (StringUtils.isNotEmpty((CharSequence)netShow.scid)
                && !netShow.scid.equalsIgnoreCase(localNetShow.scid))))
        {
            localNetShow = netShow;
            refresh = true;
        } else if (netShow == null && localNetShow != null)
        {
            localNetShow = netShow;
            refresh = true;
        }

        // The outgoing show is read per matrix user id, so a change of matrix user also changes
        // which saved show is compared.
        if (configInfo.matrixUser != null)
        {
            netShow = UserManager
                    .getInstance(mActivity).getNetShow(
                            configInfo.matrixUser.userid);
            if (netShow != null && (matrixNetShow == null
                    || !netShow.scid.equalsIgnoreCase(matrixNetShow.scid)))
            {
                matrixNetShow = netShow;
                refresh = true;
            } else if (netShow == null && matrixNetShow != null)
            {
                matrixNetShow = netShow;
                refresh = true;
            }
        } else
          {
            if (matrixNetShow != null)
            {
                matrixNetShow = null;
                refresh = true;
            }
        }

        // One adapter update is enough however many shows changed, because both shows are handed
        // over together.
        if (refresh)
        {
            // The item is looked up only to find its index. The new shows reach the row through
            // the adapter's inCallShow and outCallShow fields.
            int showPostion = adapter.getPositionByType(7);
            MineTabItem item = adapter.findItem(showPostion, 7);
            adapter.inCallShow = localNetShow;
            adapter.outCallShow = matrixNetShow;
            adapter.notifyItemChanged(adapter.items.indexOf(item) + adapter.headerOffset);
        }
    }

    /**
     * Does nothing unless logged in. The name is set only when AccountInfo exists; otherwise the
     * previous text stays.
     */
    private void updateAccountView(ConfigInfo ci)
    {
        if (ci != null && ci.isLogin())
        {
            if (ci.getAccountInfo() != null)
            {
                String headPic = ci.getAccountInfo().mHeadPicUrl;
                // Both branches load the avatar while avatarLoaded is false, so userChanged does
                // not change the result here.
                if (userChanged)
                {
                    if (!avatarLoaded)
                    {
                        loadHeadPic(headPic);
                    }
                } else
                  {
                    if (!avatarLoaded)
                    {
                        loadHeadPic(headPic);
                    }
                }
            }

            String showName = ci.getAccountInfo() != null ? ci.getAccountInfo().formatNickName() : "";
            if (ci.isLogin() && ci.getAccountInfo() != null)
            {
                userNameView.setText(showName);
            }

            if (ci.hasCaller())
            {
                userPhoneHView.setText(StringUtils.formatPhone(ci.getCaller()));
                userPhoneVView.setText(StringUtils.formatPhone(ci.getCaller()));
                // A display length under 8, as StringUtils measures it, puts the phone beside the
                // name. A name of length 5 shows userPhoneHView, while a name of length 10 moves
                // the number to userPhoneVView below.
                if (StringUtils.getDisplayLength(showName) < 8)
                {
                    userPhoneHView.setVisibility(View.VISIBLE);
                    userPhoneVView.setVisibility(View.GONE);
                } else
                  {
                    userPhoneHView.setVisibility(View.GONE);
                    userPhoneVView.setVisibility(View.VISIBLE);
                }
            } else
              {
                userPhoneHView.setVisibility(View.GONE);
                userPhoneVView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills the colour ring row (type 3). With no login or no caller it shows a coloured hint.
     * With a caller it either queries the current ring or reuses defColorRing. lastCaller and
     * ringInfoShown let repeated calls skip work that would redraw the same text.
     */
    private void refreshRingItem(boolean forceRefresh)
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        boolean login = configInfo.isLogin();
        boolean hasCaller = configInfo.hasCaller();
        String caller = configInfo.getCaller();
        if (!login || !hasCaller)
        {
            // The hint for a logged-out state is already showing when there is no last caller and
            // ringInfoShown is set, so there is nothing to redo.
            if (StringUtils.isEmpty((CharSequence)lastCaller))
            {
                if (ringInfoShown)
                    return;
            }
            defColorRing = null;
            lastCaller = null;
            // The hint is a fixed prefix plus one of two suffixes chosen by login state. Both
            // spans start at the prefix length and run to the end, so only the suffix is
            // underlined and drawn in the pink colour.
            String tips = "\u67e5\u770b\u5f69\u94c3\u9700\u8981" + (!login ? "\u767b\u5f55" : "\u7ed1\u5b9a\u624b\u673a\u53f7");
            SpannableString hintSpan = new SpannableString(tips);
            UnderlineSpan us = new UnderlineSpan();
            ForegroundColorSpan fcs = new ForegroundColorSpan(
                    mActivity.getResources().getColor(
                            R.color.client_normal_pink));
            hintSpan.setSpan(us, "\u67e5\u770b\u5f69\u94c3\u9700\u8981".length(), tips.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintSpan.setSpan(fcs, "\u67e5\u770b\u5f69\u94c3\u9700\u8981".length(), tips.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            adapter.updateItemContent(adapter.getPositionByType(3),
                    3, hintSpan);
        } else
          {
            // A new caller, for example after switching numbers, always triggers a query and is
            // remembered for the next call.
            if (!caller.equals(lastCaller))
            {
                lastCaller = caller;
                requestCurColorRing();
            } else
              {
                if (forceRefresh)
                {
                    requestCurColorRing();
                } else
                  {
                    String likeTitle = LikeStateHelper.getInstance().lastRingTitle;
                    // The cached ring is reused when the last liked ring title is empty or equals
                    // the cached title. Any other title triggers a new query.
                    if (defColorRing != null && (!StringUtils.isNotEmpty((CharSequence)likeTitle)
                            || (likeTitle.equals(defColorRing.getTitle()))))
                    {
                        // The cached title is written only once. Later calls in the same state
                        // return here without touching the adapter.
                        if (ringInfoShown)
                            return;
                        ringInfoShown = true;
                        String showName = defColorRing == null ? "\u672a\u77e5"
                                : defColorRing.getTitle();
                        adapter.updateItemContent(
                                adapter.getPositionByType(3),
                                3, showName);
                    } else
                      {
                        requestCurColorRing();
                    }
                }
            }

        }
        // Reached on every path that does not return early, including after a query has just been
        // started.
        ringInfoShown = true;
    }

    @Override
    public void notifySetColorRingAdapter()
    {
    }

    /**
     * Drops results once the fragment is detached and sends a null result to the error path.
     * Otherwise it posts the handling to the UI thread, where id 108 is the colour ring query and
     * 128 the main page.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result,
            final int requestId, final ServerInfo serverInfo)
    {
        if (!isAdded())
            return;
        if (result == null)
        {
            onHttpRequestError(-1, requestId, null, null);
        } else
          {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    dismissWaitDialog();
                    stopTimer(requestId);
                    switch (requestId)
                    {
                        case 108:
                        {
                            handleCurColorRingResult(result);
                        }
                            break;
                        case 128:
                            // The local variable shadows the mainPageResult field, so the field is
                            // not updated here. The fresh result is written to the cache under the
                            // user's key instead.
                            QueryMainPageResult mainPageResult = (QueryMainPageResult)result;
                            if (!mainPageResult.requestFailed())
                            {
                                if (mainPageResult.mAccountInfo != null)
                                {
                                    ConfigInfo ci = AppSession.getInstance()
                                            .getConfigInfo();
                                    String sex = mainPageResult.mAccountInfo.mSex;
                                    String sign = mainPageResult.mAccountInfo.mSign;
                                    // Copies gender, signature, ring show count, enjoy count and
                                    // avatar URL into the session's AccountInfo before the header
                                    // is redrawn from it.
                                    if (ci.getAccountInfo() != null)
                                    {
                                        ci.getAccountInfo()
                                                .setGender(sex);
                                        ci.getAccountInfo()
                                                .setSign(sign);
                                        ci.getAccountInfo().mRingShowCount = mainPageResult.mAccountInfo.mRingShowCount;
                                        ci.getAccountInfo()
                                                .setEnjoyCount(
                                                        mainPageResult.mAccountInfo.mEnjoyMvCount);
                                        ci.getAccountInfo().mHeadPicUrl = mainPageResult.mAccountInfo.mHeadPicUrl;
                                    }
                                    if (StringUtils.isNotEmpty((CharSequence)ci.getUserId()))
                                    {
                                        String userId = ci.getUserId();
                                        if (mainPageResult != null && !StringUtils.isEmpty((CharSequence)userId))
                                        {
                                            // The key is "key_main_page_" followed by the user id,
                                            // the same key loadMainPageTask reads on the next
                                            // first load.
                                            CacheForEverHelper.putWithMemory(
                                                    String.format(
                                                            "key_main_page_%s",
                                                            userId),
                                                    mainPageResult, -1,
                                                    false);
                                        }
                                    }

                                    updateAccountView(ci);
                                    // The like count shown is liked rings plus enjoyed MVs. For
                                    // example, mLike 3 and 2 enjoyed MVs give 5.
                                    makeCount = mainPageResult.mMake;
                                    likeCount = mainPageResult.mLike;
                                    if (mainPageResult.mAccountInfo != null)
                                    {
                                        likeCount += mainPageResult.mAccountInfo.getEnjoyMvCount();
                                    }
                                    ringShowCount = mainPageResult.mAccountInfo.mRingShowCount;
                                    adapter.updateCounts(ringShowCount, makeCount,
                                            likeCount, extraCount);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onRequestTimeout(int requestId)
    {
    }

    /**
     * Only the colour ring query (108) has error handling. It takes the failure path of
     * handleCurColorRingResult, which shows an error text unless a ring is already cached.
     */
    @Override
    public void onHttpRequestError(int errorCode, final int requestId, String errMsg,
            ServerInfo serverInfo)
    {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (requestId == 108)
                        handleCurColorRingResult(null);
                }
            });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Name, avatar area and info block share one action: open the user's own main page
            // with the session AccountInfo, or start login with code 15 when logged out. Playback
            // is stopped first either way.
            case R.id.user_name:
            case R.id.img_layout:
            case R.id.myinfo:
            {
                refreshMsgBadge();
                stopPlayer();
                onPlayerStopped();
                ConfigInfo cfgInfo = AppSession.getInstance().getConfigInfo();
                if (cfgInfo != null && cfgInfo.isLogin())
                {
                    AccountInfo accountInfo = cfgInfo.getAccountInfo();
                    Intent intent = new Intent(mActivity,
                            UserMainPageActivity.class);
                    intent.putExtra("bindinfo", accountInfo);
                    intent.putExtra("isme", true);
                    intent.putExtra("tag_loc", mLoc);
                    startActivity(intent, R.anim.push_left_in,
                            R.anim.push_right_out);
                    analyseUserOptStat(mLoc, "\u6211\u7684\u4e3b\u9875", "", "61", 0, null);
                } else
                  {
                    login(15);
                }
                EventStatUtils.onEvent(mActivity, "click_userinfo_atmytab");
            }
                break;
            case R.id.msg:
            {
                // Clears the unread count before opening messages, so the badge is gone when
                // refreshMsgBadge next runs.
                LikeStateHelper.getInstance().unreadMsgCount = 0;
                Intent intent = new Intent(mActivity, MessageActivity.class);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                analyseUserOptStat(mLoc, "\u6d88\u606f", "", "61", 0, null);
            }
                break;
            case R.id.check_vip:
                // Uses the caller's cached opt node when present; otherwise it loads the node
                // asynchronously behind a wait dialog. An existing presenter is reused only if it
                // supports the node's opt type, otherwise a new one is created for that type.
                ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                if (configInfo != null)
                {
                    final String currentCaller = configInfo.getCaller();

                    OptNodeV5 node = OptNodeCache.getInstance().getOptNode(currentCaller);
                    if (node != null)
                    {
                        if (setCRPresenter == null || !setCRPresenter.isOptSupported(node.mOptType))
                            setCRPresenter = BusinessFactory.createPresenter(getContext(), this,
                                    node.mOptType, false);
                        setCRPresenter.setStatInfo(new StatInfo(mLoc, "", "", "", "", "", 0));
                        setCRPresenter.setOpt(currentCaller, ringCommandListener);
                    } else
                    {
                        OptInfoLoader.getInstance().load(currentCaller, new OptInfoLoader.Listener() {

                            @Override
                            public void onLoaded(OptNodeV5 result)
                            {
                                if (result == null)
                                {
                                    dismissWaitDialog();
                                } else
                                  {
                                    // The session caller may change while the node loads. The
                                    // presenter is set up only if it still matches the caller the
                                    // load started for, and the dialog is dismissed in every case.
                                    if (TextUtils.equals(currentCaller, AppSession.getInstance().getConfigInfo()
                                            .getCaller()))
                                    {
                                        if (setCRPresenter == null || !setCRPresenter
                                                .isOptSupported(result.mOptType))
                                            setCRPresenter = BusinessFactory
                                                    .createPresenter(getContext(),
                                                            MineTabFragmentV3.this,
                                                            result.mOptType, false);
                                        setCRPresenter.setStatInfo(new StatInfo(mLoc, "", "", "", "", "", 0));
                                        setCRPresenter.setOpt(currentCaller, ringCommandListener);
                                    }
                                    dismissWaitDialog();
                                }
                            }
                        });
                        showWaitDialog(false, 0, 319);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the user's call-show page when logged in, or starts login with code 507, which
     * handleOtherCommand maps back to this method.
     */
    private void openUserSetted()
    {
        stopPlayer();
        onPlayerStopped();
        ConfigInfo cfgInfo = AppSession.getInstance().getConfigInfo();
        if (cfgInfo != null && cfgInfo.isLogin())
        {
            Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name",
                    UserSettedFragment.class.getName());
            intent.putExtra("addRingItemType", 0);
            intent.putExtra("show", "mine");
            intent.putExtra("tag_loc", mLoc);
            intent.putExtra("key_show_rec_res", false);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            // Clears the new-show flag and refreshes the count row, passing the extra true
            // argument to updateCounts.
            if (LikeStateHelper.getInstance().hasNewRingShow)
            {
                LikeStateHelper.getInstance().hasNewRingShow = false;
                adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount, true);
            }
            analyseUserOptStat(mLoc, "", "", "61", 0, null);
        } else
          {
            login(507);
        }
    }

    /**
     * resSrc 0 means the incoming show and anything else the outgoing one. It selects the tag
     * suffix and the stat id, 127 or 128, and is passed on as "key.ressrc".
     */
    private void openRingHistory(String recomTitle, int resSrc)
    {
        String tagLoc;
        if (resSrc == 0)
        {
            tagLoc = mLoc + "\u66f4\u6362\u6765\u7535\u79c0";
            StatHelper.getInstance().reportUserOpt(mLoc, "", mLocName, mLocType, "\u66f4\u6362\u6765\u7535\u79c0",
                    "", "127", 0, null);
        } else
          {
            tagLoc = mLoc + "\u66f4\u6362\u53bb\u7535\u79c0";
            StatHelper.getInstance().reportUserOpt(mLoc, "", mLocName, mLocType, "\u66f4\u6362\u53bb\u7535\u79c0",
                    "", "128", 0, null);
        }

        stopPlayer();
        onPlayerStopped();

        Intent intent = new Intent(mActivity, MyRingShowHistoryActivity.class);
        intent.putExtra("tag_loc", tagLoc);
        intent.putExtra("key_recommend_title", recomTitle);
        intent.putExtra("key_recommend_title", recomTitle);
        intent.putExtra("key_show_rec_res", true);
        intent.putExtra("key.ressrc", resSrc);
        ((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * Opened with request code 500, whose result updates makeCount in onActivityResult. The MV tab
     * opens first only when there are new MV works and no new plain works.
     */
    private void openMyDiy()
    {
        stopPlayer();
        onPlayerStopped();
        ConfigInfo cfgInfo = AppSession.getInstance().getConfigInfo();
        if (cfgInfo != null && cfgInfo.isLogin())
        {
            Intent intent = new Intent(mActivity, MyDiyActivity.class);
            intent.putExtra("mvfirst", LikeStateHelper.getInstance().hasNewMvWork && !LikeStateHelper.getInstance().hasNewWork);
            intent.putExtra("arg_is_me", true);
            intent.putExtra("arg_is_store_page", false);
            intent.putExtra("arg_work_type", 0);
            intent.putExtra("arg_bind_info", cfgInfo.getAccountInfo());
            intent.putExtra("tag_loc", mLoc);
            intent.putExtra("key_show_rec_res", false);
            startActivityForResult(intent, 500,
                    R.anim.push_left_in, R.anim.push_right_out);
            if (LikeStateHelper.getInstance().hasNewWork)
            {
                LikeStateHelper.getInstance().hasNewWork = false;
                adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount, true);
            }
            EventStatUtils.onEvent(mActivity, "enter_work_at_minetab");
        } else
          {
            login(505);
        }
    }

    /**
     * Opened with request code 501, whose result updates likeCount in onActivityResult. Opening it
     * clears the new-store count and flag.
     */
    private void openUserStore()
    {
        stopPlayer();
        onPlayerStopped();
        ConfigInfo cfgInfo = AppSession.getInstance().getConfigInfo();
        if (cfgInfo != null && cfgInfo.isLogin())
        {
            Intent intent = new Intent(mActivity, UserStoreActivity.class);
            intent.putExtra("mvfirst", LikeStateHelper.getInstance().hasNewMvStore && !LikeStateHelper.getInstance().hasNewStore);
            intent.putExtra("tag_loc", mLoc);
            startActivityForResult(intent, 501,
                    R.anim.push_left_in, R.anim.push_right_out);
            if (LikeStateHelper.getInstance().hasNewStore)
            {
                LikeStateHelper.getInstance().newStoreCount = 0;
                LikeStateHelper.getInstance().setHasNewStore(false);
                adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount, true);
            }
            EventStatUtils.onEvent(mActivity, "enter_store_at_minetab");
        } else
          {
            login(506);
        }
    }

    /**
     * Maps an item to the name of its audio cache. With category -1, which every play click in
     * onItemClick sets, a net item maps to a cache file name built from its path and a local item
     * to its own path. In any other category only local items map, and everything else gives null.
     */
    @Override
    protected String formatAudioCacheFileName(Object audioItem)
    {
        if (mCurPlayCategory == -1)
        {
            if (audioItem instanceof NetPlayableItem)
            {
                String ringId = ((NetPlayableItem)audioItem).getPath();
                return RingDirHelper.getInstance().getCacheFileName(ringId, "");
            } else if (audioItem instanceof LocalPlayableItem)
            {
                return ((LocalPlayableItem)audioItem).getPath();
            }
        } else
          {
            if (audioItem instanceof LocalPlayableItem)
            {
                return ((LocalPlayableItem)audioItem).getPath();
            }
        }
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object audioItem, String audioUrl)
    {
        // Items built in onItemClick are already PlayableItem objects, so only a cast is needed
        // and audioUrl is not used.
        return (PlayableItem)audioItem;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other,
            int category, int index)
    {
        // Counts as the same only when the very object (a reference compare) is playing at the
        // same index and category, and the pending play equals the one already playing.
        return playingIndex == pendingPlayIndex && item == other && mCurPlayIndex == index
                && mCurPlayCategory == category;
    }

    private void loadHeadPic(String mHeadPicUrl)
    {
        ImageLoader.loadImage(userIconView, mHeadPicUrl);
    }

    /**
     * Logged in without a caller binds a number, and logged out starts login with caller binding.
     * A logged-in user with a caller gets nothing.
     */
    private void bindCallerOrLogin()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin())
        {
            if (!configInfo.hasCaller())
            {
                bindCallerAtSetColorring(1, -1);
            }
        } else
          {
            loginWithCallerAtSetColorring(1, -1);
        }
    }

    /**
     * ringType must be set before the call. onItemClick uses 0 colour ring, 1 call, 2 alarm, 3 SMS
     * and 4 notification, and the value is sent as the "type" extra and selects the stat name.
     * Request code 1000.
     */
    private void openSelectRing()
    {
        stopPlayer();
        onPlayerStopped();
        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type",
                ringType);
        intent.putExtra("tag_loc", mLoc);
        startActivityForResult(intent, 1000,
                R.anim.push_left_in, R.anim.push_right_out);
        String ztName = "";
        switch (ringType)
        {
            case 0:
                ztName = "\u5f69\u94c3";
                break;
            case 1:
                ztName = "\u6765\u7535\u94c3\u58f0";
                break;
            case 2:
                ztName = "\u95f9\u949f\u94c3\u58f0";
                break;
            case 3:
                ztName = "\u77ed\u4fe1\u94c3\u58f0";
                break;
            case 4:
                ztName = "\u5fae\u4fe1\u901a\u77e5\u97f3";
                break;
            default:
                break;
        }
        analyseUserOptStat(mLoc, ztName, "", "61", 0, null);
    }

    /**
     * Three outcomes. A ring item shows its title and is cached in defColorRing. Return code
     * "200001" with no item clears the cache and shows a no-ring text. Anything else, including a
     * null result, is a failure.
     */
    private void handleCurColorRingResult(BaseResult result)
    {
        boolean fail = false;
        if (result == null || !result.requestSuccess())
        {
            fail = true;
        } else
          {
            DefColorRingResult curResult = (DefColorRingResult)result;
            if (curResult.mDefColorRingItem != null)
            {
                defColorRing = curResult.mDefColorRingItem;
                StringUtils.isNotEmpty((CharSequence)defColorRing.getAudioUrl());
                adapter.updateItemContent(adapter.getPositionByType(3),
                        3, defColorRing.getTitle());
            } else
              {
                String retCode = result.getReturnCode();
                if ("200001".equals(retCode))
                {
                    defColorRing = null;
                    adapter.updateItemContent(adapter.getPositionByType(3),
                            3, "\u4f60\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u8fc7\u5f69\u94c3");
                } else
                  {
                    fail = true;
                }
            }
        }

        // A failure shows the error text only when nothing is cached, so an earlier title stays
        // visible after a failed refresh.
        if (fail && defColorRing == null)
        {
            adapter.updateItemContent(adapter.getPositionByType(3),
                    3, "\u83b7\u53d6\u5931\u8d25");

        }
    }

    /**
     * Does nothing without a caller. Otherwise it sends the query and shows a loading text until
     * handleCurColorRingResult replaces it.
     */
    private void requestCurColorRing()
    {
        String caller = AppSession.getInstance().getConfigInfo().getCaller();
        if (!StringUtils.isEmpty((CharSequence)caller))
        {
            QueryDefColorRingProtocol request = new QueryDefColorRingProtocol(
                    caller);
            curColorRingRequest = new QueryHelper(request, this).start(null);
            adapter.updateItemContent(adapter.getPositionByType(3),
                    3, "\u6b63\u5728\u83b7\u53d6\u4e2d...");
        }
    }

    /**
     * After binding, the row first shows a label with the caller. A ringtone user then gets a
     * query that replaces it with the loading text, while other users see the failure text.
     */
    @Override
    protected void bindCallerSuccess()
    {
        String caller = AppSession.getInstance().getConfigInfo().getCaller();
        adapter.updateItemContent(adapter.getPositionByType(3),
                3, "\u5f69\u94c3  " + caller);
        UserBussnessInfo ubi = AppSession.getInstance().getConfigInfo()
                .getUserBussnessInfo();
        updateVipAndRingStatus();
        if (ubi != null && ubi.isRingtoneUser())
        {
            requestCurColorRing();
        } else
        {
            adapter.updateItemContent(adapter.getPositionByType(3),
                    3, "\u83b7\u53d6\u5931\u8d25");
        }
    }

    /**
     * With a caller, refreshRingItem(true) queries the ring, then login state and header are
     * rebuilt and the row is relabelled with the caller. A ringtone user then gets one more query,
     * which sets the loading text again. Without a caller, the row shows the plain ring string.
     */
    @Override
    protected void onPhoneLoginSuccess()
    {
        String caller = null;

        boolean hasCaller = false;
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin())
        {
            caller = configInfo.getCaller();
            hasCaller = caller != null && !caller.equalsIgnoreCase("");
        }
        if (hasCaller)
        {
            refreshRingItem(true);

            updateLoginState();

            refreshUserInfo();

            caller = AppSession.getInstance().getConfigInfo().getCaller();
            adapter.updateItemContent(adapter.getPositionByType(3),
                    3, "\u5f69\u94c3  " + caller);
            UserBussnessInfo ubi = AppSession.getInstance().getConfigInfo().getUserBussnessInfo();
            if (ubi != null && ubi.isRingtoneUser())
            {
                requestCurColorRing();
            }
        } else
          {
            adapter.updateItemContent(adapter.getPositionByType(3), 3, getString(R.string.ring));
        }
    }

    @Override
    protected void handleMessage(Message msg)
    {
        // 100001 is posted by loadAudioTask after it reads the system ringtones, and 100002 by
        // loadMainPageTask after it reads the cache. Both are handled here on the handler's
        // thread, where views are changed.
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 100001:
            {
                // needRefreshRing is set by loadAudioTask. Only then are the names trimmed and the
                // four local ringtone rows rewritten, with an empty text for any missing ringtone.
                if (needRefreshRing)
                {
                    if (callRingInfo != null)
                    {
                        callRingInfo.mName = stripExtension(callRingInfo.mName,
                                callRingInfo.mPath);
                    }
                    if (smsRingInfo != null)
                    {
                        smsRingInfo.mName = stripExtension(smsRingInfo.mName,
                                smsRingInfo.mPath);
                    }
                    if (alarmRingInfo != null)
                    {
                        alarmRingInfo.mName = stripExtension(
                                alarmRingInfo.mName, alarmRingInfo.mPath);
                    }
                    if (notifyRingInfo != null)
                    {
                        notifyRingInfo.mName = stripExtension(
                                notifyRingInfo.mName, notifyRingInfo.mPath);
                    }
                    adapter.updateItemContent(adapter.getPositionByType(4),
                            4,
                            callRingInfo == null ? "" : callRingInfo.mName);
                    adapter.updateItemContent(adapter.getPositionByType(5),
                            5,
                            smsRingInfo == null ? "" : smsRingInfo.mName);
                    if (alarmRingInfo != null)
                    {
                        StringUtils.isNotEmpty((CharSequence)alarmRingInfo.mPath);
                    }
                    adapter.updateItemContent(adapter.getPositionByType(6),
                            6,
                            alarmRingInfo == null ? "" : alarmRingInfo.mName);
                    if (notifyRingInfo != null)
                    {
                        StringUtils.isNotEmpty((CharSequence)notifyRingInfo.mPath);
                    }
                    adapter.updateItemContent(adapter.getPositionByType(20),
                            20,
                            notifyRingInfo == null ? "" : notifyRingInfo.mName);
                }
                // Runs whether or not the ringtones changed, so the colour ring row and header
                // follow every ringtone scan.
                refreshRingItem(false);

                updateLoginState();
                refreshUserInfo();
                break;
            }
            case 100002:
            {
                // Cached counts are shown first, summed the same way as in the 128 handler, and
                // then requestMainPage fetches fresh ones.
                if (mainPageResult != null)
                {
                    makeCount = mainPageResult.mMake;
                    likeCount = mainPageResult.mLike;
                    if (mainPageResult.mAccountInfo != null)
                    {
                        ringShowCount = mainPageResult.mAccountInfo.mRingShowCount;
                        likeCount += mainPageResult.mAccountInfo
                                .getEnjoyMvCount();
                    }
                    adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);
                }
                requestMainPage();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns null if either argument is null. The last extension is cut only when the path
     * contains the ring directory at an index above 0. For example, name "song.mp3" with a path
     * holding that directory after a prefix gives "song", and "a.b.mp3" gives "a.b". A name like
     * ".mp3", where the dot is at index 0, is returned unchanged.
     */
    private static String stripExtension(String name, String path)
    {
        if (name != null && path != null)
        {
            if (path.indexOf(RingDirHelper.getInstance().getRingDir()) > 0)
            {
                int index = name.lastIndexOf(".");
                if (index > 0)
                    return name.substring(0, index);
            }
        } else
          {
            return null;
        }
        return name;
    }

    @Override
    protected void handleOtherCommand(int command)
    {
        // 505, 506 and 507 are the login codes used by openMyDiy, openUserStore and
        // openUserSetted. If the session is now logged in, the page that asked for login is opened
        // and the counts are redrawn.
        super.handleOtherCommand(command);
        ConfigInfo configInfo = null;
        switch (command)
        {
            case 505:
                configInfo = AppSession.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.isLogin())
                {
                    openMyDiy();
                    adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);
                }
                break;
            case 506:
                configInfo = AppSession.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.isLogin())
                {
                    openUserStore();
                    adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);
                }
                break;
            case 507:
                configInfo = AppSession.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.isLogin())
                {
                    openUserSetted();
                    adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("mine_tab", "act result");
        // Only RESULT_OK with data is used. From the store (501) likeCount always takes the
        // returned "count" (default 0), but the row redraws only if it is above 0 or the red point
        // flag is set. From the DIY page (500) makeCount changes only under that same condition,
        // so a returned 0 without the flag keeps the old value.
        if (resultCode == mActivity.RESULT_OK)
        {
            if (requestCode == 501)
            {
                if (data != null)
                {
                    likeCount = data.getIntExtra("count", 0);
                    boolean enjoy = data.getBooleanExtra("enjoy_red_point", false);
                    if (likeCount > 0 || enjoy)
                    {
                        adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount, true);
                    }
                }
            } else if (requestCode == 500)
              {
                if (data != null)
                {
                    int make = data.getIntExtra("count", 0);
                    boolean enjoy = data.getBooleanExtra("enjoy_red_point", false);
                    if (make > 0 || enjoy)
                    {
                        makeCount = make;
                        adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount, true);
                    }
                }
            }
        }
    }

    /**
     * Sets the header status from the caches. Without a caller the whole block is hidden;
     * otherwise the colour ring state and the VIP state each choose a label and icon, and the VIP
     * button text follows the VIP state.
     */
    private void updateVipAndRingStatus()
    {
        if (!AppSession.getInstance().getConfigInfo().hasCaller())
        {
            diyInfoLayout.setVisibility(View.GONE);
            diyTagView.setVisibility(View.GONE);
        } else
          {
            diyInfoLayout.setVisibility(View.VISIBLE);

            if (OptNodeCache.getInstance().isColorRingUser())
            {
                userCrInfoView.setVisibility(View.VISIBLE);
                crIconView.setVisibility(View.VISIBLE);
                userCrInfoView.setText("\u5f69\u94c3\u7528\u6237");
                crIconView.setImageResource(R.drawable.cr_icon);
            } else
              {
                userCrInfoView.setVisibility(View.VISIBLE);
                crIconView.setVisibility(View.VISIBLE);
                userCrInfoView.setText("\u975e\u5f69\u94c3\u7528\u6237");
                crIconView.setImageResource(R.drawable.notcr_icon);
            }

            if (OptNodeCache.getInstance().isVip())
            {
                diyTagView.setVisibility(View.VISIBLE);
                diyTagView.setImageResource(R.drawable.vip);
                checkVipView.setText("VIP");
                checkVipView.setVisibility(View.VISIBLE);
            } else
              {
                diyTagView.setVisibility(View.VISIBLE);
                diyTagView.setImageResource(R.drawable.notvip);
                checkVipView.setVisibility(View.VISIBLE);
                checkVipView.setText("\u5f00\u901aVIP\uff0c\u4eab\u4e13\u5c5e\u7279\u6743");
            }

            // ring status not loaded yet: ask the service again, at most a few times per resume
            OptAndRingStatusManager optNodeCache = OptAndRingStatusManager.getInstance();
            // Needs both the DIY and the colour ring status strings to be non-empty. Until then
            // the service is asked again on each call while loginRetryCount is 10 or less, and
            // onResume resets the counter to 0.
            boolean baseStatus = optNodeCache.ringStatus != null
                    && !TextUtils.isEmpty(optNodeCache.ringStatus.mDiyRingStatus)
                    && !TextUtils.isEmpty(optNodeCache.ringStatus.mCRingStatus);
            if (!baseStatus && loginRetryCount <= 10)
            {
                KuRingManagerService.queryBliStatus(mActivity);
                loginRetryCount++;
            }
        }
    }

    /**
     * The pendingPlayIndex chosen on click maps to rows: 0 colour ring (3), 1 call (4), 2 SMS (5),
     * 3 alarm (6), 4 notification (20). Any other value passes -1, which marks no row.
     */
    @Override
    protected void onPlayerStarted()
    {
        super.onPlayerStarted();
        playingIndex = pendingPlayIndex;
        int index = -1;
        switch (playingIndex)
        {
            case 0:
                index = adapter.getPositionByType(3);
                break;
            case 1:
                index = adapter.getPositionByType(4);
                break;
            case 2:
                index = adapter.getPositionByType(5);
                break;
            case 3:
                index = adapter.getPositionByType(6);
                break;
            case 4:
                index = adapter.getPositionByType(20);
                break;
            default:
                break;
        }
        adapter.setPlayingItem(mCurPlayItem, index);
    }

    @Override
    protected void onPlayerStopped()
    {
        super.onPlayerStopped();
        // Clears both play indexes and the adapter highlight, so the next click on any row starts
        // from an idle state.
        playingIndex = -1;
        mCurPlayIndex = -1;
        adapter.setPlayingItem(null, -1);
    }

    @Override
    protected void onPlayerError(String errMsg)
    {
        // The base error handling is used only when the negated current play index equals the play
        // button id; otherwise a toast about the missing local file is shown. The highlight is
        // cleared either way.
        if (R.id.play_colorring == -mCurPlayIndex)
        {
            super.onPlayerError(errMsg);
        } else
          {
            toast(R.string.play_no_loacl_file_tip);
        }
        mCurPlayIndex = -1;
        adapter.setPlayingItem(null, -1);
    }

    /**
     * downloadFinished mirrors the new-mark on the type 19 row, toggled by the two download
     * broadcasts.
     */
    private boolean downloadFinished;
    /**
     * playingIndex is the pendingPlayIndex of the item that actually started (-1 for none).
     * pendingPlayIndex is set on click before playOrStop and copied over in onPlayerStarted.
     */
    private int playingIndex = -1;
    private int pendingPlayIndex = -1;
    private QueryHelper curColorRingRequest, userMoneyRequest;
    /**
     * defColorRing is the last colour ring read successfully. It survives failed queries and is
     * cleared only by a "200001" answer or a logged-out refresh. lastCaller is the caller it was
     * read for.
     */
    private RingResItem defColorRing = null;
    private String lastCaller;

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode,
            boolean isCacheData, ServerInfo serverInfo)
    {
        // 221 also feeds handleCurColorRingResult, but cached data counts as a failure, so only a
        // live answer replaces the row text. 202 is the coin balance and is applied only to a
        // successful, live answer.
        switch (requestCode)
        {
            case 221:
                if (!isCacheData && result != null)
                {
                    handleCurColorRingResult(result);
                } else
                  {
                    handleCurColorRingResult(null);
                }
                break;
            case 202:
                if (!isCacheData && result != null && result.requestSuccess())
                {
                    ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                    AccountInfo accountInfo = configInfo.getAccountInfo();
                    if (accountInfo != null)
                    {
                        QueryUserMoneyResult qumr = (QueryUserMoneyResult)result;
                        accountInfo.mMoney = qumr.getMoney();
                        updateMoneyView();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The user id is given as both user arguments. The request is kept in mainPageRequest so that
     * onDestroy can cancel it, and this fragment is its callback.
     */
    private void requestMainPage()
    {
        String userId = AppSession.getInstance().getConfigInfo().getUserId();
        QueryMainPageRequest request =
                new QueryMainPageRequest(
                        userId, userId, "1");
        mainPageRequest = new RandomCodeRequest(request, this).start(mActivity,
                true);
    }

    /**
     * Set once the colour ring row has been filled. refreshRingItem uses it to skip identical
     * updates on repeated calls.
     */
    private boolean ringInfoShown = false;

    /**
     * Redraws the coin row only when the money string differs, ignoring case. lastMoney starts
     * null, so the first call always draws, while "" followed by "" skips the second update. The
     * text is formatted by KubiHelper and the icon is reset together with it.
     */
    private void updateMoneyView()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        String money = "";
        if (configInfo != null && !configInfo.isNotLogin())
        {
            if (configInfo.getAccountInfo() != null)
            {
                money = configInfo.getAccountInfo().mMoney;
            }
        }
        if (lastMoney == null || !lastMoney.equalsIgnoreCase(money))
        {
            int position = adapter.getPositionByType(18);
            String moneyText = KubiHelper.formatMoney(money);
            MineTabItem item = adapter.findItem(position, 18);
            if (item != null)
            {
                item.desc = moneyText;
                item.iconRes = R.drawable.ic_kubi_nomal;
            }
            adapter.notifyItemChanged(adapter.items.indexOf(item) + adapter.headerOffset);
            lastMoney = money;
        }
    }

    private RandomCodeRequest mainPageRequest;
    /**
     * Runs on the helper executor. It reads the cached main page for the logged-in user and always
     * posts 100002, even when nothing is cached, so that handleMessage still starts the network
     * request.
     */
    private Runnable loadMainPageTask = new Runnable() {
        @Override
        public void run()
        {
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.isLogin())
            {
                String id = configInfo.getUserId();
                Object cache = id == null ? null
                        : CacheForEverHelper.get(String.format("key_main_page_%s", id), (Class)null);
                mainPageResult = cache instanceof QueryMainPageResult ? (QueryMainPageResult)cache : null;
            }

            mHandler.obtainMessage(100002).sendToTarget();
        }
    };
    private QueryMainPageResult mainPageResult;
    /**
     * The counts shown in the adapter's count row. This class only passes extraCount through and
     * writes the other three from main page data, login state and activity results.
     */
    int extraCount = 0, ringShowCount = 0, likeCount = 0, makeCount = 0;
    private String lastMoney;

    /**
     * Dispatches on item.type; the type argument is only used, negated, as the playOrStop index.
     * optType is the id of the view clicked inside the row, and optArg a sub-choice, such as 0 or
     * 1 for the two call shows.
     */
    @Override
    public final void onItemClick(MineTabItem item, int type, int optType, int optArg)
    {
        String feedbackUrl = null;
        switch (item.type)
        {
            case 1:
            {
                // Row type 1 holds four entries. Each click first redraws the counts, then opens
                // the entry whose view id matches.
                adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);

                if (optType == R.id.make_layout)
                {
                    openMyDiy();
                } else if (optType == R.id.mylove_ring_layout)
                  {
                    openUserStore();
                } else if (optType == R.id.show_layout)
                {
                    openUserSetted();
                }
                else if (optType == R.id.mydownload_layout)
                {
                    stopPlayer();
                    onPlayerStopped();
                    Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
                    intent.putExtra("fragment_class_name",
                            UserDownloadedFragment.class.getName());
                    intent.putExtra("key_page_name",
                            "com.iflytek.ui.UserWorkActivity");
                    intent.putExtra("tag_loc", mLoc);
                    if (mActivity instanceof AnimationActivity)
                    {
                        ((AnimationActivity)mActivity).startActivity(intent,
                                R.anim.push_left_in, R.anim.push_right_out);
                    } else
                    {
                        mActivity.startActivity(intent);
                    }
                    if (LikeStateHelper.getInstance().hasNewDownload)
                    {
                        LikeStateHelper.getInstance().hasNewDownload = false;
                        adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount, true);
                    }
                    EventStatUtils.onEvent(mActivity, "enter_download_at_minetab");
                }
                break;
            }
            case 3:
                if (optType == R.id.cur_colorring_layout)
                {
                    // The row body sets a colour ring only for a logged-in user with a caller;
                    // otherwise it starts binding or login.
                    ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                    boolean hasBinded = configInfo.isLogin()
                            && configInfo.hasCaller();
                    if (hasBinded)
                    {
                        EventStatUtils.onEvent(mActivity,
                                "click_setcolorring_atcurring");
                        // The ringType values used by these rows are: colour ring 0, call 1, alarm
                        // 2, SMS 3, notification 4. openSelectRing reads the value.
                        ringType = 0;
                        openSelectRing();
                    } else
                      {
                        bindCallerOrLogin();
                    }
                } else if (optType == R.id.set_colorring)
                  {
                    EventStatUtils.onEvent(mActivity,
                            "click_setcolorring_atcurring");
                    ringType = 0;
                    openSelectRing();
                } else if (optType == R.id.cur_coloring_name)
                  {
                    bindCallerOrLogin();
                } else if (optType == R.id.play_colorring)
                {
                    // Category -1 makes formatAudioCacheFileName build a cache name for the net
                    // item created below.
                    mCurPlayCategory = -1;
                    if (defColorRing != null && defColorRing.getAudioUrl() != null)
                    {
                        pendingPlayIndex = 0;
                        String url = defColorRing.getAudioUrl();
                        // The URL is turned into a play path by RingUrlHelper before the item is
                        // built, and nothing is played when no ring or URL is cached.
                        String localPath = RingUrlHelper.getPlayUrl(mActivity, url);
                        NetPlayableItem audioItem = new NetPlayableItem(localPath);
                        int playStat = playOrStop(audioItem, -type);
                        // Only a start (playStat 1) marks this row as playing. The local ringtone
                        // rows below mark their row whatever playOrStop returns.
                        if (playStat == 1)
                        {
                            adapter.setPlayingItem(audioItem, adapter.getPositionByType(3));
                        }
                        reportRingPlayStat(3, playStat);
                    }
                }
                // Auto-next is turned off after every click on this row, whether or not anything
                // was played.
                PlayerController2.getInstance().setAutoNext(false);
                break;
            case 4:
                if (optType == R.id.cur_colorring_layout
                        || optType == R.id.set_colorring)
                {
                    EventStatUtils.onEvent(mActivity, "click_setphonering_atcurring");
                    ringType = 1;
                    openSelectRing();
                } else if (optType == R.id.play_colorring)
                  {
                    mCurPlayCategory = -1;
                    // Nothing plays when the system call ringtone was not read or has no path.
                    if (callRingInfo != null && callRingInfo.mPath != null)
                    {
                        pendingPlayIndex = 1;
                        String localPath = callRingInfo.mPath;
                        LocalPlayableItem audioItem = new LocalPlayableItem(localPath);
                        int playStat = playOrStop(audioItem, -type);
                        adapter.setPlayingItem(audioItem, adapter.getPositionByType(4));
                        reportRingPlayStat(4, playStat);
                    }
                }
                PlayerController2.getInstance().setAutoNext(false);
                break;
            case 5:
                if (optType == R.id.cur_colorring_layout
                        || optType == R.id.set_colorring)
                {
                    EventStatUtils.onEvent(mActivity, "click_setsms_atcurring");
                    ringType = 3;
                    openSelectRing();
                } else if (optType == R.id.play_colorring)
                {
                    mCurPlayCategory = -1;
                    if (smsRingInfo != null && smsRingInfo.mPath != null)
                    {
                        pendingPlayIndex = 2;
                        String localPath = smsRingInfo.mPath;
                        LocalPlayableItem audioItem = new LocalPlayableItem(localPath);
                        int playStat = playOrStop(audioItem, -type);
                        adapter.setPlayingItem(audioItem, adapter.getPositionByType(5));
                        reportRingPlayStat(5, playStat);
                    }
                }
                PlayerController2.getInstance().setAutoNext(false);
                break;
            case 6:
                if (optType == R.id.cur_colorring_layout
                        || optType == R.id.set_colorring)
                {
                    EventStatUtils.onEvent(mActivity, "click_setalarm_atcurring");
                    ringType = 2;
                    openSelectRing();
                } else if (optType == R.id.play_colorring)
                {
                    mCurPlayCategory = -1;
                    if (alarmRingInfo != null && alarmRingInfo.mPath != null)
                    {
                        pendingPlayIndex = 3;
                        String localPath = alarmRingInfo.mPath;
                        LocalPlayableItem audioItem = new LocalPlayableItem(localPath);
                        int playStat = playOrStop(audioItem, -type);
                        adapter.setPlayingItem(audioItem, adapter.getPositionByType(6));
                        reportRingPlayStat(6, playStat);
                    }
                }
                PlayerController2.getInstance().setAutoNext(false);
                break;
            case 7:
            {
                // Tapping a thumbnail previews the current show or, when none is set, opens the
                // history to choose one. optArg 1 is the outgoing show and 0 the incoming one,
                // each with its own stat id.
                if (optType == R.id.mv_thumbnail_sdv)
                {
                    if (optArg == 1)
                    {
                        if (matrixNetShow == null)
                        {
                            openRingHistory(getString(R.string.change_out_callshow),
                                    1);
                        } else
                          {
                            StatHelper.getInstance()
                                    .reportUserOpt(mLoc, "", mLocName, mLocType, "", "",
                                            "130", 0, null);
                            showPhoneShowPreview(matrixNetShow);
                        }
                    } else if (optArg == 0)
                      {
                        if (localNetShow == null)
                        {
                            openRingHistory(getString(R.string.change_in_callshow),
                                    0);
                        } else
                          {
                            StatHelper.getInstance()
                                    .reportUserOpt(mLoc, "", mLocName, mLocType, "", "",
                                            "129", 0, null);
                            showPhoneShowPreview(localNetShow);
                        }
                    }

                } else if (optType == R.id.change_mv)
                  {
                    if (optArg == 1)
                    {
                        openRingHistory(getString(R.string.change_out_callshow),
                                1);
                    } else if (optArg == 0)
                      {
                        openRingHistory(getString(R.string.change_in_callshow),
                                0);
                    }
                } else if (optType == R.id.mine_show_title_help)
                  {
                    PermissionActivity.startActivity(getActivity(), mLoc);
                    StatHelper.getInstance().reportUserOpt(mLoc, "", mLocName, mLocType, "\u6765\u7535\u79c0\u4e0d\u663e\u793a",
                            "", "61", 0, null);
                }
            }
                break;
            case 14:
            {
                Intent intent = new Intent(mActivity, SettingsActivity.class);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in,
                        R.anim.push_right_out);
            }
                break;
            case 15:
            {
                Intent intent = null;
                // A non-empty advurl from the loaded query configs replaces the built-in feedback
                // address.
                QueryConfigsResult mQueryConfigsResult = MyApplication.getInstance().getQueryConfigsResult();
                if (mQueryConfigsResult != null
                        && mQueryConfigsResult.c_sc != null)
                {
                    if (StringUtils.isNotEmpty((CharSequence)mQueryConfigsResult.c_sc.advurl))
                    {
                        feedbackUrl = mQueryConfigsResult.c_sc.advurl;
                    }
                }
                final String mUrl = StringUtils.isEmpty((CharSequence)feedbackUrl)
                        ? "http://app.example/mweb/sc/feedback"
                        : feedbackUrl;
                intent = new Intent(getActivity(), KuRingCordovaActivity.class);
                intent.putExtra("link_url", mUrl);
                intent.putExtra("title", getString(R.string.mine_tab_feedback));
                intent.putExtra("hide_title_share", true);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent);
            }

                break;
            case 17:
            {
                PermissionActivity.startActivity(getActivity(), mLoc);
                StatHelper.getInstance().reportUserOpt(mLoc, "", mLocName, mLocType, "\u6765\u7535\u79c0\u4e0d\u663e\u793a",
                        "", "61", 0, null);
            }
                break;
            case 18:
            {
                Intent intent = new Intent();
                intent.setClass(mActivity, DayRegisterActivity.class);
                intent.putExtra("requestmainurl", true);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent);
                StatHelper.getInstance().reportUserOpt(mLoc, "", mLocName, mLocType, "\u91d1\u5e01\u5546\u57ce",
                        "", "61", 0, null);
            }
                break;
            case 9:
            {
                Intent intent = new Intent(mActivity, CreateWorkActivity.class);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                EventStatUtils.onEvent(mActivity, "click_create_at_minetab");
            }
                break;
            case 10:
            {
                stopPlayer();
                onPlayerStopped();
                Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
                intent.putExtra("fragment_class_name",
                        NoDisturbSettingFragment.class.getName());
                intent.putExtra("key_page_name",
                        "com.iflytek.ui.NoDisturbSettingsActivity");
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                EventStatUtils.onEvent(mActivity, "click_disturb_at_minetab");
            }
                break;
            case 12:
            {
                EventStatUtils.onEvent(mActivity, "click_setcontactsring_atcurring");
                stopPlayer();
                onPlayerStopped();
                Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
                // Passes the current system call ringtone as the default for contacts; it may be
                // null before loadAudioTask has finished.
                intent.putExtra("key_default_ring", callRingInfo);
                intent.putExtra("tag_loc", mLoc);
                if (mActivity instanceof AnimationActivity)
                {
                    ((AnimationActivity)mActivity).startActivity(intent,
                            R.anim.push_left_in, R.anim.push_right_out);
                } else
                {
                    mActivity.startActivity(intent);
                }
            }
                break;
            case 11:
            {
                Intent intent = new Intent(mActivity, ExchangeVipActivity.class);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
                break;

            case 19:
            {
                Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
                intent.putExtra("tag_loc", mLoc);
                if (mActivity instanceof AnimationActivity)
                {
                    ((AnimationActivity)mActivity).startActivity(intent,
                            R.anim.push_left_in, R.anim.push_right_out);
                } else
                {
                    mActivity.startActivity(intent);
                }
                StatHelper.getInstance().reportUserOpt(mLoc, "", mLocName, mLocType, "\u8054\u7cfb\u4eba\u94c3\u58f0",
                        "", "61", 0, null);
            }
                break;

            case 20:
                if (optType == R.id.cur_colorring_layout
                        || optType == R.id.set_colorring)
                {
                    EventStatUtils.onEvent(mActivity, "click_setnotifi_atmine");
                    ringType = 4;
                    openSelectRing();
                } else if (optType == R.id.play_colorring)
                  {
                    mCurPlayCategory = -1;
                    if (notifyRingInfo != null && notifyRingInfo.mPath != null)
                    {
                        pendingPlayIndex = 4;
                        String localPath = notifyRingInfo.mPath;
                        LocalPlayableItem audioItem = new LocalPlayableItem(localPath);
                        int playStat = playOrStop(audioItem, -type);
                        adapter.setPlayingItem(audioItem, adapter.getPositionByType(20));
                        reportRingPlayStat(20, playStat);
                    }
                }
                PlayerController2.getInstance().setAutoNext(false);
                break;

            case 13:
            {
                RingCheckupDialog.show(mActivity, mLoc);
                EventStatUtils.onEvent(mActivity, "click_ringcheck_at_minetab");
            }
                break;
            case 21:
            {
                String caller = AppSession.getInstance().getConfigInfo().getCaller();
                // With a caller, this opens the colour ring manager for that number. Without one,
                // it only reruns refreshUserInfo.
                if(!TextUtils.isEmpty(caller))
                {
                    Intent i = new Intent(mActivity, BaseTitleFragmentActivity.class);
                    i.putExtra("fragment_class_name", CRManagerFragment.class.getName());
                    i.putExtra("extra_arg_phone_number", caller);
                    i.putExtra("tag_loc", mLoc);
                    startActivity(i, R.anim.push_left_in, R.anim.push_right_out);
                    analyseUserOptStat(mLoc, "\u5f69\u94c3\u7ba1\u7406", "", "61", 0, null);
                }else
                {
                    refreshUserInfo();
                }
            }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the helper executor. For each of the four ringtones, needRefreshRing becomes true
     * when no previous info exists or the paths differ. Paths are compared ignoring case, and two
     * empty paths count as equal: "/a/x.mp3" against "/A/X.MP3" is unchanged, while "" against
     * "/a/x.mp3" is changed.
     */
    private Runnable loadAudioTask = new Runnable() {

        @Override
        public void run()
        {
            // Reset at the start, so a flag left from an earlier scan is not carried over.
            needRefreshRing = false;

            AudioInfo audio = null;
            RingtoneReader helper = new RingtoneReader();
            audio = new AudioInfo(helper.getCallRingtone(mActivity));
            AudioInfo audio1 = new AudioInfo(helper.getSmsRingtone(mActivity));
            AudioInfo audio2 = new AudioInfo(helper.getAlarmRingtone(mActivity));
            AudioInfo audio3 = new AudioInfo(helper.getNotificationRingtone(mActivity));

            if (callRingInfo == null)
            {
                needRefreshRing = true;
            } else
              {
                if (!(StringUtils.isNotEmpty((CharSequence)callRingInfo.mPath)
                        && StringUtils.isNotEmpty((CharSequence)audio.mPath)
                        && callRingInfo.mPath.equalsIgnoreCase(audio.mPath)))
                    if (StringUtils.isEmpty((CharSequence)callRingInfo.mPath)
                            && StringUtils.isEmpty((CharSequence)audio.mPath))
                        ;
                    else
                        needRefreshRing = true;
            }

            if (smsRingInfo == null)
            {
                needRefreshRing = true;
            } else
              {
                if (!(StringUtils.isNotEmpty((CharSequence)smsRingInfo.mPath)
                        && StringUtils.isNotEmpty((CharSequence)audio1.mPath)
                        && smsRingInfo.mPath.equalsIgnoreCase(audio1.mPath)))
                    if (StringUtils.isEmpty((CharSequence)smsRingInfo.mPath)
                            && StringUtils.isEmpty((CharSequence)audio1.mPath))
                        ;
                    else
                        needRefreshRing = true;
            }

            if (alarmRingInfo == null)
            {
                needRefreshRing = true;
            } else
              {
                if (!(StringUtils.isNotEmpty((CharSequence)alarmRingInfo.mPath)
                        && StringUtils.isNotEmpty((CharSequence)audio2.mPath)
                        && alarmRingInfo.mPath.equalsIgnoreCase(audio2.mPath)))
                    if (StringUtils.isEmpty((CharSequence)alarmRingInfo.mPath)
                            && StringUtils.isEmpty((CharSequence)audio2.mPath))
                        ;
                    else
                        needRefreshRing = true;
            }
            if (notifyRingInfo == null)
            {
                needRefreshRing = true;
            } else
            {
                if (!(StringUtils.isNotEmpty((CharSequence)notifyRingInfo.mPath)
                        && StringUtils.isNotEmpty((CharSequence)audio3.mPath) && notifyRingInfo.mPath
                            .equalsIgnoreCase(audio3.mPath)))
                    if (StringUtils.isEmpty((CharSequence)notifyRingInfo.mPath)
                            && StringUtils.isEmpty((CharSequence)audio3.mPath))
                        ;
                    else
                        needRefreshRing = true;
            }
            // The new infos are always stored, changed or not, before message 100001 is posted.
            callRingInfo = audio;
            smsRingInfo = audio1;
            alarmRingInfo = audio2;
            notifyRingInfo = audio3;
            mHandler.obtainMessage(100001).sendToTarget();
        }
    };
    /**
     * needRefreshRing and the four AudioInfo fields are written by loadAudioTask on the helper
     * thread and read in handleMessage, onItemClick and onPlayerStarted.
     */
    private boolean needRefreshRing = false;
    private AudioInfo callRingInfo, smsRingInfo, alarmRingInfo, notifyRingInfo;
    private int ringType;

    /**
     * Stops any playback started from this tab and clears the highlight before the preview dialog
     * opens with the show passed as a serializable argument.
     */
    private void showPhoneShowPreview(NetShowBean netShow)
    {
        stopPlayer();
        onPlayerStopped();
        PhoneShowPreviewDialogFragment dialog = new PhoneShowPreviewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_show_bean", netShow);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Given to setOpt in onClick. When the presenter runs it, the header status and VIP labels are
     * refreshed.
     */
    Command ringCommandListener = new Command() {

        @Override
        public void execute(String arg)
        {
            updateVipAndRingStatus();
        }
    };

    @Override
    protected void onGlobalNotificationClick()
    {
        // Clears the play state and highlight of this tab.
        onPlayerStopped();
    }

    /**
     * playIndex is the row type and picks the stat name. State 1 reports operation "2", state 0
     * reports "3", and any other state reports nothing.
     */
    private void reportRingPlayStat(int playIndex, int playState)
    {
        String objName = "";
        switch (playIndex)
        {
            case 3:
                objName = "\u5f69\u94c3";
                break;
            case 4:
                objName = "\u6765\u7535\u94c3\u58f0";
                break;
            case 5:
                objName = "\u77ed\u4fe1\u94c3\u58f0";
                break;
            case 6:
                objName = "\u95f9\u949f\u94c3\u58f0";
                break;
            case 20:
                objName = "\u5fae\u4fe1\u63d0\u793a\u97f3";
                break;
            default:
                break;
        }
        if (playState == 1)
        {
            analyseUserOptStat(mLoc, objName, NewStat.OBJTYPE_RING, "2", 0, null);
        } else if (playState == 0)
        {
            analyseUserOptStat(mLoc, objName, NewStat.OBJTYPE_RING, "3", 0, null);
        }
    }

    private long lastRefreshTime = 0;

    @Override
    public void onRequestResponse(BaseHttpResponse conn, int statusCode)
    {
        // Ignores answers that do not belong to the current netShowRequest.
        if (conn == null || conn.getHttpRequest() != netShowRequest)
            return;
        // Status 0 saves the configuration under the matrix user id and turns the show switch on
        // unless opennet is "0". It also copies buycnt into scbuycnt, where a non-numeric value
        // becomes 0. refreshNetShowItem runs after every matching answer, even a failed one.
        if (statusCode == 0)
        {
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            SmartCallSysCfgResult result = ((SmartCallSysCfgResult)conn);
            if (result.data != null && configInfo.matrixUser != null)
            {
                SmartCallSysCfg netShowBean = result.data;
                UserManager
                        .getInstance(getActivity())
                        .saveUserSysCfg(result.data,
                                configInfo.matrixUser.userid);

                PhoneShowSettings
                        .getInstance(getActivity())
                        .setMyNetShowSwitch(
                                !"0"
                                        .equalsIgnoreCase(netShowBean.opennet),
                                configInfo.matrixUser.userid);
                if (configInfo.matrixUserBizInfo == null)
                {
                    configInfo.matrixUserBizInfo = new MatrixUserBizInfo();
                }
                configInfo.matrixUserBizInfo.scbuycnt = NumberUtil
                        .parseInt(netShowBean.buycnt, 0);
                adapter.updateCounts(ringShowCount, makeCount, likeCount, extraCount);
            }
        }

        refreshNetShowItem();
    }

    /**
     * Status queries sent since the last onResume, read and increased by updateVipAndRingStatus.
     */
    private int loginRetryCount = 0;
    /**
     * The latest call-show configuration request, replaced on each onPageStart that sends one.
     */
    private KuyinGetRequest netShowRequest;
}
