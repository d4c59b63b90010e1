/*
 * Drives a discovery tab: a vertical list of feature entries, where each tap is routed by the
 * item's type code to an activity, a web page, a dialog or inline playback of the phone's
 * notification sound. createView builds the title bar and list, reads the current notification
 * sound and registers a broadcast receiver that reruns the ad logic; onDestroy clears the ad and
 * unregisters that receiver. Ad state is shared by loadADStatus, adView and isShowAD:
 * onADLoadSuccess stores the view, showAd hands it to the adapter at position 0, and closeAD takes
 * it back. Each time the page becomes visible, the no-disturb subtitle and notification row are
 * refreshed and loadAd runs again.
 */
package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.ads.AdListener;
import com.iflytek.ads.AdManager;
import com.iflytek.ads.SplashAdLoader;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.config.ConfigManager;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalAudioItem;
import com.iflytek.player.item.NetAudioItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.ExchangeVipActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RecommendColorRingActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.data.DiscoveryItem;
import com.iflytek.ui.fragment.adapter.DiscoveryAdapter;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.seekring.SeekringSquareFragment;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.title.VoiceSearchTitleBar;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.RingtoneFetcher;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;

/**
 * Acts as listener for clicks, ad callbacks and adapter item events; the overridden playback hooks
 * below connect the inherited player to the list's notification row (type 9).
 */
public class DiscoveryFragment extends BaseBLIVFragment implements View.OnClickListener, AdListener, DiscoveryAdapter.OnDiscoveryItemListener
{
    private XRecyclerView mDiscoveryItemRV;
    private RecyclerView.LayoutManager mLayoutMgr;
    private DiscoveryAdapter mDiscoveryAdapter;
    /**
     * Current notification sound; onLoadNotificationComplete sets it to null when its path is
     * empty or the file is gone, and onClickPlayNotifi plays only while it and its path are
     * non-null.
     */
    private AudioInfo mCurNotifi;
    private VoiceSearchTitleBar voiceSearchTitle;
    private RingCheckupDialog mRingCheckDialog;

