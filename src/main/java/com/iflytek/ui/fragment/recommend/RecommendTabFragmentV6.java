/*
 * Drives the home recommendation tab: a pull-to-refresh list whose header holds an image banner
 * carousel and a row of up to five shortcuts, followed by recommendation columns from a paged
 * first-page query. A refresh sends two requests at once: the network query answered in
 * onVolleyResponse (id 303, or 305 for later pages) and a recommended-ring list answered by the
 * presenter in onRingListLoaded. refreshContent builds the screen only after both have arrived,
 * tracked as bits in loadState. After each build it re-checks the banner ad and the in-list ad.
 * The fragment also plays rings through PlayerController2, downloads rings and offers to set them
 * as local ringtones, and reports usage stats at each of these points.
 */
package com.iflytek.ui.fragment.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iflytek.ads.AdListener;
import com.iflytek.ads.AdManager;
import com.iflytek.ads.SplashAdLoader;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.config.ConfigHelper;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.download.ComDownloadListener;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadManager;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageRequest;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryhomeresv6.compat.ColresTypeFilter;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.AutoNextDialogHelper;
import com.iflytek.player.autonextcompat.AutoNextListener;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringdiyclient.common.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.ringdiyclient.common.view.flipper.EnViewAnimator;
import com.iflytek.ringdiyclient.common.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.common.view.flipper.EnViewFlipperListener;
import com.iflytek.ringitemdownload.RingItemDownloadListener;
import com.iflytek.smartcall.detail.PhoneShowCardDetailAcitvity;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.CatOrColumnListActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RecommendColorRingActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.editorrecommend.fragment.RecommendColumnFragment;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.ui.fragment.ShortCutDetailFragment;
import com.iflytek.ui.fragment.recommend.listeners.ColresClickListener;
import com.iflytek.ui.fragment.recommend.listeners.RecommendScrollListener;
import com.iflytek.ui.fragment.recommend.listeners.RingClickListener;
import com.iflytek.ui.fragment.recommend.viewholder.RecommendViewPool;
import com.iflytek.ui.helper.FileSaveHelper;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.MemberHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.ringshow.CreateSquareFragment;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.vipexpand.VipExpandHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.FileUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.utility.ViewUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is the single receiver for its own clicks, network responses, download progress,
 * player events, banner flips, adapter item callbacks, load-more and pull-to-refresh. All of these
 * share and change the state held in the fields below.
 */
public class RecommendTabFragmentV6 extends BaseBLIVFragment implements
        View.OnClickListener, SetRingtoneSuccessDialog.DialogPlayListener, ComDownloadListener,
        ProtocolCallbacks.ResponseListener, AutoNextListener, EnViewFlipperListener,
        RecommendPresenter.PresenterCallback, ColresClickListener, RingClickListener, XRecyclerView.a_2,
        PtrHandler {

    /**
     * Set by onPageStart and cleared by onPageEnd. onFlipperChanged reports a banner impression
     * only while this is true.
     */
    private boolean isPageVisible = true;
    /**
     * Kept so refreshContent can remove the previous divider before adding a new one. Without
     * that, every refresh would add another divider decoration to the list.
     */
    private RecyclerView.ItemDecoration itemDecoration;// 分割线
    private XRecyclerView recyclerView;
    // 广告相关
    private View bannerAdView;
    /**
     * Set by ChildAttachStateListener when the tagged banner header is attached to or detached
     * from the window. It is the second condition for counting banner impressions.
     */
    private boolean isBannerAttached;
    /**
     * Computed in createView as screen width * 45 / 108, so the banner keeps a 108:45 ratio. For
     * example, a 1080 px wide screen gives 450 px and a 720 px screen gives 300 px.
     */
    private int bannerHeight = 0;
    private PtrClassicFrameLayout refreshLayout;
    // 广告
    private SplashAdLoader shortcutAd;
    /**
     * The search title bar height. It is used only as the top padding of the empty view, so the
     * empty view's text is not covered by that bar.
     */
    int headerHeight;
    /**
     * Handle of the running first-page request. It is kept so releaseRequests can cancel it when
     * the page ends or the fragment is destroyed.
     */
    private QueryHelper refreshRequest;
    /**
     * Inflated at most once by showEmptyView, which then sets this field to null so later calls
     * reuse emptyView.
     */
    private ViewStub emptyViewStub;
    private View emptyView;
    private LinearLayoutManager layoutManager;

    private View shortcutAdView;
    private TextView emptyTextView;
    /**
     * Handle of the running next-page request, cancelled together with refreshRequest in
     * releaseRequests.
     */
    private QueryHelper loadMoreRequest;
    /**
     * Position in dotViews of the dot currently drawn as selected. It is reset to 0 whenever the
     * dots are rebuilt.
     */
    private int bannerDotIndex = 0;
    private LinearLayout bannerDots;
    /**
     * Whether the in-list ad position has been handed to the adapter. updateShortcutAd and
     * removeShortcutAd both read and write it.
     */
    private boolean isShortcutAdShown;

    // 试听统计是否已上报
    private boolean listenStatReported = true;

    private Drawable selectedDotDrawable;
    private Drawable normalDotDrawable;
    /**
     * One ImageView per banner dot, with at most ten. It is null while one banner or none is
     * shown.
     */
    private ImageView[] dotViews;

    /**
     * Created in onCreate, so it exists before any refresh calls presenter.loadRingList.
     */
    RecommendPresenter presenter;
    // 加载状态(加载数据源时初始值)
    int loadState = LOAD_STATE_NONE;
    /**
     * loadState holds these values as bits. LOAD_STATE_PART is set once the recommended-ring list
     * is in hand, and LOAD_STATE_SUCCESS is set once a 303 response arrives. refreshContent builds
     * the screen only when both bits are set, then resets the value to LOAD_STATE_NONE.
     */
    private static final int LOAD_STATE_NONE = 0x00;
    private static final int LOAD_STATE_PART = 0x01;
    private static final int LOAD_STATE_SUCCESS = 0x02;
    /**
     * Message id that restarts the banner flipper. handleMessage sends it after a 5 second delay
     * in several places.
     */
    private static final int AUTO_SCROLL_BANNER = 100001;
    // 首页推荐列表
    ArrayList<RingResItem> recmRingList;
    // 本地设置来电铃声对话框
    private SetLocalRingDialog setRingtoneDialog;
    /**
     * Read by canPlayNext to allow or block moving to the next ring on its own. It is cleared when
     * a ring detail page opens or a dialog reports load type 2, and set again in onResume.
     */
    private boolean canPlayNextFlag = true;
    private RecommendScrollListener scrollListener;
    /**
     * Id of the user whose data was last shown. It is saved on pause and page end, and isSameUser
     * compares the current account against it.
     */
    private String lastUserId;
    /**
     * Set once a load has been started through requestOrLoadData. Until then, saveUserId records
     * no user and onPageStart skips the user-change check.
     */
    private boolean isDataRequested;
    // First Page Result
    FirstPageResResult firstPageResult;
    /**
     * Rebuilt on every refreshContent. Selection, mode, download progress and the in-list ad
     * therefore live on the new adapter, and updateShortcutAd runs again right after each build.
     */
    private RecommendTabAdapterV6 adapter;
    private PlayerController2 playerController;
    /**
     * True when a download came from onDownloadRing and false when it came from onSetLocalRing.
     * onComDownloadComplete uses it to choose between a success toast and the set-local-ring
     * dialog.
     */
    private boolean isPendingSetRingtone;
    EnViewFlipper bannerFlipper;
    private View bannerLayout;
    private View bannerView;
    /**
     * Time a ring started playing, or 0 when no ring item was known or playback failed.
     * onPlayerStopped sends a listen duration only when this is above 0.
     */
    private long playStartTime;

    // 设置彩铃时保存当前Colres
    private Colres currentColres;

    /**
     * The ring being downloaded. cancelPendingDownload cancels it, and the set-local-ring dialog
     * and download stats read it.
     */
    private RingResItem currentDownloadItem;
    /**
     * Running total of vertical scroll in pixels, increased in onScrolled. onPageStart resets it
     * to 0 when a user change forces a scroll back to the top.
     */
    private int recyclerScrollOffset = 0;

    private View shortcutLayout;

    /**
     * rankLabelIds, rankViewIds and rankLabelLayoutIds are parallel arrays for the five shortcut
     * slots, each indexed 0 to 4. onClick uses rankLabelLayoutIds to turn a clicked view into a
     * shortcut index.
     */
    private int[] rankLabelIds = new int[]{R.id.ring_rank_1_label, R.id.ring_rank_2_label, R.id.ring_rank_3_label, R.id.ring_rank_4_label, R.id.ring_rank_5_label};
    private int[] rankViewIds = new int[]{R.id.ring_rank_1_view, R.id.ring_rank_2_view, R.id.ring_rank_3_view, R.id.ring_rank_4_view, R.id.ring_rank_5_view};
    private int[] rankLabelLayoutIds = new int[]{R.id.ring_rank_1_label_layout, R.id.ring_rank_2_label_layout,
            R.id.ring_rank_3_label_layout, R.id.ring_rank_4_label_layout, R.id.ring_rank_5_label_layout};
    /**
     * Views cached in createView for the five shortcut slots, in the same order as the id arrays
     * above.
     */
    private SimpleDraweeView[] rankImages = new SimpleDraweeView[5];
    private TextView[] rankLabels = new TextView[5];
    private View[] rankLayouts = new View[5];

    @Override
    public void notifySetColorRingAdapter() {
        if (adapter != null) adapter.refresh();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Every message id handled here is sent through mHandler by this fragment, mostly with a
        // delay.
        switch (msg.what) {
            case AUTO_SCROLL_BANNER:
                // Only starts the flipper when it is idle, so a repeated delayed message does not
                // restart a flip that is already running.
                if (bannerFlipper != null && !bannerFlipper.isFlipping) {
                    bannerFlipper.startFlipping();
                }
                break;
            case SCROLL_TO_PLAY_ITEM:
                scrollToPlayingRingItem();
                break;
            // Smooth-scrolls to the top, then starts the pull-to-refresh animation. That animation
            // leads to onRefreshBegin.
            case scrollToTop:
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                refreshLayout.autoRefresh();
                break;
            // Rebuilds from the data already held, then asks the presenter to reload.
            // refreshContent only does work if both load bits are still set.
            case re_square:
                refreshContent();
                if (presenter != null)
                    presenter.refresh();
                break;
            default:
                break;
        }
    }

    public static RecommendTabFragmentV6 newInstance() {
        RecommendTabFragmentV6 fragment = new RecommendTabFragmentV6();
        // The scroll listener starts as null, so BannerScrollListener forwards no offsets unless
        // one is assigned later.
        fragment.scrollListener = null;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RecommendPresenter(this);
        // Stat location values start empty. onColumnClick, onShareRing and the other stat calls
        // append column names to mLoc.
        mLoc = "";
        mLocName = "";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not applied by
        // this call.
        View view = inflater.inflate(R.layout.recommend_tab_layout_v6, null);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recommend_tab_rv);
        Resources resources = this.mActivity.getResources();
        headerHeight = resources.getDimensionPixelSize(R.dimen.search_title_height);
        layoutManager = new LinearLayoutManager(this.mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);// 新添加的item会影响recyclerview的大小（布局）
        recyclerView.setLayoutManager(layoutManager);
        // Load-more stays enabled. The list calls onLoadMore, which stops at once when the held
        // result reports no further pages.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        // BannerScrollListener keeps recyclerScrollOffset up to date and marks the shared view
        // pool as scrolling.
        recyclerView.addOnScrollListener(new BannerScrollListener());
        recyclerView.addOnChildAttachStateChangeListener(new ChildAttachStateListener());

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        // Horizontal drags, such as swipes across the banner, do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // 下拉过程中刷新背景可见
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // This fragment is the handler: checkCanDoRefresh decides whether a pull may start, and
        // onRefreshBegin sends the requests.
        refreshLayout.setPtrHandler(this);

        emptyViewStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);

        // init banner view
        this.bannerView = inflater.inflate(R.layout.recommend_banner_layout, null);
        // The tag marks the banner header so ChildAttachStateListener can tell it apart from other
        // list children.
        this.bannerView.setTag(R.id.banner_view_tag, "banner_view_tag");

        View view2 = this.bannerView;
        Resources resources2 = this.mActivity.getResources();
        this.selectedDotDrawable = resources2.getDrawable(R.drawable.recm_banner_dot_sel);
        this.normalDotDrawable = resources2.getDrawable(R.drawable.recm_banner_dot_nor);
        this.bannerLayout = view2.findViewById(R.id.banner_layout);
        this.bannerFlipper = (EnViewFlipper) this.bannerLayout.findViewById(R.id.banner_flipper);
        // Screen width * 45 / 108 in integer maths. For example, a 1080 px screen gives 450 px,
        // which is then forced onto the flipper's height.
        this.bannerHeight = ScreenUtils.getScreenWidth((Context) this.mActivity) * 45 / 108;
        this.bannerFlipper.getLayoutParams().height = this.bannerHeight;
        this.bannerFlipper.setFlipListener(this);

        EnViewAnimator enViewAnimator = this.bannerFlipper;
        Activity activity = this.mActivity;
        Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
        Animation loadAnimation2 = AnimationUtils.loadAnimation(activity, R.anim.push_right_in);

        // Slot 0 of each animation array holds the view sliding in. Forward flips slide in from
        // one side and backward flips from the other.
        enViewAnimator.forwardAnimations[0] = loadAnimation;
        enViewAnimator.backwardAnimations[0] = loadAnimation2;

        EnViewAnimator enViewAnimator2 = this.bannerFlipper;
        Activity activity2 = this.mActivity;
        Animation loadAnimation3 = AnimationUtils.loadAnimation(activity2, R.anim.push_left_out);
        Animation loadAnimation4 = AnimationUtils.loadAnimation(activity2, R.anim.push_right_out);

        // Slot 1 holds the matching animation for the view sliding out.
        enViewAnimator2.forwardAnimations[1] = loadAnimation3;
        enViewAnimator2.backwardAnimations[1] = loadAnimation4;

        this.bannerDots = (LinearLayout) this.bannerLayout.findViewById(R.id.banner_dots);
        this.shortcutLayout = view2.findViewById(R.id.default_shortcut_layout);

        // Caches the label, image and clickable layout of each of the five shortcut slots. Each
        // layout's clicks go to onClick, which finds the slot by its layout id.
        for (int i = 0; i < rankLabelIds.length; i++) {
            rankLabels[i] = (TextView) shortcutLayout.findViewById(rankLabelIds[i]);
            rankImages[i] = (SimpleDraweeView) shortcutLayout.findViewById(rankViewIds[i]);
            rankLayouts[i] = shortcutLayout.findViewById(rankLabelLayoutIds[i]);
            rankLayouts[i].setOnClickListener(this);
        }

        // The receiver listens for DIY status changes, member state changes and settings changes,
        // which all re-check both ads, and for a jump-to-square action. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KuRingManagerService.diyStatusAction);
        intentFilter.addAction("mv_member_state_changed");
        intentFilter.addAction(SettingsActivity.settingsChangedAction);
        intentFilter.addAction("action_jump_mv");
        this.mActivity.registerReceiver(this.playerReceiver, intentFilter);
        return view;
    }

    private final class ChildAttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {
        private ChildAttachStateListener() {
        }

        @Override
        public final void onChildViewAttachedToWindow(View view) {
            if (view != null) {
                Object tag = view.getTag(R.id.banner_view_tag);
                // Only the view tagged in createView changes isBannerAttached, so attach events
                // for ordinary rows are ignored.
                if ((tag != null) && ((tag instanceof String)) && ("banner_view_tag".equals(tag))) {
                    RecommendTabFragmentV6.this.isBannerAttached = true;
                }
            }
        }

        @Override
        public final void onChildViewDetachedFromWindow(View view) {
            if (view != null) {
                Object tag = view.getTag(R.id.banner_view_tag);
                if ((tag != null) && ((tag instanceof String)) && ("banner_view_tag".equals(tag))) {
                    RecommendTabFragmentV6.this.isBannerAttached = false;
                }
            }
        }
    }

    private void showShortcuts(Colres shortcutColres) {
        // With no shortcut column, or an empty one, the whole shortcut row is hidden and no slot
        // is touched.
        if ((shortcutColres == null) || (shortcutColres.isEmpty())) {
            this.shortcutLayout.setVisibility(View.GONE);
            return;
        }
        int i = 0;
        this.shortcutLayout.setVisibility(View.VISIBLE);
        for (Colres colres : shortcutColres.cols) {
            // At most five shortcuts are shown, because only five slots exist. Extra children of
            // the column are skipped.
            if (i >= 5) {
                break;
            }
            this.rankLabels[i].setText(colres.name);
            // The tagged column lets onFlipperChanged load this image again if its first load did
            // not finish.
            this.rankImages[i].setTag(R.id.banner_colres_tag, colres);

            // DraweeImageListener tags the view once an image is set, so later retries skip it.
            ImageLoader.load(this.rankImages[i], colres.fimg, new DraweeImageListener(this.rankImages[i]));
            i++;
        }

        // Slots below i become visible and the rest are hidden. The values 0 and 8 are
        // View.VISIBLE and View.GONE. For example, three shortcuts show slots 0 to 2 and hide
        // slots 3 and 4.
        if (i <= 5) {
            for (int j = 0; j < 5; j++) {
                if (j < i) {
                    if (this.rankLayouts[j].getVisibility() != 0) {
                        this.rankLayouts[j].setVisibility(View.VISIBLE);
                    }
                } else if (this.rankLayouts[j].getVisibility() != 8) {
                    this.rankLayouts[j].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Marks a shortcut image once its final image has been set. Only onFinalImageSet has a body,
     * so failures leave the view untagged and onFlipperChanged tries the image again on the next
     * banner flip.
     */
    private final class DraweeImageListener implements ControllerListener {
        private SimpleDraweeView imageView;

        @Override
        public final void onFailure(String id, Throwable throwable) {
        }

        @Override
        public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // The tag is written only when image info came back non-null, so a success without
            // image info still counts as not loaded.
            if (((ImageInfo) imageInfo != null) && (this.imageView != null)) {
                this.imageView.setTag(R.id.tag_load_image_success, "load_iamge_success");
            }
        }

        @Override
        public final void onIntermediateImageFailed(String id, Throwable throwable) {
        }

        @Override
        public final void onIntermediateImageSet(String id, Object imageInfo) {
        }

        @Override
        public final void onRelease(String id) {
        }

        @Override
        public final void onSubmit(String id, Object callerContext) {
        }

        public DraweeImageListener(SimpleDraweeView imageView) {
            this.imageView = imageView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver field is nulled after it is unregistered, so a second call cannot
        // unregister it again.
        if ((mActivity != null) && (this.playerReceiver != null)) {
            mActivity.unregisterReceiver(this.playerReceiver);
            this.playerReceiver = null;
        }
        // Pending requests and both ads are cleared after super.onDestroy.
        this.releaseRequests();
        this.removeBannerAd();
        this.removeShortcutAd();
    }

    /**
     * Cancels the first-page request, the next-page request and the presenter's ring-list load,
     * whichever of them exist.
     */
    private void releaseRequests() {
        if (this.refreshRequest != null) {
            this.refreshRequest.cancel();
        }

        if (this.loadMoreRequest != null) {
            this.loadMoreRequest.cancel();
        }

        if (this.presenter != null) {
            this.presenter.cancel();
        }
    }

    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // DIY status changes and member state changes both re-check the two ads. Settings
            // changes do the same through their own branch, and the jump action opens the square
            // tab with the current location.
            if (!KuRingManagerService.diyStatusAction.equals(s) && !"mv_member_state_changed".equals(s)) {
                if (SettingsActivity.settingsChangedAction.equals(s)) {
                    updateBannerAd();
                    updateShortcutAd();
                    return;
                }
                // Opens the square tab on the host home activity. Any other action is ignored.
                if ("action_jump_mv".equals(s)) {
                    ((HomeTabFragmentActivity) getActivity()).openSquareWithKeyword(mLoc);
                    return;
                }
            } else {
                updateBannerAd();
                updateShortcutAd();
            }
        }
    };

    // 根据banner数量更新底部小圆点
    private void showBanner(ArrayList<Colres> bannerList) {
        // Updates the dot row under the banner to match the banner count. The ad counts as one
        // more page, and the count is capped at ten dots. For example, three banners plus the ad
        // give four dots, and twelve banners give ten dots. A null or empty list leaves the dots
        // untouched.
        if ((bannerList == null) || (bannerList.isEmpty())) {
            return;
        }
        int count;
        if (this.isBannerAdShown) {
            count = bannerList.size() + 1;
        } else {
            count = bannerList.size();
        }
        // One page or none needs no indicator, so the dots are hidden and the dot views dropped.
        if (count <= 1) {
            this.bannerDots.setVisibility(View.GONE);
            if (dotViews != null) {
                this.bannerDots.removeAllViews();
                this.dotViews = null;
            }
            return;
        }
        int j2 = count;
        if (j2 > 10) {
            j2 = 10;
        }
        bannerDots.setVisibility(View.VISIBLE);
        // Dots are rebuilt only when their number changes, and the highlight then returns to the
        // first dot. With an unchanged count, the existing highlight stays in place.
        if (dotViews == null || dotViews.length != j2) {
            bannerDots.removeAllViews();
            dotViews = new ImageView[j2];
            bannerDotIndex = 0;
            // Each dot is 6 dp square with 3 dp margin on each side, so dots sit 6 dp apart.
            int k2 = DensityUtils.dp2px(6.0F, MyApplication.getInstance());
            int l2 = 0;
            while (l2 < j2) {
                ImageView img = new ImageView(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(k2, k2);
                params.setMargins(k2 / 2, 0, k2 / 2, 0);
                img.setLayoutParams(params);
                dotViews[l2] = img;
                bannerDots.addView(img);
                if (l2 == 0) {
                    ViewUtils.setBackground(dotViews[l2], selectedDotDrawable);
                } else {
                    ViewUtils.setBackground(dotViews[l2], normalDotDrawable);
                }
                l2 += 1;
            }
        }
    }

    @Override
    protected void requestOrLoadData() {
        // refreshLayout is null until createView has run, and onRefreshBegin needs it.
        if (refreshLayout == null) {
            return;
        }

        isDataRequested = true;
        // Calls onRefreshBegin on the UI thread with a null frame. This starts a refresh without
        // the pull animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefreshBegin(null);
            }
        });
    }

    // 当前用户是否与上次请求数据时的用户相同
    private boolean isSameUser() {
        // Compares the current account id with the id saved at the last load. Two empty ids count
        // as the same user. Any mismatch sets needRefreshHome, which makes onRefreshBegin send an
        // empty version so the server returns full data. For example, a last id of "" and a
        // logged-in user give false.
        boolean result = false;
        String userId = AppSession.getInstance().getAccountInfo().getUserId();
        if (StringUtils.isNotEmpty(userId)) {
            result = userId.equals(lastUserId);
            if (!result)
                MyApplication.getInstance().needRefreshHome = true;
        } else {
            if (StringUtils.isNotEmpty(lastUserId))
                result = false;
            else
                result = true;
            if (!result)
                MyApplication.getInstance().needRefreshHome = true;
        }
        return result;
    }

    private void saveUserId() {
        // A user id is recorded only once a load has been requested, so onPageStart does not
        // compare against a user who was never shown data.
        if (isDataRequested) {
            lastUserId = AppSession.getInstance().getAccountInfo().getUserId();
        }

        // The presenter's ring-list load is also cancelled when the page pauses or ends.
        if (presenter != null)
            presenter.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaving a ring detail page clears canPlayNextFlag, so resuming allows automatic
        // next-play again.
        this.canPlayNextFlag = true;
        this.checkPlayerStop();
    }

    private void checkPlayerStop() {
        PlayerService playerService = getPlayer();

        // With no player service or a player that is not ready, the list is redrawn as stopped.
        if (playerService == null || !MemberHelper.isPlayerReady()) {
            onPlayerStop();
            return;
        }

        if (this.playerController != null && this.currentColres != null && this.currentColres.wks != null) {
            PlayableItem item = playerService.currentItem;
            // The fragment counts as playing only if the controller still uses this column's works
            // list and the player's current item is the same object this fragment started.
            // Otherwise the list is redrawn as stopped.
            if ((this.playerController.playList != this.currentColres.wks) || (mCurPlayItem == null) || (item == null) || (mCurPlayItem != item)) {
                onPlayerStop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The user id is saved on pause, so onPageStart can notice a login or logout done
        // elsewhere.
        saveUserId();
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        isPageVisible = true;
        // Auto-flipping of the banner starts five seconds after the page becomes visible.
        this.mHandler.sendEmptyMessageDelayed(AUTO_SCROLL_BANNER, 5000L);

        // 已经初始化数据，需要验证用户是否更改了
        if (firstPageResult != null && !firstPageResult.isEmpty()) {
            // When data is already shown, it is fetched again only if the user changed since the
            // last load. With no data yet, a refresh always runs.
            if (isDataRequested && !isSameUser()) {
                scrollToTopAndRefresh();
                recyclerScrollOffset = 0;
            }
        } else {
            scrollToTopAndRefresh();
        }

        // Play indicators are checked again in case playback changed while the page was hidden.
        checkPlayerStop();
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        isPageVisible = false;

        // The carousel stops while the page is hidden and is restarted by the delayed message from
        // onPageStart.
        if ((bannerFlipper != null) && (bannerFlipper.isFlipping)) {
            bannerFlipper.stopFlipping();
        }

        // Cancelling the requests may leave a half-finished load. refreshComplete below ends any
        // pull animation still running.
        releaseRequests();

        if (this.refreshLayout != null) {
            this.refreshLayout.refreshComplete();
        }

        if (this.adapter != null) {
            // Forces the adapter's batchState to 2 when the page ends. onRingListLoaded compares
            // batchState with 1 when a batch arrives.
            this.adapter.batchState = 2;
        }
        // Saves the user id and cancels the presenter, as on pause.
        saveUserId();
    }

    @Override
    protected void onViewVisibleChanged(boolean visible) {
        super.onViewVisibleChanged(visible);
        if (visible) {
            onPageStart();
            return;
        }
        onPageEnd();
    }

    @Override
    public void onVolleyResponse(BaseResult baseResult, int requestType, boolean isError, ServerInfo serverInfo) {
        // Responses that arrive after the activity has started finishing are dropped.
        if ((this.mActivity == null) || (this.mActivity.isFinishing())) {
            return;
        }
        stopTimer(requestType);

        switch (requestType) {
            case 303: {
                FirstPageResResult result2 = (FirstPageResResult) baseResult;
                // The success bit is set even for a failed response. The failure branch returns
                // before refreshContent runs, so the bit only takes effect on a later successful
                // build.
                this.loadState |= LOAD_STATE_SUCCESS;
                // Counts as failure: a transport error, a null or failed result, or an empty
                // result flagged as server data not updated. In that case the held result stays
                // shown, and the empty view appears only when nothing is held.
                if ((isError) || (result2 == null) || (result2.requestFailed()) || ((result2.isEmpty()) && (result2.isServerDataNotUpdate()))) {
                    this.refreshLayout.refreshComplete();
                    if ((firstPageResult == null) || (firstPageResult.isEmpty())) {
                        // The empty view shows the network-failure text when there was no result
                        // or the request failed. Otherwise it shows the no-resource text.
                        showEmptyView(true, result2 == null || result2.requestFailed());
                        EventStatUtils.onRefreshEmpty(getContext(), getClass().getSimpleName());
                    } else {
                        EventStatUtils.onRefreshFailed(getContext(), getClass().getSimpleName());
                    }

                    // Failure stat with result flag "0" and the server's description and code when
                    // a result exists.
                    analyseServerStat(mLoc, "", "", "19",
                            "0", result2 != null ? result2.getReturnDesc() : null,
                            result2 != null ? result2.getReturnCode() : null, serverInfo, 0, null);
                    return;
                }
                this.recyclerView.a();

                // The held result is replaced by the filtered copy, so a refresh discards pages
                // merged earlier by load-more.
                this.firstPageResult = result2.filterResult(new ColresTypeFilter());
                refreshContent();

                FirstPageResResult result;
                if ((result = this.firstPageResult) != null) {
                    // The fresh result is written to the cache helper under a fixed key.
                    CacheForEverHelper.putWithMemory("key_query_first_page_result", result, -1, false);
                }

                analyseServerStat(mLoc, "", "", "19",
                        "1", "", null, serverInfo, 0, null);
                return;
            }
            // Next-page response. Failures do not change the held data. They only end the list's
            // loading state in one of three ways.
            case 305: {
                FirstPageResResult result = (FirstPageResResult) baseResult;
                if ((isError) || (result == null) || (result.requestFailed()) || (result.isEmpty())) {
                    EventStatUtils.onLoadMoreFailed(getContext(), getClass().getSimpleName());
                    // A server-side failure shows the server's message to the user.
                    if ((result != null) && (result.requestFailed())) {
                        toast(result.getReturnDesc());
                        this.recyclerView.a(0);
                        return;
                    }

                    if ((result != null) && (result.isEmpty())) {
                        // An empty page sets hasMore to "0", so onLoadMore stops asking for
                        // further pages.
                        this.firstPageResult.setHasMore("0");
                        this.recyclerView.b();
                        return;
                    }

                    this.recyclerView.a(-1);
                    return;
                }

                ColresTypeFilter filter = new ColresTypeFilter();
                // The page filter's recmEnabled is set only when the held result has no
                // recommended-ring column yet.
                filter.recmEnabled = (this.firstPageResult.getRecmRingColres() == null);
                this.firstPageResult.merge(result.filterResult(filter));
                // The adapter was built over firstPageResult.mColres, so it is refreshed after the
                // merge.
                this.adapter.refresh();

                // After a merge, the list's loading state follows the merged result's hasMore.
                if (this.firstPageResult.hasMore()) {
                    this.recyclerView.a(1);
                    return;
                }
                this.recyclerView.b();
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void onClickNotificationPlay() {
        // Replays the current ring with a null column. The controller check matters because
        // onPlayRing can only reuse an existing controller when the column is null.
        if (this.mCurPlayRingResItem != null && this.playerController != null) {
            onPlayRing(null, this.mCurPlayCategory, this.mCurPlayIndex, this.mCurPlayRingResItem);
        }
    }

    /**
     * Adds the ring item to the base play-detail data. onActivityResult casts mCurPlayDetailData
     * back to this type to restore the playing position after a detail page closes.
     */
    private final class CurPlayDetailData extends BaseBLIVFragment.PlayDetailData {
        public RingResItem ringResItem;

        public CurPlayDetailData(int category, int index, RingPlayAtNotificationManager.NotificationPlayItem notificationItem, RingResItem ringResItem) {
            super(category, index, null, notificationItem);
            this.ringResItem = ringResItem;
        }
    }

    // 刷新首页Recycler Adapter
    private void refreshContent() {
        // Builds the screen only after both halves of a refresh have arrived. It ends the pull
        // animation, creates a new adapter and divider, and fills the banner, the shortcuts and
        // the header. Then it resets loadState and re-checks both ads.
        if ((this.mActivity == null) || (this.mActivity.isFinishing())) {
            return;
        }
        // If either bit is missing, the other response has not arrived yet. That response calls
        // this method again when it comes.
        if (((this.loadState & LOAD_STATE_PART) != LOAD_STATE_PART) || ((this.loadState & LOAD_STATE_SUCCESS) != LOAD_STATE_SUCCESS)) {
            return;
        }
        this.refreshLayout.refreshComplete();

        if (this.firstPageResult == null) {
            showEmptyView(true, false);
        } else {
            // The recommended-ring list is merged into the result before the adapter is built, so
            // its column is part of mColres.
            this.firstPageResult.addRecmRingList(this.recmRingList);

            // A new adapter on every build drops any earlier selection, download mode and play
            // position held by the old one.
            this.adapter = new RecommendTabAdapterV6(this.mActivity, this.firstPageResult.mColres, this);
            adapter.itemListener = this;

            // The old divider is removed first so dividers do not stack up across refreshes.
            if (this.itemDecoration != null)
                this.recyclerView.removeItemDecoration(this.itemDecoration);
            FlexibleDividerDecoration.Builder decoration = new HorizontalDividerItemDecoration.Builder(this.mActivity);
            // The adapter decides which rows get a divider.
            decoration.visibilityProvider = this.adapter;
            this.itemDecoration = ((HorizontalDividerItemDecoration.Builder) decoration).build();
            this.recyclerView.addItemDecoration(this.itemDecoration);
            this.recyclerView.setAdapter(this.adapter);

            ArrayList<Colres> bannerColres = this.firstPageResult.getBannerChildColresList();
            Colres headerColres = this.firstPageResult.getHeaderShortcutColres();

            // The banner header is added when either banners or shortcuts exist. It is taken out
            // when neither exists.
            if ((bannerColres != null && !bannerColres.isEmpty()) || (headerColres != null && !headerColres.isEmpty())) {
                if (bannerColres != null) {
                    this.bannerLayout.setVisibility(View.VISIBLE);
                    // Target child count is the banner count plus one when an ad page is shown.
                    // For example, three banners with an ad give four children.
                    int index = bannerColres.size();
                    if (this.isBannerAdShown) {
                        index += 1;
                    }

                    int childcount = this.bannerFlipper.getChildCount();
                    LogUtil.log("bannar1", "childcount = " + bannerFlipper.getChildCount());
                    // Extra children are removed from the target index onward. For example, six
                    // children and a target of four remove index 4 twice.
                    if (childcount > index) {
                        for (int i = childcount - 1; i >= index; i--) {
                            this.bannerFlipper.removeViewAt(index);
                        }
                    } else if (childcount < index) {
                        // Missing children are added as blank image views and filled by the loop
                        // below.
                        for (int i = childcount; i < index; i++) {
                            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.simple_drawee_view, null);
                            ViewUtils.setBackground(imageView, null);
                            this.bannerFlipper.addView(imageView);
                        }
                    }
                    childcount = this.bannerFlipper.getChildCount();

                    LogUtil.log("bannar2", "childcount = " + bannerFlipper.getChildCount());
                    // Each child except the ad slot gets its banner image. Children after the ad
                    // map to banner i - 1. For example, with the ad at 1 and four children, child
                    // 0 shows banner 0, child 2 shows banner 1 and child 3 shows banner 2.
                    for (int i = 0; i < childcount; i++) {
                        if (!this.isBannerAdShown || i != this.bannerAdIndex) {
                            // The column is tagged on the child so onFlipperItemClick and
                            // onFlipperChanged can read it back.
                            Colres colres = bannerColres.get((!this.isBannerAdShown) || (this.bannerAdIndex <= 0) || (i <= this.bannerAdIndex) ? i : i - 1);
                            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) this.bannerFlipper.getChildAt(i);
                            simpleDraweeView.setTag(R.id.banner_colres_tag, colres);
                            ImageLoader.display(simpleDraweeView, colres.fimg);
                        }
                    }
                    // Pages change every 5000 ms once flipping has started.
                    this.bannerFlipper.setFlipInterval(5000);
                    this.showBanner(bannerColres);

                    // Auto-flip is scheduled only when there is more than one banner to rotate
                    // through.
                    if (bannerColres.size() > 1) {
                        this.mHandler.sendEmptyMessageDelayed(AUTO_SCROLL_BANNER, 5000L);
                    }
                    this.showShortcuts(headerColres);
                } else {
                    // With no banner list, only the shortcut row can fill the header.
                    this.bannerLayout.setVisibility(View.GONE);
                    this.showShortcuts(headerColres);
                }

                // 判断是否已添加banner view
                boolean flag = false;
                // flag records whether bannerView is already in recyclerView.c, and only then is
                // recyclerView.a skipped. Repeated refreshes therefore keep a single banner
                // header.
                if ((this.bannerView != null) && (this.recyclerView.c.contains(this.bannerView))) {
                    flag = true;
                }

                if (!flag) {
                    this.recyclerView.a(this.bannerView);
                }

            } else if (this.firstPageResult.isEmpty()) {
                // With nothing to show at all, the header is taken out and the no-resource empty
                // view appears.
                this.recyclerView.b(this.bannerView);
                showEmptyView(true, false);
            } else {
                this.recyclerView.b(this.bannerView);
            }
            // The reset makes the next refresh wait for both the ring list and the first page
            // again.
            this.loadState = LOAD_STATE_NONE;
        }

        // Ads are re-checked even when firstPageResult is null, so an ad that is showing can still
        // be removed.
        updateBannerAd();
        updateShortcutAd();
    }

    // 广告
    private SplashAdLoader bannerAd;
    private boolean isBannerAdShown;
    /**
     * Two-step ad state. The first update moves from -1 to 1 without showing anything, and only a
     * later update inserts the ad. removeBannerAd puts this back to -1.
     */
    private int bannerAdState = -1;
    /**
     * Flipper child index of the ad page, or -1 when none has been placed.
     */
    private int bannerAdIndex = -1;

    private AdListener bannerAdListener = new AdListener() {
    };

    private void updateBannerAd() {
        // Inserts the banner ad into the flipper or removes it. On the first update after a reset
        // it only arms the state. From the second update, it places the ad when a view and banners
        // exist. When ads are disabled or no loader exists, any ad shown is removed.
        try {
            if (bannerAd == null) {
                bannerAd = AdManager.getAdLoader();
            }

            if (bannerAd != null && !OptNodeCache.getInstance().isAdDisabled()) {
                // For example, after a reset the first call sets the state to 1 and returns, and
                // the next call reaches the insert branch.
                if (bannerAdState != 1 && !isBannerAdShown) {
                    bannerAdState = 1;
                } else {
                    isShortcutAdShown = false;
                    // Insertion needs an ad view, a result with banners, a flipper that already
                    // has children, and no ad already shown.
                    if ((bannerAdView != null) && (firstPageResult != null) && (bannerFlipper != null)
                            && (bannerFlipper.getChildCount() > 0) && !isBannerAdShown
                            && (firstPageResult.getBannerChildColresList() != null)
                            && !firstPageResult.getBannerChildColresList().isEmpty()) {
                        // The ad always goes at index 1, after the first banner. refreshContent's
                        // child-to-banner mapping relies on this position.
                        bannerAdIndex = 1;
                        bannerFlipper.addView(bannerAdView, bannerAdIndex);
                        LogUtil.log("bannar", "childcount = " + bannerFlipper.getChildCount());
                        isBannerAdShown = true;

                        // Dots are recounted with the ad included.
                        showBanner(firstPageResult.getBannerChildColresList());

                        // Pending flips are dropped and the five-second timer starts again, so the
                        // new page layout flips on a full interval.
                        mHandler.removeMessages(AUTO_SCROLL_BANNER);
                        mHandler.sendEmptyMessageDelayed(AUTO_SCROLL_BANNER, 5000L);
                    }
                }
            } else if (isBannerAdShown) {
                // 隐藏banner广告
                removeBannerAd();
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException while placing the ad removes the ad instead of passing
            // the exception on.
            removeBannerAd();
        }
    }

    private void removeBannerAd() {
        // The flag is cleared first, so showBanner below counts dots without the ad.
        isBannerAdShown = false;
        // The ad page is removed only when its index is inside the flipper's current child range.
        if ((bannerFlipper != null) && (bannerAdIndex >= 0) && (bannerAdIndex < bannerFlipper.getChildCount())) {
            bannerFlipper.removeViewAt(bannerAdIndex);
            showBanner(firstPageResult.getBannerChildColresList());
            mHandler.removeMessages(AUTO_SCROLL_BANNER);
            mHandler.sendEmptyMessageDelayed(AUTO_SCROLL_BANNER, 5000L);
        }
        // Resets the two-step state, so the next updateBannerAd only arms it again.
        bannerAdState = -1;
    }

    private int shortcutAdIndex = -1;
    /**
     * Same two-step meaning as bannerAdState, for the ad placed inside the list.
     */
    private int shortcutAdState = -1;
    private AdListener shortcutAdListener = new AdListener() {
    };

    private void updateShortcutAd() {
        // Places the in-list ad through the adapter, using the same two-step state as the banner
        // ad. The ad's position depends on whether banners and shortcuts exist. When ads are
        // disabled or no loader exists, any placed ad is removed.
        try {
            if (shortcutAd == null) {
                shortcutAd = AdManager.getAdLoader();
            }

            if (shortcutAd != null && !OptNodeCache.getInstance().isAdDisabled()) {
                if (shortcutAdState != 1 && !isShortcutAdShown) {
                    shortcutAdState = 1;
                } else {
                    isShortcutAdShown = false;
                    if ((shortcutAdView != null) && (firstPageResult != null) && (adapter != null) && (!isShortcutAdShown)) {
                        ArrayList<Colres> listColres = this.firstPageResult.getBannerChildColresList();
                        Colres hotColres = this.firstPageResult.getHeaderShortcutColres();
                        ArrayList<Colres> colresList = this.firstPageResult.mColres;

                        // 根据banner和快捷入口是否存在决定广告在列表中的位置
                        if (CollectionUtils.isNotEmpty(listColres) && (hotColres != null) && (!hotColres.isEmpty())) {
                            // With both banners and shortcuts, the ad goes after the second
                            // column, or at the end of a shorter list. For example, five columns
                            // give position 2 and one column gives position 1.
                            if (CollectionUtils.isNotEmpty(colresList) && colresList.size() >= 2)
                                shortcutAdIndex = 2;
                            else if (colresList == null)
                                shortcutAdIndex = 0;
                            else
                                shortcutAdIndex = colresList.size();
                        } else if (CollectionUtils.isNotEmpty(listColres) && ((hotColres == null) || (hotColres.isEmpty()))) {
                            // With banners but no shortcuts, the ad goes at position 4, or at the
                            // end when there are fewer columns. For example, three columns give
                            // position 3.
                            if (CollectionUtils.isNotEmpty(colresList) && colresList.size() >= 4)
                                shortcutAdIndex = 4;
                            else if (colresList == null)
                                shortcutAdIndex = -1;
                            else
                                shortcutAdIndex = colresList.size();
                        } else if (CollectionUtils.isNotEmpty(colresList) && colresList.size() >= 3) {
                            // With no banners, at least three columns give position 4. Fewer
                            // columns put the ad at the end of the list.
                            shortcutAdIndex = 4;
                        } else if (colresList == null) {
                            shortcutAdIndex = 0;
                        } else {
                            shortcutAdIndex = colresList.size();
                        }

                        // The adapter draws the ad view at adPosition on the next refresh.
                        adapter.adView = shortcutAdView;
                        adapter.adPosition = shortcutAdIndex;
                        new VipExpandHelper();
                        adapter.adExtra = null;
                        adapter.refresh();
                        isShortcutAdShown = true;
                    }
                }
            } else if (isShortcutAdShown) {
                removeShortcutAd();
            }
        } catch (IllegalArgumentException e) {
            // 隐藏shortcut广告
            removeShortcutAd();
        }
    }

    /**
     * Takes the ad out of the adapter with position -1, refreshes, and resets the two-step state.
     */
    private void removeShortcutAd() {
        isShortcutAdShown = false;
        if (adapter != null) {
            adapter.adView = null;
            adapter.adPosition = -1;
            adapter.adExtra = null;
            adapter.refresh();
        }
        shortcutAdState = -1;
    }

    /**
     * Message ids for handleMessage. They are distinct from AUTO_SCROLL_BANNER so each can be
     * removed on its own.
     */
    protected static final int scrollToTop = 100003;
    protected static final int re_square = 100004;

    private static final int SCROLL_TO_PLAY_ITEM = 100002;

    /**
     * Scrolls so the playing ring's row ends at the player bar's top edge, stored in playerTopY.
     * The column's adapter position is the play category plus the header count. Inside that
     * column's view, the ring is child playindex + 1.
     */
    private void scrollToPlayingRingItem() {
        int playcategory = this.mCurPlayCategory;
        int playindex = this.mCurPlayIndex;

        int findFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        View view = null;
        int position = playcategory + this.recyclerView.getHeadersCount();

        // Only columns at or below the first visible position are looked up. A column above the
        // screen leaves view as null and no scroll happens.
        if (findFirstVisibleItemPosition <= position) {
            view = layoutManager.getChildAt(position - findFirstVisibleItemPosition);
        }

        // Skips the scroll when the column view holds too few children for that index.
        if ((view instanceof ViewGroup) && (playindex + 1 < ((ViewGroup) view).getChildCount())) {
            View view2 = ((ViewGroup) view).getChildAt(playindex + 1);

            int[] array = new int[2];
            view2.getLocationInWindow(array);
            int subHeight = view2.getHeight();
            final int playPosY = MyApplication.getInstance().playerTopY;
            // Pixels by which the item's bottom sits below the player top. For example, a top of
            // 1500, a height of 120 and a player top of 1400 give 220, which scrolls the list up
            // by 220.
            subHeight = subHeight + array[1] - playPosY;
            if (subHeight > 0)
                recyclerView.smoothScrollBy(0, subHeight);

            LogUtil.log("PlayerController2", "scrollToPlayPosition: sub height:" + subHeight);
        }
    }

    private void cancelPendingDownload() {
        // Cancels the download tracked in currentDownloadItem. Callers that start a new download
        // call this before replacing the field.
        if (currentDownloadItem != null) {
            DownloadManager.getInstance().cancel(currentDownloadItem);
        }
    }

    @Override
    public final void onPlayRing(Colres colres, int category, int position, RingResItem itemData) {
        // A null ring is ignored before any field changes.
        if (itemData == null)
            return;

        if (StringUtils.isEmpty(itemData.getAudioUrl())) {
            toast("");
        }

        // The column is remembered for stats and for checkPlayerStop's playlist comparison.
        currentColres = colres;

        // The controller is created on the first play with this column's works. Later it is
        // re-pointed only when a different list object is played.
        if (this.playerController == null) {
            this.playerController = PlayerController2.create(colres.wks, this);
        } else if ((colres != null) && (colres.wks != null) && (colres.wks != this.playerController.playList)) {
            this.playerController.setPlayList(colres.wks, this);
        }

        // A new play is waiting for its listen-duration stat, which onPlayerStopped sends once.
        listenStatReported = false;
        // A return of 0 from play counts as a started play and is reported with operation "3".
        if (0 == this.playerController.play(category, position)) {
            this.analyseRingOptStat(itemData, "3", position);
        } else if ((colres != null) && (colres.type.equalsIgnoreCase(""))) {
            this.mCurPlayRingResItem = itemData;
        }
    }

    @Override
    public final void onSetColorRing(Colres colres, int i, RingResItem itemData) {
        if (itemData == null)
            return;

        // The column is saved first because getSetColorringStatInfo builds its location from
        // currentColres.
        currentColres = colres;
        setColorRing(itemData, false, i);
    }

    @Override
    public final void onRingItemClick(Colres colres, int category, int position, RingResItem itemData) {
        // Tapping a ring cancels any pending download, because the selection it belonged to
        // changes.
        this.currentColres = colres;
        this.cancelPendingDownload();

        int currentCategory = this.adapter.selectedCategory;
        int currentindex = this.adapter.selectedIndex;

        // Tapping the selected ring again clears the selection. Tapping another ring selects it.
        // In both cases mode and download progress are reset.
        if ((currentCategory == category) && (currentindex == position)) {
            this.adapter.setMode(0);
            this.adapter.setSelectedPosition(-1, -1);
            this.adapter.setDownloadProgress(0, 0);
            this.adapter.refresh();
        } else {
            this.adapter.setMode(0);
            this.adapter.setSelectedPosition(category, position);
            this.adapter.setDownloadProgress(0, 0);
            this.adapter.refresh();

            // Selecting a ring that cannot be set locally or as a colour ring shows the
            // invalid-ring tip.
            if (!itemData.isCanSetLocal()) {
                RecommendHelper.getInstance();
                if (!RecommendHelper.canSetColorRing(itemData)) {
                    toast(MyApplication.getInstance().getConfig().mInvalidRingTip);
                }
            }
        }

        DownloadManager.getInstance();
        // The current download item is read as a provider to find its files on disk.
        DownloadItemProvider provider = this.currentDownloadItem;

        if (provider != null) {
            List<DownloadItem> itemList = provider.getDownloadItemList();
            if ((itemList == null) || (itemList.isEmpty())) {
                return;
            }
            // Deletes the first leftover partial file found for the current download and stops
            // there. For example, a file path ending in a.mp3 is checked as a.mp3.temp.
            for (DownloadItem downloadItem : itemList) {
                if (downloadItem != null) {
                    String str = downloadItem.getFilePath() + ".temp";

                    File tempFile = new File(str);
                    if ((tempFile.exists()) && (tempFile.isFile())) {
                        tempFile.delete();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onSetLocalRing(Colres colres, int category, RingResItem itemData, RingItemDownloadListener listener) {
        this.currentColres = colres;
        // false makes the finished download open the set-local-ring dialog instead of only saving
        // the file.
        this.isPendingSetRingtone = false;
        // The previous download is cancelled before currentDownloadItem is replaced, because
        // cancelPendingDownload reads that field.
        this.cancelPendingDownload();
        this.currentDownloadItem = itemData;

        DownloadManager.getInstance().download(itemData, this, listener);

        this.analyseRingOptStat(this.currentDownloadItem, "101", category);
    }

    @Override
    public final void onDownloadRing(Colres colres, int category, RingResItem itemData, RingItemDownloadListener listener) {
        this.currentColres = colres;
        // true makes the finished download only save the file and show the success toast, with
        // stat "111".
        this.isPendingSetRingtone = true;
        this.cancelPendingDownload();
        this.currentDownloadItem = itemData;

        DownloadManager.getInstance().download(itemData, this, listener);

        this.analyseRingOptStat(this.currentDownloadItem, "110", category);
    }

    @Override
    public final void onShareRing(Colres colres, int category, RingResItem ringResItem) {
        this.currentColres = colres;
        if (ringResItem == null) {
            return;
        }

        // Stat location is mLoc followed by "|" and the column name, or mLoc alone when there is
        // no column.
        String mloc = colres != null ? mLoc + "|" + colres.name : mLoc;
        StatInfo statInfo = new StatInfo(mloc, this.mLocId, this.mLocName, this.mLocType, ringResItem.getId(), NewStat.OBJTYPE_RING, category);
        RingResExt ext = new RingResExt();
        ext.ringname = ringResItem.getTitle();
        ext.audiourl = ringResItem.getAudioUrl();
        statInfo.ext = ext;
        shareRingItem(ringResItem, statInfo, null);
    }

    @Override
    protected StatInfo getSetColorringStatInfo(String colresName, String colresId, String name) {
        // Builds the stat from currentColres and mSetColoRingInfo. The ring fields are added only
        // when ring info is present.
        String mloc = currentColres != null ? mLoc + "|" + currentColres.name : mLoc;
        String tempid = this.mSetColoRingInfo != null ? this.mSetColoRingInfo.getId() : null;

        StatInfo statInfo = new StatInfo(mloc, this.mLocId, this.mLocName, this.mLocType, tempid, NewStat.OBJTYPE_RING, 0);
        if (this.mSetColoRingInfo != null) {
            RingResExt ext = new RingResExt();
            ext.ringname = this.mSetColoRingInfo.getTitle();
            ext.audiourl = this.mSetColoRingInfo.getAudioUrl();
            ext.singername = this.mSetColoRingInfo.mSinger;
            statInfo.ext = ext;
        }
        return statInfo;
    }

    @Override
    protected void analyseRingOptStat(RingResItem ringResItem, String tr, int index) {
        if (ringResItem == null) {
            return;
        }

        String mloc = currentColres != null ? mLoc + "|" + currentColres.name : mLoc;

        RingResExt ext = new RingResExt();
        ext.ringname = ringResItem.getTitle();
        ext.audiourl = ringResItem.getAudioUrl();
        ext.singername = ringResItem.mSinger;
        ext.desc = ringResItem.mRingResDesc;
        RecommendHelper.getInstance();
        // Can-set-colour-ring is sent as "1" or "0", based on RecommendHelper's check.
        ext.cansetcolorring = (RecommendHelper.canSetColorRing(ringResItem) ? "1" : "0");
        ext.cansetlocal = ringResItem.mSetLocal;
        ext.canshare = ringResItem.mCanShare;
        StatHelper.getInstance().analyseUserOpt(mloc, this.mLocId, this.mLocName, this.mLocType, ringResItem.getId(),
                NewStat.OBJTYPE_RING, tr, index, ext);
    }

    @Override
    public void onClick(View view) {
        // Set when the click was on a shortcut slot, so the empty-view retry below is skipped.
        boolean shouldntscrollTop = false;
        int id = view.getId();
        // The clicked id's position in rankLabelLayoutIds is the shortcut index. Nothing happens
        // when no result is held.
        for (int i = 0; i < rankLabelLayoutIds.length; i++) {
            if (id == rankLabelLayoutIds[i]) {
                if (firstPageResult != null) {
                    Colres colres = firstPageResult.getShortcutColres(i);
                    // The stat is sent only when a column exists at that index. gotoShortcutDetail
                    // is still called and returns early on null.
                    if (colres != null) {
                        analyseUserOptStat(mLoc + "", colres.id, NewStat.OBJTYPE_OLD_SHORTCUT, "61", i, null);
                    }
                    gotoShortcutDetail(colres, mLoc + "");
                    shouldntscrollTop = true;
                }
                break;
            }
        }

        // A click on the empty view retries the load.
        if (!shouldntscrollTop) {
            switch (view.getId()) {
                case R.id.empty_layout:
                    scrollToTopAndRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    private void scrollToTopAndRefresh() {
        if (this.refreshLayout == null) {
            return;
        }
        // The scroll and auto-refresh run 100 ms later on the refresh layout's message queue, not
        // inside the current call.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                refreshLayout.autoRefresh();
            }
        }, 100L);
    }

    private class BannerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is SCROLL_STATE_IDLE. Any other state marks the shared view pool as
            // scrolling.
            if (newState == 0) {
                RecommendViewPool.getInstance();
                Activity activity = RecommendTabFragmentV6.this.mActivity;
            } else {
                RecommendViewPool.getInstance().isScrolling = true;
            }
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is positive when scrolling toward later items, so the total grows as the user
            // moves down the list.
            recyclerScrollOffset += dy;
            if (scrollListener != null) {
                RecommendScrollListener scrollListener = RecommendTabFragmentV6.this.scrollListener;
                int recyclerScrollOffset = RecommendTabFragmentV6.this.recyclerScrollOffset;
            }
        }
    }

    private void showEmptyView(boolean show, boolean networkError) {
        if (show) {
            // The stub is inflated on the first show only. The field is then nulled so it is never
            // inflated twice.
            if ((emptyView == null) && (emptyViewStub != null)) {
                emptyView = emptyViewStub.inflate();
                // Top padding keeps the empty view's content below the title bar.
                emptyView.setPadding(0, headerHeight, 0, 0);
                emptyTextView = (TextView) emptyView.findViewById(R.id.empty_image);
                // The whole empty view is clickable. onClick starts a new load when the clicked
                // view's id is empty_layout.
                emptyView.setOnClickListener(this);
                emptyViewStub = null;
            }

            // If the stub had already been used up and no view was kept, nothing can be shown.
            if ((emptyTextView == null) || (emptyView == null)) {
                return;
            }

            if (networkError)
                emptyTextView.setText(mActivity.getString(R.string.net_fail_tip));
            else {
                emptyTextView.setText(mActivity.getString(R.string.no_resource_try_click_again));
            }

            // The empty view and the list swap visibility, so only one of them is on screen.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
    }

    //======下拉刷新=====//
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when the list is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, this.recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Starts a refresh. Both parts of the load begin with cleared state, and refreshContent
        // runs once both have arrived.
        loadState = LOAD_STATE_NONE;
        // The held ring list is reused when it belongs to the same user, and only the first page
        // is requested again.
        if (recmRingList != null && isSameUser()) {
            loadState |= LOAD_STATE_PART;
        } else {
            presenter.loadRingList(0);
        }

        // flag is true when no first-page data is held, meaning a full load.
        boolean flag = true;
        if (firstPageResult == null || firstPageResult.isEmpty()) {
            flag = true;
        } else {
            flag = false;
        }

        String str = "";
        // An empty version asks for full data. Otherwise the held version is sent, and the server
        // may reply that nothing changed, which the 303 branch treats as keeping the held data.
        if (MyApplication.getInstance().needRefreshHome || flag) {
            str = "";
        } else {
            str = firstPageResult.version;
        }

        // Page 0 with the chosen version. Its response comes back to onVolleyResponse.
        FirstPageRequest request = new FirstPageRequest("1", 0, str, flag);
        refreshRequest = new QueryHelper(request, this).start(null);

        // The empty view is hidden as soon as a new load starts.
        showEmptyView(false, false);
    }

    //======加载更多=====//
    @Override
    public void onLoadMore() {
        // With no result or no further pages, the list is told loading is finished and no request
        // is sent.
        if ((firstPageResult == null) || (!firstPageResult.hasMore())) {
            recyclerView.b();
            return;
        }
        BasePageResult nextPageResult = firstPageResult;
        if ((nextPageResult == null) || (!nextPageResult.hasMore()))
            return;

        // Asks for the page after the last one held. For example, pageIndex 2 requests page 3.
        FirstPageRequest request = new FirstPageRequest("1", nextPageResult.getPageIndex() + 1, "", false);
        // Id 305 sends the response to the load-more branch of onVolleyResponse instead of the 303
        // refresh branch.
        request.setRequestId(305);
        this.loadMoreRequest = new QueryHelper(request, this).start(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result from request 102 with result code 1 means setting the contact's ringtone
        // failed, so a failure toast is shown.
        if (resultCode != Activity.RESULT_OK) {
            if ((requestCode == 102) && (resultCode == 1)) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL:
                // Nothing is synced unless the detail page reports that it played a ring.
                if ((data == null) || (!data.getBooleanExtra("detailplay", false)))
                    return;

                // 跟后台正在播放同步
                PlayState playState = getPlayer() == null ? null : getPlayer().mediaPlayer.getPlayState();
                // The player state and current item are read before the saved detail data is
                // applied.
                PlayableItem playItem = getPlayer() == null ? null : getPlayer().currentItem;

                if (this.mCurPlayDetailData != null) {
                    CurPlayDetailData detailData = (CurPlayDetailData) this.mCurPlayDetailData;

                    mCurNotificationRingItem = detailData.mPlayNotiItem;
                    // The play position changes only when the player's current item differs from
                    // what this fragment last saw.
                    if ((playItem != mCurPlayItem) || (mCurPlayItem == null)) {
                        mCurPlayIndex = detailData.mCurPlayIndex;
                        mCurPlayRingResItem = detailData.ringResItem;

                        // If the detail page is still playing the same notification item, the list
                        // adopts it as the current play.
                        if ((playState == PlayState.PLAYING) && (RingPlayAtNotificationManager.getInstance().isPlayingItem(mCurNotificationRingItem))) {
                            mCurPlayItem = playItem;
                            if (playerController != null) {
                                playerController.setCurrentItem(mCurPlayItem);
                            }

                            if (adapter != null) {
                                adapter.playingItem = playItem;
                                adapter.setPlayPosition(mCurPlayCategory, mCurPlayIndex);
                                // A category outside the adapter's range refreshes the whole list.
                                // Otherwise only that column's row changes, offset by the header
                                // count.
                                if ((mCurPlayCategory < 0) || (mCurPlayCategory >= adapter.getItemCount())) {
                                    adapter.refresh();
                                } else
                                    adapter.notifyItemChanged(mCurPlayCategory + recyclerView.getHeadersCount());
                            }
                        } else {
                            // If that ring is no longer playing, the list is redrawn as stopped.
                            checkPlayerStop();
                        }
                    }

                    // The notification manager's play item is set after either path.
                    RingPlayAtNotificationManager.getInstance().setPlayItem(mCurNotificationRingItem);
                }
                break;
            case 102:
                // A contact came back from the picker. The open ringtone dialog takes it,
                // refreshes and hides.
                if ((setRingtoneDialog != null) && (data != null)) {
                    Bundle bundle = data.getBundleExtra("extra_intent_name");
                    ContactInfo contactInfo = (ContactInfo) bundle.getSerializable("extra_bundle_name");
                    if (contactInfo != null) {
                        setRingtoneDialog.setContact(contactInfo);
                        setRingtoneDialog.refresh();
                        setRingtoneDialog.hide();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 查看铃音详情
    @Override
    public final void onRingDetail(Colres colres, int catago, RingResItem ringRes) {
        // Opens a ring's detail page with a stat for it. It also stores CurPlayDetailData so
        // onActivityResult can sync playback when the page closes.
        if (ringRes == null)
            return;

        // Automatic next-play stays off while the detail page is open. onResume turns it back on.
        this.canPlayNextFlag = false;

        // Without a column, the id and name sent to stats are empty strings.
        String str6 = null;
        String str7 = null;
        if (colres == null) {
            str6 = "";
        } else {
            str6 = colres.id;
        }

        if (colres == null) {
            str7 = "";
        } else {
            str7 = colres.name;
        }

        String str8 = mLoc + "|" + str7;
        StatInfo info = new StatInfo(str8, str6, str7, this.mLocType, ringRes.getId(), NewStat.OBJTYPE_RING, catago);
        gotoRingDetailActivity(ringRes, this.mCurPlayCategory, catago, true, "choice_ring", str6, str7, "16", info);

        RingPlayAtNotificationManager.NotificationPlayItem notificationItem = new RingPlayAtNotificationManager.NotificationPlayItem("home", ringRes.getId(), ringRes.getTitle(), ringRes.mSinger, ringRes);
        // Saves the current play category, the tapped ring's index, a notification item and the
        // ring itself.
        mCurPlayDetailData = new CurPlayDetailData(this.mCurPlayCategory, catago, notificationItem, ringRes);
    }

    @Override
    public final void onToggleDownload(RingResItem itemData, RingItemDownloadListener listener) {
        // Mode 1 is an active download, so this toggle cancels it and moves to mode 2. Any other
        // mode starts a download and moves to mode 1, which also blocks automatic next-play in
        // canPlayNext.
        if (this.adapter.mode == 1) {
            cancelPendingDownload();
            this.adapter.setMode(2);
            this.adapter.refresh();
        } else {
            this.currentDownloadItem = itemData;
            DownloadManager.getInstance().download(itemData, this, listener);
            this.adapter.setMode(1);
            this.adapter.refresh();
        }
    }

    /**
     * Opens the page for a column according to its type and returns whether it was handled.
     * gotoShortcutDetail opens its own detail page only when this returns false, and a null column
     * returns false.
     */
    protected final boolean handleColresClick(Colres colres, String loc) {
        if (colres == null)
            return false;

        String str = colres.type;
        boolean result = false;
        Intent intent;

        if ("".equalsIgnoreCase(str)) {
            RecommendClickHelper.openAdPage(this.mActivity, "", colres, loc);
            result = true;
        } else if ("".equalsIgnoreCase(str)) {
            // Without a target id nothing is opened, but the click still counts as handled.
            if (StringUtils.isEmpty(colres.targetid)) {
                return true;
            }

            intent = new Intent(this.mActivity, KuRingDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("kuring_res_id", colres.targetid);
            bundle.putString("kuring_res_type", "2");
            bundle.putString("", loc);
            intent.putExtra("key_item", bundle);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            result = true;
        } else if ((!"".equalsIgnoreCase(str)) && (!"".equalsIgnoreCase(str))) {
            if ("".equalsIgnoreCase(str)) {
                if (!StringUtils.isEmpty(colres.targetid)) {
                    // Copies the column's id, text, image and time fields into a RankTop for the
                    // rank detail page.
                    RankTop rankTop = new RankTop();
                    rankTop.id = colres.targetid;
                    rankTop.name = colres.name;
                    rankTop.desc = colres.desc;
                    rankTop.detimg = colres.detimg;
                    rankTop.starttime = colres.stime;
                    rankTop.endtime = colres.etime;
                    rankTop.updatetime = colres.updatetime;
                    intent = new Intent(this.mActivity, BaseFragmentActivity.class);
                    intent.putExtra("fragment_class_name", RankTopDetailFragment.class.getName());
                    intent.putExtra("key_page_name", "com.iflytek.ui.act.RankTopDetailActivity");
                    intent.putExtra("ranktop", rankTop);
                    intent.putExtra("from_pid", "14");
                    intent.putExtra("", loc);
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                }
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                if (StringUtils.isEmpty(colres.linkurl)) {
                    return true;
                }

                // A browse type of "1" opens the link in the in-app web activity. Any other value
                // hands the URL to UrlOpener.
                if ("1".equalsIgnoreCase(colres.linkbrowsetype)) {
                    intent = new Intent(this.mActivity, KuRingCordovaActivity.class);
                    intent.putExtra("title", colres.name);
                    intent.putExtra("link_url", colres.linkurl);

                    intent.putExtra("actid", colres.targetid);
                    intent.putExtra("sub_title", colres.name);
                    intent.putExtra("share_img_url", colres.simg);
                    intent.putExtra("", loc);

                    // Links whose URL contains "maila" also send an extra user-operation stat with
                    // code "501".
                    if ((colres.linkurl != null) && (colres.linkurl.contains("maila"))) {
                        StatHelper.getInstance().analyseUserOpt(loc + "", "", loc + "", "27",
                                "", "", "501", 0, null);
                    }
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    UrlOpener.openUrl(mActivity, colres.linkurl);
                }
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                RecommendClickHelper.openWebEntry(this.mActivity, "", colres);
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                // Shows the ring check dialog and records a click event for it.
                RingCheckupDialog.showDialog(this.mActivity, loc);
                EventStatUtils.onEvent(mActivity, "choice_ringcheck_click");
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                if (!StringUtils.isEmpty(colres.targetid)) {
                    intent = new Intent(this.mActivity, RingShowActDetailActivity.class);
                    RingShowAct act = new RingShowAct();
                    act.id = colres.targetid;
                    act.name = colres.name;
                    intent.putExtra("tag_act", act);
                    intent.putExtra("", loc);
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                }
                result = true;
            } else if ("".equalsIgnoreCase(str)) {
                showRegister(colres, loc);
                result = true;
            } else if ("".equals(str)) {
                intent = new Intent(this.mActivity, RecommendColorRingActivity.class);
                this.startActivity(intent, R.anim.fall_down, R.anim.fall_out);
                result = true;
            } else if ("".equals(str)) {
                intent = new Intent(this.mActivity, CreateWorkActivity.class);
                intent.putExtra("", loc);
                startActivity(intent);
                result = true;
            } else if ("".equals(str)) {
                showRegister(null, loc);
                result = true;
            } else if ("".equals(str)) {
                gotoShowSquare(colres, "首页|来电秀快捷方式");
                result = true;
            } else {
                // For any type not matched above, the result is the equality test itself.
                result = "".equals(str);
            }
        } else {
            RecommendClickHelper.openColumn(this.mActivity, loc, colres);
            result = true;
        }
        return result;
    }

    private void showRegister(Colres colres, String loc) {
        // Opens the daily register page. The column's link is added only when a column is given.
        // The activity starts straight from mActivity, with no transition animation.
        Intent intent = new Intent();
        intent.setClass(this.mActivity, DayRegisterActivity.class);
        intent.putExtra("requestmainurl", true);
        if (colres != null) {
            intent.putExtra("url", colres.linkurl);
        }
        intent.putExtra("", loc);
        this.mActivity.startActivity(intent);
    }

    @Override
    public final void onRingListLoaded(int requestCode, ArrayList<RingResItem> data, boolean hasMore) {
        // Request code 0 comes from the refresh in onRefreshBegin, and its data goes straight to
        // mergeRecmRingList.
        if (requestCode == 0) {
            mergeRecmRingList(data, hasMore);
            return;
        }

        // A batch from onChangeBatch is treated like a first load when no list is held yet.
        if ((recmRingList == null) || (recmRingList.isEmpty())) {
            mergeRecmRingList(data, hasMore);
        } else if ((data != null) && (!data.isEmpty())) {
            // Finds the first column whose type matches. If that column is the one playing,
            // playback stops and the play position is cleared, because the batch replaces its
            // rings.
            if (this.adapter != null) {
                int index = this.adapter.getItemCount();
                int finalindex = -1;
                for (int i = 0; i < index; i++) {
                    Colres colres = this.adapter.colresList.get(i);
                    if (colres != null)
                        if ("".equals(colres.type)) {
                            finalindex = i;
                            break;
                        }
                }

                boolean b = false;
                if (finalindex != -1) {
                    b = this.adapter.playCategory == finalindex;
                }

                if (b) {
                    RingPlayAtNotificationManager.getInstance().cancelNotification();
                    if (this.playerController != null)
                        this.playerController.stop();
                    this.adapter.setPlayPosition(-1, -1);
                    this.adapter.playingItem = null;
                }
            }
            // New rings are added to the held result for the adapter to show.
            if (this.firstPageResult != null) {
                this.firstPageResult.addRecmRingList(data);
            }

        } else if (hasMore) {
            // An empty batch with more pages available is treated as a network problem and shown
            // as a toast.
            toast(R.string.network_exception_retry_later);
        }

        if (this.adapter != null) {
            // batchState 1 is moved to 2 without a refresh. Any other value refreshes the list.
            boolean b2 = this.adapter.batchState == 1;
            if (b2) {
                this.adapter.batchState = 2;
            } else {
                this.adapter.refresh();
            }
        }
    }

    private void mergeRecmRingList(ArrayList<RingResItem> data, boolean hasMore) {
        // Marks the ring-list half of the load as done. For example, if the ring list arrives
        // first, refreshContent returns until the 303 response sets the other bit and calls it
        // again.
        loadState |= LOAD_STATE_PART;

        if (this.adapter != null) {
            this.adapter.batchState = 2;
        }
        // The list is stored only when it is final and non-empty. Otherwise the earlier list is
        // kept.
        if ((!hasMore) && (data != null) && (!data.isEmpty())) {
            this.recmRingList = data;
        } else if ((hasMore) && (this.firstPageResult != null) && (!this.firstPageResult.isEmpty()) && (this.recmRingList != null)) {
            this.recmRingList.isEmpty();
        }
        refreshContent();
    }

    //======栏目点击=====//
    @Override
    public final void onColumnClick(int category, Colres colres, boolean open) {
        // Ignored when there is no column or the caller did not ask to open it.
        if ((colres == null || !open)) {
            return;
        }
        // Stat location is mLoc followed by "|" and the column name. One branch below replaces it
        // before the stat is sent.
        String str = mLoc + "|" + colres.name;
        if (!"".equals(colres.type) && !"".equals(colres.type)) {
            if ("".equals(colres.type)) {
                gotoColumn(colres, str + "");
            } else if (!"".equals(colres.type) && !"".equals(colres.type)
                    && !"".equals(colres.type)) {
                if (!"".equals(colres.type) && !"".equals(colres.type)) {
                    if ("".equals(colres.type)) {
                        str = mLoc + "" + colres.name;
                        gotoShowSquare(RecommendTabAdapterV6.getSquareColres(colres), str + "");
                    }
                } else {
                    String loc = str + "";
                    if ("".equals(colres.type)) {
                        if ((colres != null) && (!StringUtils.isEmpty(colres.id))) {
                            CatOrColumnListActivity.start(this.mActivity, colres, loc);
                        }
                    } else if ("".equals(colres.type)) {
                        RecommendClickHelper.openWebEntry(this.mActivity, "", colres);
                    }
                }
            } else {
                String loc = str + "";
                if ("".equals(colres.type)) {
                    gotoShortcutDetail(colres, loc);
                } else if ("".equals(colres.type)) {
                    gotoShortcutDetail(colres, loc);
                } else if ("".equals(colres.type)) {
                    gotoShortcutDetail(colres, loc);
                }
            }
        } else {
            gotoColumn(colres, str + "");
        }

        // The column-click stat is sent after whichever page was opened, including when no branch
        // opened one.
        analyseUserOptStat(str, colres.id, NewStat.OBJTYPE_HOME_COLRES, "61", category, null);
    }

    private void gotoShowSquare(Colres colres, String loc) {
        // The host must be the home activity, whose fragment at index 2 is the square, because
        // both casts depend on that.
        HomeTabFragmentActivity homeActivity = (HomeTabFragmentActivity) getActivity();
        homeActivity.switchTab(2);
        CreateSquareFragment squareFragment = (CreateSquareFragment) homeActivity.fragments.get(2);

        // The location is passed before the view pager check, so the square gets it even if its
        // pages are not ready.
        squareFragment.setLoc(loc);
        if (squareFragment.viewPager == null) {
            return;
        }

        // A column without a target id, or a square without a column list, opens the square's tab
        // 1.
        if ((colres == null) || (StringUtils.isEmpty(colres.targetid))) {
            squareFragment.selectedTab = 1;
        } else if ((squareFragment.columnResult == null) || (CollectionUtils.isEmpty(squareFragment.columnResult.mList))) {
            squareFragment.selectedTab = 1;
        } else {
            boolean bool = false;
            Iterator<RingShowColumn> iterator = squareFragment.columnResult.mList.iterator();
            while (iterator.hasNext()) {
                RingShowColumn column = iterator.next();
                if ((column != null) && (colres.targetid.equals(column.id))) {
                    // Selects the tab whose column id equals the target id. When no column
                    // matches, tab 1 is used.
                    squareFragment.selectedTab = squareFragment.columnResult.mList.indexOf(column);
                    bool = true;
                    break;
                }
            }
            if (!bool) {
                squareFragment.selectedTab = 1;
            }
        }

        // The chosen page reloads its data only if a fragment exists at that index.
        if ((squareFragment.fragments != null) && (squareFragment.fragments.size() > squareFragment.selectedTab)) {
            BaseFragment fragment = squareFragment.fragments.get(squareFragment.selectedTab);
            if (fragment != null) {
                // The square's pages load their first data themselves in reLoadData.
                fragment.reLoadData();
            }
        }

        // Selecting the page also moves the square's tab strip to it (its page listener).
        squareFragment.viewPager.setCurrentItem(squareFragment.selectedTab);
    }

    //查看栏目详情
    private void gotoColumn(final Colres colres, final String loc) {
        if (colres == null) {
            return;
        }
        // Opens the column list page in a generic title activity, passing the column and its id.
        Intent intent = new Intent(this.mActivity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", RecommendColumnFragment.class.getName());
        intent.putExtra("key_page_name", "com.iflytek.ui.editorrecommend.RecommendColumnActivity");
        intent.putExtra("key_colres", colres);
        intent.putExtra("key_res_id", colres.id);
        intent.putExtra("", loc);
        this.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public final void onChangeBatch(Colres colres) {
        if (colres == null) {
            return;
        }
        // Only a matching column type asks the presenter for a new batch of rings, with request
        // code 1.
        if ("".equals(colres.type)) {
            this.presenter.loadRingList(1);
        }

        // The stat uses the recommended-ring column's id and name, or empty strings when that
        // column is missing.
        Colres recmColres = this.firstPageResult.getRecmRingColres();
        StatHelper.getInstance().analyseUserOpt(mLoc + "|" + colres.name, recmColres != null ? recmColres.id : "",
                recmColres != null ? recmColres.name : "", NewStat.LOCTYPE_CHOICE_RING,
                recmColres != null ? recmColres.id : "", "", "47", 0, null);
    }

    @Override
    public final void onColresItemClick(boolean handleDirectly, int position, Colres parent, Colres item) {
        // Handles a tap on an item inside a column. The stat location depends on the parent's
        // type, then the item is opened and a stat sent.
        if (item == null) {
            return;
        }
        String loc;
        if (parent != null && "".equals(parent.type)) {
            loc = mLoc + "";
        } else if (parent != null && "".equals(parent.type)) {
            loc = mLoc + "" + (parent == null ? "" : parent.name);
        } else {
            loc = mLoc + "|" + (parent == null ? "" : parent.name);
        }

        // When the caller asks, handleColresClick does all the opening.
        if (handleDirectly) {
            handleColresClick(item, loc);
        } else if (!"".equalsIgnoreCase(item.type) && !"".equalsIgnoreCase(item.type)) {
            if ("".equalsIgnoreCase(item.type)) {
                RecommendClickHelper.openAdPage(this.mActivity, "", item, loc);
            } else if (("".equalsIgnoreCase(item.type) || "".equalsIgnoreCase(item.type)
                    || "".equalsIgnoreCase(item.type) || "".equalsIgnoreCase(item.type)
                    || "".equalsIgnoreCase(item.type)) && item != null
                    && !StringUtils.isEmpty(item.targetid)) {
                if (!"".equals(item.type) && !"".equals(item.type)) {
                    if ("".equals(item.type)) {
                        // Playback stops before the phone-show card detail opens. The last
                        // argument is "0" for one item type and "1" for the other.
                        if (getPlayer() != null) {
                            getPlayer().stop();
                        }
                        PhoneShowCardDetailAcitvity.start(this.mActivity, item.targetid, item.name, loc, "0");
                    } else if ("".equals(item.type)) {
                        if (getPlayer() != null) {
                            getPlayer().stop();
                        }
                        PhoneShowCardDetailAcitvity.start(this.mActivity, item.targetid, item.name, loc, "1");
                    } else if ("".equals(item.type)) {
                        gotoShowSquare(item, loc);
                    }
                } else {
                    // Opens the ring-show activity page with only the target id set on the act.
                    Intent intent = new Intent(this.mActivity, RingShowActDetailActivity.class);
                    RingShowAct act = new RingShowAct();
                    act.id = item.targetid;
                    intent.putExtra("tag_act", act);
                    intent.putExtra("", loc);
                    if ("".equals(item.type)) {
                        intent.putExtra("res_type", "");
                    } else {
                        intent.putExtra("res_type", "");
                    }
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        } else {
            RecommendClickHelper.openColumn(this.mActivity, loc, item);
        }

        // The stat's object type and target id depend on the parent's and item's types. Unmatched
        // types send empty strings.
        if (parent != null && item != null) {
            String targetId = "";
            String objType = "";
            if ("".equals(parent.type)) {
                analyseUserOptStat(mLoc + "", item.id, NewStat.OBJTYPE_NEW_SHORTCUT, "61", position, null);
            } else if (parent != null && "".equals(parent.type)) {
                if (!"".equals(item.type) && !"".equals(item.type)) {
                    if ("".equals(item.type) || "".equals(item.type)) {
                        objType = NewStat.OBJTYPE_PGC_PHONESHOW;
                    }
                } else {
                    objType = NewStat.OBJTYPE_RINGSHOWACT;
                }
                analyseUserOptStat(mLoc + "" + parent.name, item.id, objType, "61", position, null);
            } else {
                if ("".equalsIgnoreCase(item.type)) {
                    targetId = item.targetid;
                    objType = NewStat.OBJTYPE_PIC_ALBUM;
                } else if ("".equalsIgnoreCase(item.type)) {
                    targetId = item.targetid;
                    objType = NewStat.OBJTYPE_VIDEO_ALBUM;
                } else if ("".equalsIgnoreCase(item.type)) {
                    targetId = item.targetid;
                    objType = NewStat.OBJTYPE_PROG_COLUMN;
                } else if ("".equalsIgnoreCase(item.type)) {
                    targetId = item.id;
                    objType = NewStat.OBJTYPE_ACT;
                }
                analyseUserOptStat(mLoc + "|" + parent.name, targetId, objType, "61", position, null);
            }
        }
    }

    @Override
    public final boolean onFlipperItemClick(View view, int colresIndex) {
        // A click counts only on a page tagged with a column. Untagged pages return false and are
        // left to the flipper.
        if (view != null) {
            Object tag = view.getTag(R.id.banner_colres_tag);
            if ((tag instanceof Colres)) {
                handleColresClick((Colres) tag, "");
                statBannerColres(colresIndex, (Colres) tag, "61");
                // Sends a click stat with operation "61" for the banner index.
                return true;
            }
        }
        return false;
    }

    private final class SetRingtoneCallback implements SetLocalRingDialog.SetLocalRingListener {
        /**
         * The dialog's progress is dismissed and the dialog hidden before the failure toast. Types
         * 1, 2 and 3 pick the ringtone, alarm and message-tone failure texts, and any other type
         * shows nothing.
         */
        @Override
        public final void onSetFailed(int type) {
            RecommendTabFragmentV6 fragment = RecommendTabFragmentV6.this;
            if (fragment.setRingtoneDialog != null) {
                fragment.setRingtoneDialog.dismissProgress();
                fragment.setRingtoneDialog.hide();
            }
            switch (type) {
                case 1:
                    fragment.toast(R.string.set_local_ring_failed_tip);
                    return;
                case 2:
                    fragment.toast(R.string.set_local_alarm_failed_tip);
                    return;
                case 3:
                    fragment.toast(R.string.set_local_sms_failed_tip);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onCancelSet() {

        }

        @Override
        public void onSetSuccess(int type) {

        }

        private SetRingtoneCallback() {
        }
    }

    @Override
    public void onComDownloadStart(DownloadItemProvider task, final RingItemDownloadListener listener) {
        // Adapter changes run through runOnUiThread so they happen on the UI thread whichever
        // thread delivers the callback. Mode 1 marks the download as running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setMode(1);
                adapter.refresh();
            }
        });
    }

    @Override
    public void onComDownloadProgress(DownloadItemProvider task, long total, long progress, RingItemDownloadListener listener) {
        // Progress goes straight to the row's listener as ints.
        if (listener != null)
            listener.onProgress((int) progress, (int) total);
    }

    @Override
    public void onComDownloadComplete(final DownloadItemProvider task, final RingItemDownloadListener listener) {
        // A missing task is reported as error code 4.
        if (task == null) {
            onComDownloadError(null, 4, listener);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<DownloadItem> list = task.getDownloadItemList();
                File locFile = null;
                // An empty item list or a missing file is also error 4. locFile is then null,
                // which skips the success path.
                if ((list == null) || (list.isEmpty())) {
                    onComDownloadError(null, 4, listener);
                } else {
                    DownloadItem item = list.get(0);

                    locFile = new File(item.getFilePath());
                    if (!locFile.exists()) {
                        onComDownloadError(null, 4, listener);
                        locFile = null;
                    }
                }

                // Only the first item's file is used. It is saved to local storage before the UI
                // changes.
                if (locFile != null) {
                    FileSaveHelper fileSaveHelper = new FileSaveHelper();
                    fileSaveHelper.saveToLocal(mActivity, locFile.getAbsolutePath());

                    adapter.setMode(0);
                    // The row's adapter position is the listener's position plus the header count.
                    adapter.notifyItemChanged(listener.getPosition() + recyclerView.getHeadersCount());
                    adapter.setDownloadProgress(100, 100);
                    adapter.refresh();

                    listener.onFinished();
                    // Downloads from onDownloadRing end with a toast, a like-state refresh flag, a
                    // play-bar refresh and stat "111".
                    if (isPendingSetRingtone) {
                        toast(R.string.download_success_tips);

                        new FileSaveHelper().saveToLocal(mActivity, locFile.getAbsolutePath());

                        LikeStateHelper.getInstance().needRefresh = true;
                        if (mActivity instanceof HomeTabFragmentActivity)
                            ((HomeTabFragmentActivity) mActivity).refreshPlayBar(true);
                        analyseRingOptStat(currentDownloadItem, "111", listener.getPosition());
                    } else {
                        // Downloads from onSetLocalRing rescan the file and open the
                        // set-local-ring dialog with a stat for the current column.
                        FileUtils.refreshFile(locFile.getAbsolutePath());
                        setRingtoneDialog = new SetLocalRingDialog(mActivity, RecommendTabFragmentV6.this, currentDownloadItem,
                                locFile.getAbsolutePath(), currentDownloadItem.getTitle(), mHandler, RecommendTabFragmentV6.this);
                        setRingtoneDialog.listener = new SetRingtoneCallback();
                        String str5 = currentColres == null ? "" : currentColres.id;
                        String str6 = currentColres == null ? "" : currentColres.name;
                        String str7 = mLoc + "|" + str6;
                        StatInfo info = new StatInfo(str7, str5, str6, mLocType, currentDownloadItem.getId(), NewStat.OBJTYPE_RING, listener.getPosition());

                        RingResExt ringResExt = new RingResExt();
                        ringResExt.ringname = currentDownloadItem.getTitle();
                        ringResExt.audiourl = currentDownloadItem.getAudioUrl();
                        info.ext = ringResExt;
                        setRingtoneDialog.setStatInfo(info);
                        setRingtoneDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onComDownloadError(DownloadItemProvider task, int errorCode, final RingItemDownloadListener listener) {
        // Every error, including those passed on from onComDownloadComplete, shows the storage tip
        // and resets the row to mode 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(R.string.please_check_sd);
                adapter.setMode(0);
                adapter.notifyItemChanged(listener.getPosition() + recyclerView.getHeadersCount());
            }
        });
    }

    // Interface AutoNextListener
    @Override
    public void onPlayIndexChanged(PlayListItem item, int category, int index, PlayableItem playableItem, boolean changedByUser) {
        // The player's list item is a RingResItem. It and the playable item are always recorded,
        // even when sync is off.
        this.mCurPlayRingResItem = (RingResItem) item;
        this.mCurPlayItem = playableItem;

        // The play position, notification and stat change only when MemberHelper allows play state
        // to be synced.
        if (MemberHelper.canSyncPlayState()) {
            this.mCurPlayCategory = category;
            this.mCurPlayIndex = index;
            if (this.adapter != null) {
                int preIndex = this.adapter.playIndex;
                int preCategory = this.adapter.playCategory;
                this.adapter.setPlayPosition(this.mCurPlayCategory, this.mCurPlayIndex);
                // Moving to another ring cancels any download that belonged to the previous
                // selection.
                if ((this.mCurPlayCategory != preCategory) || (preIndex != this.mCurPlayIndex)) {
                    cancelPendingDownload();
                    this.adapter.setMode(0);
                }

                this.adapter.playingItem = this.mCurPlayItem;
                this.adapter.refresh();
            }

            // The notification always shows the newly current ring, under the "home" source.
            mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationPlayItem("home", mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
            RingPlayAtNotificationManager.from(this.mActivity).showNotification(mCurNotificationRingItem);
            // Operation "2" is sent for a change made by the user and "63" for an automatic next.
            analyseRingOptStat(this.mCurPlayRingResItem, changedByUser ? "2" : "63", this.mCurPlayIndex);
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();

        // Only one listen-duration stat is sent per play, and only when the play's column type
        // matches.
        if (!listenStatReported && this.currentColres != null
                && this.currentColres.type.equalsIgnoreCase("")) {
            listenStatReported = true;
            // A start time of 0 means the start was not timed, so no duration is sent.
            if ((playStartTime > 0L) && (mCurPlayRingResItem != null)) {
                RingResExt ringResExt = new RingResExt();
                String mloc = this.currentColres != null ? mLoc + "|" + this.currentColres.name : mLoc;

                ringResExt.ringname = mCurPlayRingResItem.getTitle();
                ringResExt.audiourl = mCurPlayRingResItem.getAudioUrl();
                // Listen duration in milliseconds. For example, a start at 10000 and a stop at
                // 42000 give 32000.
                ringResExt.lisdur = (System.currentTimeMillis() - this.playStartTime);
                StatHelper.getInstance().analyseUserOpt(mloc, null, "", NewStat.LOCTYPE_CHOICE_RING, mCurPlayRingResItem.getId(),
                        NewStat.OBJTYPE_RING, "68", 0, ringResExt);
            }
        }
    }

    @Override
    public void onPlayerStop() {
        if (this.adapter != null) {
            this.adapter.refresh();
        }
    }

    @Override
    public void onPlayerStart(int type) {
        // A new play is waiting for its listen stat. Its start time is recorded only when a ring
        // item is known.
        listenStatReported = false;

        if (mCurPlayRingResItem != null) {
            this.playStartTime = System.currentTimeMillis();
        } else {
            this.playStartTime = 0L;
        }

        if (this.adapter != null) {
            this.adapter.refresh();
        }
        // Start type 2 also touches the ad loader and refreshes the config.
        if (2 == type) {
            AdManager.getAdLoader();
            ConfigHelper.refresh();
        }

        // Any pending scroll is dropped, and the scroll to the playing item runs 500 ms after the
        // latest start.
        this.mHandler.removeMessages(SCROLL_TO_PLAY_ITEM);
        this.mHandler.sendEmptyMessageDelayed(SCROLL_TO_PLAY_ITEM, 500L);
    }

    @Override
    public void onPlayerError2(String message) {
        if (this.adapter != null) {
            this.adapter.playingItem = null;
            this.adapter.refresh();
        }
        // Clearing the start time stops a duration from being sent for the failed play.
        this.playStartTime = 0L;
    }

    @Override
    public boolean canPlayNext(int playErrorNum) {
        // Automatic next is refused once the activity is finishing, when the flag is off, when no
        // adapter exists, or while a download runs in mode 1.
        if ((this.mActivity != null) && (!this.mActivity.isFinishing())) {
            return this.canPlayNextFlag && (this.adapter != null) && (this.adapter.mode != 1);
        }
        return false;
    }

    @Override
    public void askIsContinuallyPlayAtPhoneNet() {
        AutoNextDialogHelper.show(this.mActivity, this.playerController);
    }

    @Override
    public void onDialogPlayStart(int loadType) {
        // Load type 1 clears the playing row. Type 2 turns off automatic next until onResume.
        switch (loadType) {
            case 1:
                if (this.adapter != null) {
                    this.adapter.playingItem = null;
                    this.adapter.refresh();
                }
                break;
            case 2:
                this.canPlayNextFlag = false;
                break;
            default:
                break;
        }
    }

    private void gotoShortcutDetail(Colres colres, String loc) {
        // The typed handlers in handleColresClick are tried first. Only an unhandled column opens
        // the generic shortcut detail page.
        if ((colres == null) || (handleColresClick(colres, loc))) {
            return;
        }
        Intent intent = new Intent(this.mActivity, BaseFragmentActivity.class);
        intent.putExtra("colres", colres);
        // An empty location falls back to the page's own mLoc.
        if (StringUtils.isNotEmpty(loc)) {
            intent.putExtra("", loc);
        } else {
            intent.putExtra("", mLoc);
        }
        intent.putExtra("fragment_class_name", ShortCutDetailFragment.class.getName());
        intent.putExtra("key_page_name", "com.iflytek.ui.ShortCutDetailActivity");
        this.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    // banner展示/点击统计
    private void statBannerColres(int position, Colres colres, String optType) {
        // Picks the stat object type and target by column type. Album and column types use
        // targetid, and the act type uses the column's own id. Unmatched types send empty values.
        if (colres == null) {
            return;
        }

        String str = "";
        String mloctype = "";
        if ("".equalsIgnoreCase(colres.type)) {
            str = colres.targetid;
            mloctype = NewStat.OBJTYPE_PIC_ALBUM;
        } else if ("".equalsIgnoreCase(colres.type)) {
            str = colres.targetid;
            mloctype = NewStat.OBJTYPE_VIDEO_ALBUM;
        } else if ("".equalsIgnoreCase(colres.type)) {
            str = colres.targetid;
            mloctype = NewStat.OBJTYPE_PROG_COLUMN;
        } else if ("".equalsIgnoreCase(colres.type)) {
            str = colres.id;
            mloctype = NewStat.OBJTYPE_ACT;
        }
        // The location sent is empty. The operation code comes from the caller: "61" for clicks
        // and "33" for impressions.
        analyseUserOptStat("", str, mloctype, optType, position, null);
    }

    @Override
    public final void onFlipperChanged(int position, View view) {
        // Each flip also retries shortcut images that have no success tag, reloading them from
        // their tagged column.
        if (this.rankImages != null) {
            for (SimpleDraweeView imageView : this.rankImages) {
                if (!"load_iamge_success".equals((String) imageView.getTag(R.id.tag_load_image_success))) {
                    Colres colres = (Colres) imageView.getTag(R.id.banner_colres_tag);
                    if (colres != null)
                        ImageLoader.display(imageView, colres.fimg);
                }
            }
        }

        // 更新底部小圆点
        if (this.dotViews != null && this.bannerDots != null && this.dotViews.length != 0) {
            int dotCount = 0;

            // Counts banners from the held result when its banner data is valid, plus one page for
            // the ad.
            if (this.firstPageResult != null && this.firstPageResult.isBannerValid()) {
                dotCount = this.firstPageResult.getBannerChildColresList().size();
            }

            if (this.isBannerAdShown) {
                dotCount += 1;
            }

            // With no pages counted, the dots are hidden.
            if (dotCount <= 0) {
                this.bannerDots.setVisibility(View.GONE);
            } else {
                // The flipper position wraps over the dot count, capped at ten. For example,
                // position 13 with four pages lights dot 1, and with twelve pages it lights dot 3.
                int dotIdx = position % (dotCount > 10 ? 10 : dotCount);
                // The index must fit the current dot array, which may have been built for a
                // different page count.
                if ((dotIdx != this.bannerDotIndex) && (dotIdx < this.dotViews.length)) {
                    ViewUtils.setBackground(this.dotViews[dotIdx], this.selectedDotDrawable);
                    ViewUtils.setBackground(this.dotViews[this.bannerDotIndex], this.normalDotDrawable);
                    this.bannerDotIndex = dotIdx;
                }
            }
        }

        // banner不可见时不做展示统计
        if ((this.bannerFlipper == null)
                || (!this.isBannerAttached)
                || (!this.isPageVisible)
                || (view == null)) {
            return;
        }
        // Impressions are counted only for pages tagged with a column, which leaves the ad page
        // out.
        Object tag = view.getTag(R.id.banner_colres_tag);
        if (tag instanceof Colres) {
            // Sends an impression stat with operation "33" for the shown banner position.
            statBannerColres(position, (Colres) tag, "33");
        }
    }
}