    /**
     * Builds a fresh fragment with no arguments.
     */
    public static DiscoveryFragment getInstance()
    {
        DiscoveryFragment fragment = new DiscoveryFragment();

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate view
        View view = inflater.inflate(R.layout.discovery_fragment_layout, null, false);

        // init local title
        voiceSearchTitle = new VoiceSearchTitleBar(getContext(), this, view);

        // get discovery item list view
        mDiscoveryItemRV = (XRecyclerView)view.findViewById(R.id.discovery_rv);

        // init discovery item list view
        ShowDiscoveryItem();

        // init analyse object
        mLoc = "发现";
        mLocName = "发现";
        mLocType = NewStat.LOCTYPE_DISCOVERY;

        // Only the DIY-status and membership actions are added, so onReceive sees just these two;
        // the receiver is removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(KuRingManagerService.diyStatusAction);
        filter.addAction("mv_member_state_changed");
        mActivity.registerReceiver(broadcastReceiver, filter);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void notifySetColorRingAdapter() {

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }

    private void onClickSharePhone()
    {
        gotoShakeActivity();
    }

    private void onClickSeekRingSquare()
    {
        gotoSeekRingActivity();
    }

    @Override
    public void onDiscoveryItemClick(int position, DiscoveryItem item)
    {
        // Dispatches on the item's numeric type; any type not listed falls to default and does
        // nothing.
        switch (item.type)
        {
            case 1:
                gotoWeatherAlarmActivity();
                break;
            case 5:
                goToAvoidDisturbActivity();
                break;
            case 12:
                onClickSeekRingSquare();
                break;
            case 13:
                onClickSharePhone();
                break;
            case 9:
                onClickChangeNotification();
                break;
            case 6:
                showRingCheckDialog();
                break;
            case 7:
                gotoExchangeVip();
                break;
            case 8:
                gotoSurvey();
                break;
            case 10:
                // Clears the new-item dot and redraws the whole list before the page opens, so the
                // dot is already gone when the user returns.
                item.showNewDot = false;
                mDiscoveryAdapter.notifyDataSetChanged();
                goToFunnyH5();
                break;
            case 11:
                goToDiscoverLink();
                break;
            case 14:
                goToPlayAndroid();
                break;
            default:
                break;

        }

    }

    @Override
    public void onDiscoveryItemCheckStatusChanged(int position, DiscoveryItem item)
    {

    }

    /**
     * 进入调查表
     */
    private void gotoSurvey()
    {
        // Both the adapter and its feedBackConfig must exist; otherwise nothing opens and no stat
        // is reported. isOpenInnerWeb chooses the in-app web activity over handing the URL to
        // UrlOpener.
        if (mDiscoveryAdapter != null && mDiscoveryAdapter.feedBackConfig != null)
        {
            QueryConfigsResult.FeedBackConfig feedBackConfig = mDiscoveryAdapter.feedBackConfig;
            if (feedBackConfig.isOpenInnerWeb())
            {
                Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
                intent.putExtra("link_url", feedBackConfig.texturl);
                intent.putExtra("title", feedBackConfig.text);
                intent.putExtra("hide_title_share",true);
                intent.putExtra("tag_loc", mLoc);
                startActivity(intent);
            }
            else
            {
                UrlOpener.openUrl(mActivity, feedBackConfig.texturl);
            }

            analyseUserOptStat(mLoc, feedBackConfig.text, "", "61", 0, null);
        }
    }

    private void goToPlayAndroid()
    {
        Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
        // Reads the app-wide query configs; the page opens and the stat is sent only when
        // mTdyPlayAndroid is present, and its title, URL, share word and share image fill the
        // extras.
        QueryConfigsResult localConfigs = MyApplication.getInstance().getQueryConfigs();

        if (localConfigs.mTdyPlayAndroid != null)
        {
            intent.putExtra("title", localConfigs.mTdyPlayAndroid.funTitle);
            intent.putExtra("back_close", true);
            intent.putExtra("tag_loc", mLoc);
            intent.putExtra("share_url_iscurrent", true);
            intent.putExtra("link_url", localConfigs.mTdyPlayAndroid.funUrl);
            intent.putExtra("sub_title", localConfigs.mTdyPlayAndroid.shword);
            intent.putExtra("share_img_url", localConfigs.mTdyPlayAndroid.shimg);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

            analyseUserOptStat(mLoc, "安卓必备", "", "61", 0, null);
        }

    }

    private void goToFunnyH5()
    {
        Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
        QueryConfigsResult localConfigs = MyApplication.getInstance().getQueryConfigs();
        // Only this branch opens the page and records the click flag, but the stat below is
        // reported even when mDiscoveryFunny is missing.
        if (localConfigs.mDiscoveryFunny != null)
        {
            intent.putExtra("title", localConfigs.mDiscoveryFunny.funTitle);
            intent.putExtra("back_close", true);
            intent.putExtra("tag_loc", mLoc);
            intent.putExtra("share_url_iscurrent", true);
            intent.putExtra("link_url", localConfigs.mDiscoveryFunny.funUrl);
            intent.putExtra("sub_title", mActivity.getResources().getString(R.string.discovery_funny_subtitle));
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            ConfigManager c = ConfigManager.getInstance();
            // The ring config is loaded before the flag is set and saved afterwards, so the flag
            // is written on top of the stored values instead of an empty state.
            c.loadRingInfo("ring_config");
            c.setClickDiscoveryFunny("click_discovery_funny", Boolean.valueOf(true));
            ConfigManager.saveRingInfo();
        }

        analyseUserOptStat(mLoc, "有趣装逼", "", "61", 0, null);
    }

    private void goToDiscoverLink()
    {
        // Same shape as gotoSurvey: adapter and discoveryLink must be non-null, and the link text
        // is used both as page title and stat label.
        if (mDiscoveryAdapter != null && mDiscoveryAdapter.discoveryLink != null)
        {
            QueryConfigsResult.DiscoveryLinkItem discoveryLink = mDiscoveryAdapter.discoveryLink;
            if (discoveryLink.isOpenInnerWeb())
            {
                Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
                intent.putExtra("back_close",true);
                intent.putExtra("title", discoveryLink.text);
                intent.putExtra("tag_loc", mLoc);
                intent.putExtra("share_url_iscurrent", true);
                intent.putExtra("link_url", discoveryLink.texturl);
                startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
            else
            {
                UrlOpener.openUrl(mActivity, discoveryLink.texturl);
            }

            analyseUserOptStat(mLoc, discoveryLink.text, "", "61", 0, null);
        }
    }

    private void onClickChangeNotification()
    {
        // Playback is stopped and the row's play state refreshed before leaving, so the
        // notification row does not stay shown as playing while the picker (type 4) is open.
        stopPlayer();
        onPlayerStopped();
        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("tag_loc", mLoc);
        intent.putExtra("type", 4);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        StatHelper.getInstance().report(mLoc, "", mLocName, mLocType, "微信通知音", "", "61", 0, null);
    }

    @Override
    public void onClickDiscoveryPlay(int position, DiscoveryItem item)
    {
        // Only the notification row (type 9) has a play control; taps from other types do nothing.
        switch (item.type)
        {
            case 9:
                onClickPlayNotifi(position, item);
                break;
        }
    }

    @Override
    protected PlayableItem createPlayableItem(Object audioItem, String cachePath) {
        return (PlayableItem)audioItem;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem audioItem1, PlayableItem audioItem2, int playType1, int playType2) {
        // Items are compared by identity, and the arguments cross: playType2 is checked against
        // mCurPlayIndex and playType1 against mCurPlayCategory.
        if(audioItem1 == audioItem2 && mCurPlayIndex == playType2 && mCurPlayCategory == playType1) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPlayerStarted()
    {
        // Both start and stop redraw the type 9 row from mCurPlayItem, so the row's play icon
        // follows the inherited player.
        mDiscoveryAdapter.updatePlayState(mCurPlayItem, mDiscoveryAdapter.findItemPosition(9));
    }

    @Override
    protected void onPlayerStopped()
    {
        mDiscoveryAdapter.updatePlayState(mCurPlayItem, mDiscoveryAdapter.findItemPosition(9));
    }

    @Override
    protected String formatAudioCacheFileName(Object audioItem) {
        String fileName = null;
        // Category -1 is the notification-playback category set in onClickPlayNotifi; there,
        // network items are mapped to a path inside the ring cache directory and local items use
        // their own file name. In any other category only local items get a name, and everything
        // else yields null.
        if (mCurPlayCategory == -1) {
            if(audioItem instanceof NetAudioItem) {
                fileName = ((NetAudioItem)audioItem).getFileName();
                RingDirHelper.init();
                fileName = RingDirHelper.getCachePath(fileName, "");
            } else if(audioItem instanceof LocalAudioItem) {
                fileName = ((LocalAudioItem)audioItem).getFileName();
            }
        } else {
            if(audioItem instanceof LocalAudioItem) {
                fileName = ((LocalAudioItem)audioItem).getFileName();
            }
        }

        return fileName;
    }

    private void onClickPlayNotifi(int position, DiscoveryItem item)
    {
        // Sets the category to -1 so formatAudioCacheFileName and isTheSamePlayableItem treat this
        // as notification playback; the play index passed is the negated list position, e.g.
        // position 3 becomes -3.
        mCurPlayCategory = -1;
        if (mCurNotifi != null && mCurNotifi.mPath != null)
        {
            String path = mCurNotifi.mPath;
            LocalAudioItem localAudioItem = new LocalAudioItem(path);
            playOrStop(localAudioItem, -position);
            // The adapter is told about the new item right away, so the row's state does not wait
            // for the player callbacks.
            mDiscoveryAdapter.updatePlayState(localAudioItem, mDiscoveryAdapter.findItemPosition(9));
        }

        // Reported on every tap, even when no playable notification file exists.
        StatHelper.getInstance().report(mLoc, "", mLocName, mLocType, "微信通知音", "", "2", 0, null);
    }

    private void showRingCheckDialog()
    {
        RingCheckupDialog.show(mActivity, mLocName);
        StatHelper.getInstance().report(mLoc, "", mLocName, mLocType, "铃声颜值", "", "61", 0, null);
    }

    private void gotoExchangeVip()
    {
        Intent intent = new Intent(mActivity, ExchangeVipActivity.class);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        StatHelper.getInstance().report(mLoc, "", mLocName, mLocType, "免费兑换VIP", "", "61", 0, null);
    }

    private void goToAvoidDisturbActivity()
    {
        // The generic host activity creates the fragment named in fragment_class_name;
        // key_page_name is passed as the page name for that host.
        Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", NoDisturbSettingFragment.class.getName());
        intent.putExtra("key_page_name", "com.iflytek.ui.NoDisturbSettingsActivity");
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

        analyseUserOptStat(mLoc, "勿扰模式", "", "61", 0, null);
    }


    private void gotoWeatherAlarmActivity()
    {
    }

    public void gotoSeekRingActivity()
    {
        Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", SeekringSquareFragment.class.getName());
        intent.putExtra("key_page_name", "com.iflytek.ui.seekring.SeekRingActivityNew");
        intent.putExtra("tag_loc", mLoc);
        // The slide animation is used only when the host is an AnimationActivity; other hosts
        // start the page with a plain startActivity.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity)mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }

        // 跳转求铃广场
        StatHelper.getInstance().report(mLoc, "", mLocName, mLocType, "求铃广场", "", "61", 0, null);
    }

    private void gotoShakeActivity()
    {
        Intent intent = new Intent(mActivity, RecommendColorRingActivity.class);
        intent.putExtra("key_catch_cancel_times", false);
        intent.putExtra("tag_loc", mLoc);
        // The fall-down animation is used only with an AnimationActivity host, the same fallback
        // as gotoSeekRingActivity.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.fall_down, R.anim.fall_out);
        } else {
            mActivity.startActivity(intent);
        }


            // 跳转摇一摇
            StatHelper.getInstance().report(mLoc, "", mLocName, mLocType, "摇一摇", "", "61", 0, null);
    }

    private void onLoadNotificationComplete()
    {
        // Drops the sound when its path is empty or points to a missing file; for example a path
        // to a deleted file sets mCurNotifi to null, so the adapter gets the fallback label and
        // false.
        if (mCurNotifi != null)
        {
            if (StringUtils.isNotEmpty(mCurNotifi.mPath))
            {
                final File file = new File(mCurNotifi.mPath);
                if (!file.exists())
                {
                    mCurNotifi = null;
                }

            }
            else
            {
                mCurNotifi = null;
            }
        }

        String curNotifi = mCurNotifi == null ? "未知" : mCurNotifi.mName;
        mDiscoveryAdapter.updateNotifyItem(curNotifi, mCurNotifi != null);
    }

    private void getCurNotification()
    {
        RingtoneFetcher ringtoneFetcher = new RingtoneFetcher();
        // A new AudioInfo is built on every call, so mCurNotifi is non-null after this line until
        // onLoadNotificationComplete checks its path.
        mCurNotifi = new AudioInfo(ringtoneFetcher.getNotificationPath(mActivity));
        onLoadNotificationComplete();
    }

    @Override
    public void onDestroy()
    {
        // The ad is detached from the adapter first; the receiver is then unregistered and set to
        // null, so a second onDestroy does not unregister it again.
        closeAD();

        if (mActivity != null)
        {
            if (broadcastReceiver != null)
            {
                mActivity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }

        super.onDestroy();
    }
    private void ShowDiscoveryItem()
    {
        mLayoutMgr = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mDiscoveryItemRV.setLayoutManager(mLayoutMgr);
        mDiscoveryItemRV.setHasFixedSize(true);
        mDiscoveryAdapter = new DiscoveryAdapter(mActivity, this);
        // The adapter keeps the list's header count so positions can be offset; refreshItemStatus
        // adds the same count when it notifies a changed row.
        mDiscoveryAdapter.headerCount = mDiscoveryItemRV.getHeadersCount();
        mDiscoveryItemRV.setAdapter(mDiscoveryAdapter);
        getCurNotification();
    }

    @Override
    protected void requestOrLoadData()
    {
        // Data loading for this page consists only of the ad step.
        loadAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is already visible as its view is created, the visible hint is forced
        // on, so visibility handling runs without waiting for a tab switch.
        if (isVisible()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    protected void onViewVisibleChanged(boolean visible)
    {
        super.onViewVisibleChanged(visible);
        if (visible)
        {
            refreshItemStatus();
            loadAd();
            voiceSearchTitle.refresh();

            onPageStart();
        }
        else
        {
            onPageEnd();
        }
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Both registered actions rerun loadAd, which re-checks opt-out and shows or closes
            // the ad.
            if (KuRingManagerService.diyStatusAction.equals(action) ||"mv_member_state_changed".equals(action))
            {
                // 加载广告
                loadAd();
            }
            else if (SettingsActivity.settingsChangedAction.equals(action))
            {
                loadAd();
            }
        }
    };

    private SplashAdLoader adManager;
    /**
     * -1 is the idle state set by closeAD, which lets loadAd start again.
     */
    private int loadADStatus = -1; // 广告加载状态（1：加载中，2：加载成功，3：加载失败）
    private View adView; // 广告View
    private boolean isShowAD;


    /**
     * A first call with status -1 and no ad showing only marks status 1; a later call while status
     * is 1 or an ad is shown goes to showAd(false), which attaches adView only if it exists and is
     * not already shown. When the ad source is missing or the user opted out, a shown ad is
     * closed, and an IllegalArgumentException from these steps also closes it.
     */
    private void loadAd()
    {
        try
        {
            if (adManager == null)
            {
                adManager = AdManager.getInstance();
            }

            if (adManager != null && !OptNodeCache.getInstance().isOptedOut())
            {
                if (loadADStatus == 1 || isShowAD) {
                    showAd(false);
                } else {
                    loadADStatus = 1;
                }
            }
            else
            {
                if (isShowAD)
                {
                    // 关闭广告
                    closeAD();
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            // 关闭广告
            closeAD();
        }
    }

    private void showAd(boolean isNotifyDataChanged)
    {
        // Passing true clears isShowAD so the stored view is attached again even if it was already
        // shown.
        if (isNotifyDataChanged) {
            isShowAD = false;
        }
        // 显示广告
        if (adView != null && !isShowAD && mDiscoveryAdapter != null)
        {
            // The ad view is handed to the adapter at position 0, so it appears at the top of the
            // list.
            mDiscoveryAdapter.adView = adView;
            mDiscoveryAdapter.adPosition = 0;
            mDiscoveryAdapter.notifyDataSetChanged();
            isShowAD = true;
        }
    }

    private void closeAD()
    {
        // Resetting loadADStatus to -1 below lets the next loadAd begin a new cycle instead of
        // treating a load as still in progress.
        isShowAD = false;
        // 关闭广告
        if (mDiscoveryAdapter != null)
        {
            mDiscoveryAdapter.adView = null;
            mDiscoveryAdapter.adPosition = -1;
            mDiscoveryAdapter.notifyDataSetChanged();
        }

        loadADStatus = -1;
    }

    @Override
    public void onADClose()
    {
    }

    @Override
    public void onADLoadFailed(int reason, String exception)
    {
        // The failure reason and message are not kept; only status 3 is recorded.
        loadADStatus = 3;
    }

    @Override
    public void onADLoadSuccess(View v)
    {
        if (v!=null) {
            // Full width with an 8dp top margin, converted to pixels for the host's screen
            // density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    //间隔下广告与周边的距离（上间隔8dp）
            lp.setMargins(0, DensityUtils.dipToPx(8.0F, mActivity),0,0);
            v.setLayoutParams(lp);

            adView = v;
            showAd(false);
        }

        // Status becomes 2 even when the delivered view is null; in that case nothing is shown.
        loadADStatus = 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to HomeTabFragmentActivity, so any other host activity throws
        // ClassCastException here.
        HomeTabFragmentActivity activity = (HomeTabFragmentActivity) mActivity;
        int currentTab = activity.currentTab;
        HomeTabFragmentActivity.discoveryTabIndex();
        // Visibility handling is rerun on resume only when tab index 3 is current, the view exists
        // and the user-visible hint is set.
        if (currentTab == 3 && getView() != null && getUserVisibleHint()) {
            onViewVisibleChanged(true);
        }
    }

    private void refreshItemStatus()
    {
        if (mActivity == null || mDiscoveryAdapter == null)
        {
            return;
        }

        // Refreshes the no-disturb row (type 5). It checks index 4 first and scans the whole list
        // only if that slot is missing or holds another type.
        boolean isUpdate = false;
        DiscoveryItem wakeAlarmItem;
        // the no-disturb item (type 5) is usually at index 4
        if (4 < mDiscoveryAdapter.items.size())
        {
            wakeAlarmItem = mDiscoveryAdapter.items.get(4);
            if (wakeAlarmItem.type != 5)
            {
                wakeAlarmItem = null;
            }
        }
        else
        {
            wakeAlarmItem = null;
        }

        if (wakeAlarmItem == null)
        {
            for (final DiscoveryItem item : mDiscoveryAdapter.items)
            {
                if (item.type == 5)
                {
                    wakeAlarmItem = item;
                    break;
                }
            }
        }

        if (wakeAlarmItem != null)
        {
            final PhoneNoDisturb phoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
            // The subtitle is rewritten only when the working state differs from the adapter's
            // last one, which is null before the first refresh; e.g. null and working true sets
            // the working text, stores true and marks an update, while a later refresh with true
            // again changes nothing.
            if (mDiscoveryAdapter.lastWorkingState == null
                    || mDiscoveryAdapter.lastWorkingState.booleanValue() != phoneNoDisturb.mWorking)
            {
                wakeAlarmItem.subtitle = phoneNoDisturb.mWorking
                        ? mDiscoveryAdapter.context.getString(R.string.no_disturb_working)
                        : mDiscoveryAdapter.context.getString(R.string.no_disturb_shutdown);
                mDiscoveryAdapter.lastWorkingState = phoneNoDisturb.mWorking;
                isUpdate = true;
            }
        }

        if (isUpdate)
        {
            // Adapter positions exclude list headers, so the header count is added to reach the
            // row inside the list.
            mDiscoveryAdapter.notifyItemChanged(
                mDiscoveryAdapter.findItemPosition(5) + mDiscoveryItemRV.getHeadersCount());
        }

        // The notification sound is re-read on every refresh.
        getCurNotification();
    }

    private boolean mHasVisitAlarmListAct = false;


}
