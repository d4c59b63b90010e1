/*
 * Builds a membership-center screen: a swipeable pager of membership cards (the mCr card, an
 * optional charge-ring card and the MV card) sits above a grid of rights for whichever card is
 * selected. onCreateView inflates the main binding, fills three fixed rights lists and inflates
 * the cards. It then sets their default texts and asks initBizView to render each card from cached
 * state in UserBizInfo and UserMgr, requesting status through sub-presenters held by
 * VipCenterPresenter when nothing is cached. The view-contract methods (show…View, display…Info,
 * …StatusChangeView) change only card visibility, texts and backgrounds. Button clicks lead to
 * login, phone binding, opening, renewing or unsubscribing, and several steps send stats events.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.biz.MVVipDiscountAct;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.kuyin.bizmvbase.stat.MVVIPOpenAim;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterBinding;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterCardViewBinding;
import com.iflytek.kuyin.bizuser.vip.mvvip.MVVipContract;
import com.iflytek.kuyin.bizuser.vip.ringchargevip.ChargeRingVipContract;
import com.iflytek.kuyin.bizuser.vip.ringvip.RingVipContract;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.custom.GalleryViewPager;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 会员中心
 */
public class VipCenterFragment extends BaseFragment<VipCenterPresenter>
        implements MVVipContract.IMVVipView, View.OnClickListener, RingVipContract.IRingVipView, ChargeRingVipContract.IChargeRingVipView,
                   GalleryViewPager.OnPageChangeListener {

    /**
     * Main layout binding. It must be inflated before initRightsList and initViewPager run,
     * because both write to its recycler, pager and page tags.
     */
    public BizUserVipcenterBinding mBinding;
    /**
     * All three card bindings inflate the same card layout and stay null until initViewPager runs,
     * so initView, initBizView and every show method must come after it.
     */
    public BizUserVipcenterCardViewBinding mCrBinding;
    public BizUserVipcenterCardViewBinding mRingBinding;
    public BizUserVipcenterCardViewBinding mMvBinding;
    /**
     * Entry stats read from the arguments in onCreate. It stays null when no arguments were given,
     * and it is passed along with the page-open and unsubscribe-cancel events.
     */
    public StatsEntryInfo mEntryInfo;
    /**
     * Rights shown in the grid, one list per card. initRightsList fills them once, and
     * onPageSelected swaps them into the recycler through a new adapter on each page change.
     */
    public ArrayList<VipRights> mCrRightsList = new ArrayList<VipRights>(4);
    public ArrayList<VipRights> mRingRightsList = new ArrayList<VipRights>(5);
    public ArrayList<VipRights> mMvRightsList = new ArrayList<VipRights>(5);

    /**
     * Argument key whose value onCreate casts to MVVIPOpenAim and hands to the MV presenter as
     * part of its stat info.
     */
    public static final String BUNDLE_ARG_AIM = "bundle_arg_aim";

    /**
     * Ignores both bundles and the stats location. The fragment is passed as the view for every
     * contract the presenter serves, with null as the last argument.
     */
    @Override
    public VipCenterPresenter createPresenter(Bundle bundle, Bundle savedInstanceState, StatsLocInfo statsLocInfo) {
        return new VipCenterPresenter(getContext(), (BaseActivity) getActivity(), this, null);
    }

    @Override
    public String getTitle() {
        return "会员中心";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mEntryInfo stays null and neither sub-presenter
        // gets stat info. The MV presenter also receives the ssid, sort number and page number
        // under their own keys.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEntryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
            ((VipCenterPresenter) mPresenter).mMVVipPresenter.setStatInfo(null,
                    (MVVIPOpenAim) bundle.getSerializable(BUNDLE_ARG_AIM),
                    (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats"),
                    bundle.getString("bundle_argument_ssid"),
                    bundle.getLong("bundle_argument_sort_no"),
                    bundle.getLong("bundle_argument_page_no"));
            ((VipCenterPresenter) mPresenter).mRingVipPresenter.setStatInfo(mEntryInfo);
        }

        // Page-open event FT37001 always carries login status. The membership fields are added
        // only when a phone is bound: d_ringvipstat is "1" for a DIY user and "2" otherwise, and
        // d_videovipstat is whatever the MV presenter reports.
        Map<String, String> m = new HashMap<>();
        StatsHelper.addLoginStatus(m);
        if (UserMgr.getInstance().hasPhoneNumber()) {
            m.put("d_ringvipstat", UserBizInfo.getInstance().isDiyUser() ? "1" : "2");
            m.put("d_videovipstat", ((VipCenterPresenter) mPresenter).mMVVipPresenter.getMVVipStatus());
        }
        StatsHelper.onOptPageEvent("FT37001", m, mEntryInfo);

    }

    /**
     * Positions depend on which cards initViewPager added. With AppConfig.RING_NEED_CHARGE true
     * there are three pages (0 mCr, 1 charge ring, 2 MV). With it false the charge-ring card is
     * left out, so position 1 is the MV card. Each branch swaps the rights title and grid and
     * highlights one of the three page tags.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Unsubscribe is made visible here only for a phone-bound DIY user. The other
                // pages set it INVISIBLE, so returning to page 0 restores it.
                if (UserMgr.getInstance().hasPhoneNumber()) {
                    if (UserBizInfo.getInstance().isDiyUser()) {
                        mBinding.unsubcribe.setVisibility(View.VISIBLE);
                    }
                }
                mBinding.vipRightsTitle.setText(getString(R.string.biz_user_cr_rights));
                // Uses a two-column grid for the four mCr rights, as initRightsList does; the
                // other pages use three columns.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                mBinding.rightRecycler.setLayoutManager(layoutManager);
                mBinding.rightRecycler.setAdapter(new VipRightsAdapter(getActivity(), mCrRightsList));
                mBinding.pageOne.setBackgroundResource(R.drawable.biz_user_center_vip_sel_tag);
                mBinding.pageTwo.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
                mBinding.pageThree.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
                break;
            case 1:
                if (AppConfig.RING_NEED_CHARGE) {
                    switchToChargeRingRights();
                } else {
                    switchToMVRights();
                }
                break;
            case 2:
                switchToMVRights();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onResume() {
        // Forwards the resume only to the MV presenter; the ring and charge-ring presenters get no
        // call here.
        super.onResume();
        ((VipCenterPresenter) mPresenter).mMVVipPresenter.onResume();
    }

    /**
     * Fills the three rights lists with fixed icon, name and description entries: four for the mCr
     * card, five for the charge-ring card and six for the MV card. It is called from onCreateView
     * before the pager exists.
     */
    private void initRightsList() {
        VipRights right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_free;
        right.mName = "彩铃";
        right.mDesc = "海量彩铃不限次数随意换";
        mCrRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_noad;
        right.mName = "去广告";
        right.mDesc = "永久去除应用内广告";
        mCrRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_vip;
        right.mName = "会员标识";
        right.mDesc = "会员专属身份标识";
        mCrRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_kefu;
        right.mName = "专属客服";
        right.mDesc = "随时解决您的问题";
        mCrRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_fufei;
        right.mName = "付费内容";
        right.mDesc = "会员随意下载付费铃音";
        mRingRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_pinzhi;
        right.mName = "品质铃声";
        right.mDesc = "会员畅享高清品质铃声";
        mRingRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_noad;
        right.mName = "去广告";
        right.mDesc = "永久去除应用内广告";
        mRingRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_vip;
        right.mName = "会员标识";
        right.mDesc = "会员专属身份标识";
        mRingRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_kefu;
        right.mName = "专属客服";
        right.mDesc = "随时解决您的问题";
        mRingRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_big_sp;
        right.mName = "付费内容";
        right.mDesc = "海量vip资源随意换";
        mMvRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_photo;
        right.mName = "相册特权";
        right.mDesc = "20张大容量音乐相册";
        mMvRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_noad;
        right.mName = "去广告";
        right.mDesc = "永久去除应用内广告";
        mMvRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_lvjing;
        right.mName = "专属滤镜";
        right.mDesc = "会员专属滤镜和动效";
        mMvRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_vip;
        right.mName = "会员标识";
        right.mDesc = "会员专属身份标识";
        mMvRightsList.add(right);

        right = new VipRights();
        right.mIconId = R.mipmap.biz_user_icon_kefu;
        right.mName = "专属客服";
        right.mDesc = "随时解决您的问题";
        mMvRightsList.add(right);

        // Starts the grid on the mCr rights because the pager opens on page 0, with the same
        // two-column setup that onPageSelected uses for that page.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mBinding.rightRecycler.setLayoutManager(layoutManager);
        mBinding.rightRecycler.setAdapter(new VipRightsAdapter(getActivity(), mCrRightsList));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. mBinding must exist before initRightsList. initViewPager creates the
        // card bindings that initView and initBizView write to. initBizView runs last, so cached
        // membership state replaces the defaults set by initView.
        mBinding = (BizUserVipcenterBinding) DataBindingUtil.inflate(inflater, R.layout.biz_user_vipcenter, null, false);
        initRightsList();
        initViewPager();
        initView();
        initBizView();
        setWaittingDlgCancel(false);
        return mBinding.getRoot();
    }

    /**
     * Puts every card into its offer layout: the buy area is visible, user info and the logo area
     * are hidden, the button reads 开通 and each card gets its own button colour. Unsubscribe starts
     * INVISIBLE, so it keeps its space in the layout.
     */
    private void initView() {
        mBinding.unsubcribe.setVisibility(View.INVISIBLE);
        mBinding.unsubcribe.setOnClickListener(this);
        mCrBinding.btnOpencr.setTextColor(getResources().getColor(R.color.biz_user_lsvip_open_btn_color));
        mCrBinding.btnOpencr.setOnClickListener(this);
        mCrBinding.btnOpencr.setText("开通");
        mCrBinding.vipName.setText("铃声会员");
        mCrBinding.vipDesc.setText("开通可享海量优质彩铃");
        mCrBinding.vipLogo.setImageResource(R.mipmap.biz_user_icon_lsvip);
        mCrBinding.vipLogoName.setText("铃声会员");
        mCrBinding.userVipInfo.setVisibility(View.GONE);
        mCrBinding.vipBizArea.setVisibility(View.VISIBLE);
        mCrBinding.vipLogoArea.setVisibility(View.GONE);

        mRingBinding.btnOpencr.setTextColor(getResources().getColor(R.color.biz_user_zlvip_open_btn_color));
        mRingBinding.btnOpencr.setOnClickListener(this);
        mRingBinding.btnOpencr.setText("开通");
        mRingBinding.vipName.setText(R.string.core_biz_tab_item_ringtone_vip);
        mRingBinding.vipDesc.setText("开通可享优质付费铃声");
        mRingBinding.vipLogo.setImageResource(R.mipmap.biz_user_icon_zlvip);
        mRingBinding.vipLogoName.setText(R.string.core_biz_tab_item_ringtone_vip);
        mRingBinding.vipLogoArea.setVisibility(View.GONE);
        mRingBinding.vipBizArea.setVisibility(View.VISIBLE);
        mRingBinding.userVipInfo.setVisibility(View.GONE);


        mMvBinding.btnOpencr.setTextColor(getResources().getColor(R.color.biz_user_spvip_open_btn_color));
        mMvBinding.btnOpencr.setOnClickListener(this);
        mMvBinding.btnOpencr.setText("开通");
        mMvBinding.vipName.setText("视频铃声会员");
        mMvBinding.vipDesc.setText("开通可畅享会员资源");
        mMvBinding.vipLogo.setImageResource(R.mipmap.biz_user_icon_spvip);
        mMvBinding.vipLogoName.setText("视频铃声会员");
        mMvBinding.vipLogoArea.setVisibility(View.GONE);
        mMvBinding.vipBizArea.setVisibility(View.VISIBLE);
        mMvBinding.userVipInfo.setVisibility(View.GONE);
    }

    /**
     * Inflates the three cards from one layout and builds the pager's page list. The mCr and MV
     * cards are always added, and the charge-ring card only when AppConfig.RING_NEED_CHARGE is
     * set; otherwise pageTwo is hidden. mRingBinding is inflated in both cases, so code that
     * writes to it needs no null check.
     */
    private void initViewPager() {
        mCrBinding = (BizUserVipcenterCardViewBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.biz_user_vipcenter_card_view, null,
                false);
        mRingBinding = (BizUserVipcenterCardViewBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.biz_user_vipcenter_card_view, null,
                false);
        mMvBinding = (BizUserVipcenterCardViewBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.biz_user_vipcenter_card_view, null,
                false);
        ArrayList<View> cardViews = new ArrayList<View>(3);
        cardViews.add(mCrBinding.getRoot());
        mBinding.pageOne.setVisibility(View.VISIBLE);
        if (AppConfig.RING_NEED_CHARGE) {
            cardViews.add(mRingBinding.getRoot());
        } else {
            mBinding.pageTwo.setVisibility(View.GONE);
        }
        cardViews.add(mMvBinding.getRoot());

        VipCenterViewPagerAdapter adapter = new VipCenterViewPagerAdapter(cardViews);
        mBinding.viewpager.setAdapter(adapter);
        mBinding.viewpager.addOnPageChangeListener(this);
        mBinding.viewpager.setNarrowFactor(1.0f);
        /**
         * 等比例缩放卡片背景大小
         */
        float deviceWidth = DeviceInformation.getDeviceWidth(getContext());
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = deviceWidth / density;
        // Card size follows the screen width in dp. For example, a 1080-pixel-wide screen at
        // density 3.0 gives dpWidth 360 and takes the first branch: a card of dpWidth - 20 = 340
        // by dpWidth / 2 = 180, with a 10 dp page margin. Screens between 360 and 400 dp get a
        // fixed 360 by 180 card and a 5 dp margin. Wider screens keep the layout's size and get a
        // negative 10 dp margin, so neighbouring cards overlap.
        if (dpWidth <= 360) {
            //图片要铺满
            int width = DisplayUtil.dip2px(dpWidth - 20, getContext());
            int height = DisplayUtil.dip2px(dpWidth / 2, getContext());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCrBinding.cardview.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mCrBinding.cardview.setLayoutParams(lp);

            // The ring and MV cards are given the params object read from the mCr card, so all
            // three cards share one width and height.
            lp = (FrameLayout.LayoutParams) mCrBinding.cardview.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mRingBinding.cardview.setLayoutParams(lp);

            lp = (FrameLayout.LayoutParams) mCrBinding.cardview.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mMvBinding.cardview.setLayoutParams(lp);
            mBinding.viewpager.setPageMargin(DisplayUtil.dip2px(10, getContext()));
        } else if (dpWidth > 360 && dpWidth < 400) {
            int width = DisplayUtil.dip2px(360, getContext());
            int height = DisplayUtil.dip2px(180, getContext());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCrBinding.cardview.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mCrBinding.cardview.setLayoutParams(lp);

            lp = (FrameLayout.LayoutParams) mCrBinding.cardview.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mRingBinding.cardview.setLayoutParams(lp);

            // Only the height is written here; the width on this shared params object was already
            // set for the mCr card above.
            lp = (FrameLayout.LayoutParams) mCrBinding.cardview.getLayoutParams();
            lp.height = height;
            mMvBinding.cardview.setLayoutParams(lp);
            mBinding.viewpager.setPageMargin(DisplayUtil.dip2px(5, getContext()));
        } else {
            mBinding.viewpager.setPageMargin(0 - DisplayUtil.dip2px(10, getContext()));
        }

        // Sets the title and page tags for page 0, matching the grid that initRightsList set up.
        mBinding.vipRightsTitle.setText(getString(R.string.biz_user_cr_rights));
        mBinding.pageOne.setBackgroundResource(R.drawable.biz_user_center_vip_sel_tag);
        mBinding.pageTwo.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
        mBinding.pageThree.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
    }


    /**
     * Identifies the clicked view by comparing it with the buttons of the three card bindings and
     * with the unsubscribe button.
     */
    @Override
    public void onClick(View v) {
        // The mCr button needs a bound phone; without one it starts login with phone binding. When
        // the user is already a DIY user, a tap does nothing.
        if (v == mCrBinding.btnOpencr) {
            if (UserMgr.getInstance().hasPhoneNumber()) {
                if (!UserBizInfo.getInstance().isDiyUser()) {
                    // A 32-character id, a random UUID with its four dashes removed, links the
                    // status request to the FT37002 event, which sends it as i_sid.
                    String sid = UUID.randomUUID().toString().replace("-", "");
                    ((VipCenterPresenter) mPresenter).mRingVipPresenter.requestRingVipStatus(
                            "3", true, sid);
                    Map<String, String> map = new HashMap<>();
                    // d_iscolorring is "0" for a color-ring user and "1" otherwise. d_ringvipcost
                    // is the operate node's diyfee times 100 (for example "5" gives "500"), or
                    // empty when no node is cached.
                    map.put("d_iscolorring", UserBizInfo.getInstance().isColorRingUser() ? "0" : "1");
                    map.put("i_sid", sid);
                    OperateNode node = UserBizInfo.getInstance().getOperateNode();
                    map.put("d_ringvipcost", node != null ? String.valueOf(NumberUtil.parseInt(node.diyfee) * 100) : "");
                    StatsHelper.onOptEvent("FT37002", map);
                }
            } else {
                mPresenter.loginBindPhone();
            }
        } else if (v == mRingBinding.btnOpencr) {
            // The charge-ring button needs only login, not a phone. Both non-members and
            // near-expiry members go to openChargeRingVip, while a member not near expiry gets no
            // action.
            if (UserMgr.getInstance().isLogin()) {
                if (!UserBizInfo.getInstance().isChargeRingVip()) { // 尚未开通铃音会员
                    ((VipCenterPresenter) mPresenter).mChargeRingVipPresenter.openChargeRingVip(); // 开通铃音会员
                } else if (UserBizInfo.getInstance().needRegistChargeRingVip()) { //快到期
                    ((VipCenterPresenter) mPresenter).mChargeRingVipPresenter.openChargeRingVip(); // 续费铃音会员
                }
            } else {
                // A logged-out tap sends A000_0001 with from set to "1" before starting login.
                Map<String, String> map = new HashMap<>();
                map.put("from", "1");
                IDataHelper.onEvent("A000_0001", map);
                mPresenter.login();
            }
        } else if (v == mMvBinding.btnOpencr) {
            // Same pattern as the charge-ring button, except that, like the mCr button, it needs a
            // bound phone.
            if (UserMgr.getInstance().hasPhoneNumber()) {
                if (!UserBizInfo.getInstance().isMVVip()) {
                    ((VipCenterPresenter) mPresenter).mMVVipPresenter.openMVVip();
                } else if (UserBizInfo.getInstance().needRegistMVVip()) {
                    ((VipCenterPresenter) mPresenter).mMVVipPresenter.openMVVip();
                }
            } else {
                mPresenter.loginBindPhone();
            }
        } else if (v == mBinding.unsubcribe) {
            // Unsubscribing asks for confirmation first. Confirming unsubscribes the current phone
            // number through the ring presenter, while cancelling only logs FT37007 with d_unsubs
            // "2". No dialog appears when the fragment has no context.
            if (getContext() != null) {
                CustomAskDialog dlg = new CustomAskDialog(getContext(),
                        getContext().getString(R.string.biz_user_ringvip_unsubscribe_confirm_title),
                        getContext().getString(R.string.biz_user_ringvip_unsubscribe_confirm_content), false);
                dlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        ((VipCenterPresenter) mPresenter).mRingVipPresenter.unSubscribeRingVip(
                                UserMgr.getInstance().getPhoneNumber());
                    }

                    @Override
                    public void onClickCancel() {
                        Map<String, String> map = new HashMap<>();
                        map.put("d_unsubs", "2");
                        StatsHelper.onOptPageEvent("FT37007", map, mEntryInfo);
                    }
                });
                dlg.show();
            }
        }
    }

    /**
     * Chooses card content by account state. With a bound phone, each card is drawn from its
     * cached state or its status is requested. When logged in without a phone, only the
     * charge-ring card shows real status; the other two show the offer with a 绑定手机号 button. When
     * logged out, all three show the offer with a 登录 button. Labels are set after the show methods
     * because showNotMVVipView and showNotChargeRingVipView write 开通 themselves.
     */
    public void initBizView() {
        if (UserMgr.getInstance().hasPhoneNumber()) {
            displayRingBizInfo();
            displayMVBizInfo();
            displayChargeRingVipInfo();
        } else if (UserMgr.getInstance().isLogin()) {
            displayChargeRingVipInfo();
            showNotRingVipView();
            showNotMVVipView();
            mCrBinding.btnOpencr.setText("绑定手机号");
            mMvBinding.btnOpencr.setText("绑定手机号");
        } else {
            showNotChargeRingVipView();
            showNotRingVipView();
            showNotMVVipView();
            mCrBinding.btnOpencr.setText("登录");
            mRingBinding.btnOpencr.setText("登录");
            mMvBinding.btnOpencr.setText("登录");
        }
    }


    @Override
    public void showRingVipView() {
        // Member layout for the mCr card: avatar, name and logo area replace the buy area, and the
        // button is hidden.
        FrescoHelper.loadImage(mCrBinding.headerImg, UserMgr.getInstance().getUserPic());
        mCrBinding.vipBizArea.setVisibility(View.GONE);
        mCrBinding.userVipInfo.setVisibility(View.VISIBLE);
        mCrBinding.userName.setText(UserMgr.getInstance().getUserName());
        mCrBinding.vipLogoArea.setVisibility(View.VISIBLE);
        mCrBinding.dealine.setVisibility(View.GONE);
        mCrBinding.btnOpencr.setVisibility(View.GONE);
        //↓ 设置会员卡片背景
        mCrBinding.cardview.setBackgroundResource(R.mipmap.biz_user_bg_lsvip_yes);
        //↓ 第一页显示退订按钮
        if (mBinding.viewpager.getCurrentItem() == 0) {
            // Shown only while page 0 is current; onPageSelected shows it again when the user
            // returns to that page as a DIY user.
            mBinding.unsubcribe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNotRingVipView() {
        // 设置会员卡背景
        mCrBinding.cardview.setBackground(getResources().getDrawable(R.mipmap.biz_user_bg_lsvip_not));
        // Integer arithmetic gives 255 * 6 / 10 = 1530 / 10 = 153, about 60 percent opacity, for
        // the non-member background. The MV and charge-ring offer views use the same value.
        mCrBinding.cardview.getBackground().setAlpha(255 * 6 / 10);
        mCrBinding.vipBizArea.setVisibility(View.VISIBLE);
        mCrBinding.userVipInfo.setVisibility(View.GONE);
        mCrBinding.vipLogoArea.setVisibility(View.GONE);
        mCrBinding.btnOpencr.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDiyVipStatusChangeView() {

    }

    /**
     * Used by page 1 when the charge-ring card is absent, and by page 2. It hides unsubscribe,
     * shows the six MV rights in three columns and highlights pageThree.
     */
    private void switchToMVRights() {
        mBinding.unsubcribe.setVisibility(View.INVISIBLE);
        mBinding.vipRightsTitle.setText(getString(R.string.biz_user_mv_rights));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mBinding.rightRecycler.setLayoutManager(layoutManager);
        mBinding.rightRecycler.setAdapter(new VipRightsAdapter(getActivity(), mMvRightsList));
        mBinding.pageOne.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
        mBinding.pageTwo.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
        mBinding.pageThree.setBackgroundResource(R.drawable.biz_user_center_vip_sel_tag);
    }

    /**
     * Page 1 when the charge-ring card exists: the ring rights appear in three columns and pageTwo
     * is highlighted.
     */
    private void switchToChargeRingRights() {
        mBinding.unsubcribe.setVisibility(View.INVISIBLE);
        mBinding.vipRightsTitle.setText(getString(R.string.biz_user_ring_rights));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mBinding.rightRecycler.setLayoutManager(layoutManager);
        mBinding.rightRecycler.setAdapter(new VipRightsAdapter(getActivity(), mRingRightsList));
        mBinding.pageOne.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
        mBinding.pageTwo.setBackgroundResource(R.drawable.biz_user_center_vip_sel_tag);
        mBinding.pageThree.setBackgroundResource(R.drawable.biz_user_center_vip_nor_tag);
    }

    /**
     * A null cached result means status is unknown. The status is then requested (only if the
     * presenter exists) and the card is left as it is. Otherwise a non-member sees the offer and a
     * member sees the member card, with the button relabelled 续费 when near expiry.
     */
    @Override
    public void displayChargeRingVipInfo() {
        if (UserBizInfo.getInstance().getChargeRingVipResult() == null) {
            if (mPresenter != null) {
                ((VipCenterPresenter) mPresenter).mChargeRingVipPresenter.requestChargeRingVipStatus();
            }
        } else {
            if (!UserBizInfo.getInstance().isChargeRingVip()) {
                showNotChargeRingVipView();
            } else if (UserBizInfo.getInstance().needRegistChargeRingVip()) { // 快到期
                mRingBinding.btnOpencr.setText("续费");
                showChargeRingVipView();
            } else {
                showChargeRingVipView();
            }
        }
    }

    @Override
    public void displayRingBizInfo() {
        // 获取彩铃信息状态
        if (UserBizInfo.getInstance().getRingDiyResult() == null) {
            ((VipCenterPresenter) mPresenter).mRingVipPresenter.requestRingVipStatus("3", false, null);
            // While the DIY status request is pending, the card shows the offer with 开通. This
            // request passes false and no sid, unlike the click path, which passes true and a
            // fresh sid.
            mCrBinding.vipBizArea.setVisibility(View.VISIBLE);
            mCrBinding.userVipInfo.setVisibility(View.GONE);
            mCrBinding.btnOpencr.setText("开通");
        } else {
            // A cached non-DIY result also goes to the presenter's handleNotDiy before the card
            // shows the offer.
            if (!UserBizInfo.getInstance().isDiyUser()) {
                mPresenter.handleNotDiy();
                showNotRingVipView();
            } else {
                showRingVipView();
            }
        }
    }

    @Override
    public void displayMVBizInfo() {
        // 获取视频铃声会员状态
        if (UserBizInfo.getInstance().getMVVip() == null) {
            // With no cached MV status, it requests one and shows the offer in the meantime.
            mPresenter.requestMVVip();
            mMvBinding.vipBizArea.setVisibility(View.VISIBLE);
            mMvBinding.userVipInfo.setVisibility(View.GONE);
            mMvBinding.btnOpencr.setText("开通"); // 开通按钮
        } else {
            // A cached status marked needUpdate is refreshed, but the card is still drawn from the
            // cached value now. Both member branches call showMVVipView, which handles the
            // near-expiry case itself.
            if (UserBizInfo.getInstance().getMVVip().needUpdate) {
                mPresenter.requestMVVip();
            }
            if (!UserBizInfo.getInstance().isMVVip()) {
                showNotMVVipView();
            } else {
                if (UserBizInfo.getInstance().needRegistMVVip()) { // 快到期 续费
                    showMVVipView();
                } else {
                    showMVVipView();
                }
            }
        }
    }

    @Override
    public void showChargeRingVipStatusChangeView() {
        // Same decision as the cached branch of displayChargeRingVipInfo, but without the request
        // path for a missing result.
        if (!UserBizInfo.getInstance().isChargeRingVip()) {
            showNotChargeRingVipView();
        } else if (UserBizInfo.getInstance().needRegistChargeRingVip()) { // 快到期
            mRingBinding.btnOpencr.setText("续费");
            showChargeRingVipView();
        } else {
            showChargeRingVipView();
        }
    }

    @Override
    public void loginBindPhone() {
        // Forwards to the presenter's own loginBindPhone and does nothing when the presenter is
        // null.
        if (mPresenter != null) {
            ((VipCenterPresenter) mPresenter).loginBindPhone();
        }
    }

    @Override
    public void showMVVIPStatusChangeView() {
        // Re-runs displayMVBizInfo, so a status that is still missing or marked needUpdate
        // triggers another request.
        displayMVBizInfo();
    }

    @Override
    public void showMVVipView() {
        // Member layout for the MV card. The button and the expiry line stay hidden unless renewal
        // is due.
        FrescoHelper.loadImage(mMvBinding.headerImg, UserMgr.getInstance().getUserPic());
        mMvBinding.vipBizArea.setVisibility(View.GONE);
        mMvBinding.userVipInfo.setVisibility(View.VISIBLE);
        mMvBinding.userName.setText(UserMgr.getInstance().getUserName());
        mMvBinding.vipLogoArea.setVisibility(View.VISIBLE);
        mMvBinding.dealine.setVisibility(View.GONE);
        mMvBinding.btnOpencr.setVisibility(View.GONE);
        //↓ 设置会员卡片样式
        mMvBinding.cardview.setBackgroundResource(R.mipmap.biz_user_bg_spvip_yes);
        MVVip mvVip = UserBizInfo.getInstance().getMVVip();

        if (UserBizInfo.getInstance().needRegistMVVip()) { // 续费
            mMvBinding.btnOpencr.setVisibility(View.VISIBLE);
            mMvBinding.btnOpencr.setText("续费");
            // The expiry line reads like "<date>到期" and appears only when getRDayStr is neither
            // empty nor blank; otherwise dealine stays GONE as set above.
            if (!StringUtil.isEmptyOrWhiteBlack(mvVip.getRDayStr())) {
                mMvBinding.dealine.setText(mvVip.getRDayStr() + "到期");
                mMvBinding.dealine.setVisibility(View.VISIBLE);
            }
        } else {
            mMvBinding.btnOpencr.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotMVVipView() {
        // 设置会员卡背景色
        mMvBinding.cardview.setBackground(getResources().getDrawable(R.mipmap.biz_user_bg_spvip_not));
        mMvBinding.cardview.getBackground().setAlpha(255 * 6 / 10);
        // The offer text uses the cached discount activity from RuntimeCacheMgr; when there is
        // none, showMVPriceView leaves the text unchanged.
        showMVPriceView(RuntimeCacheMgr.getInstance().getMVVipAct());
        mMvBinding.vipBizArea.setVisibility(View.VISIBLE);
        mMvBinding.userVipInfo.setVisibility(View.GONE);
        mMvBinding.vipLogoArea.setVisibility(View.GONE);
        mMvBinding.btnOpencr.setText("开通");
    }

    @Override
    public void showNotChargeRingVipView() {
        // Offer layout for the charge-ring card, ending with the button relabelled 开通.
        mRingBinding.cardview.setBackground(getResources().getDrawable(R.mipmap.biz_user_bg_zlvip_not));
        mRingBinding.cardview.getBackground().setAlpha(255 * 6 / 10);
        mRingBinding.cardview.setBackgroundResource(R.mipmap.biz_user_bg_zlvip_not);
        mRingBinding.vipBizArea.setVisibility(View.VISIBLE);
        mRingBinding.userVipInfo.setVisibility(View.GONE);
        mRingBinding.vipLogoArea.setVisibility(View.GONE);
        mRingBinding.btnOpencr.setText("开通");
    }

    @Override
    public void showChargeRingVipView() {
        // Member layout for the charge-ring card; the 续费 button appears only when
        // needRegistChargeRingVip is true.
        FrescoHelper.loadImage(mRingBinding.headerImg, UserMgr.getInstance().getUserPic());
        mRingBinding.userName.setText(UserMgr.getInstance().getUserName());
        mRingBinding.cardview.setBackgroundResource(R.mipmap.biz_user_bg_zlvip_yes);
        mRingBinding.vipBizArea.setVisibility(View.GONE);
        mRingBinding.userVipInfo.setVisibility(View.VISIBLE);
        mRingBinding.vipLogoArea.setVisibility(View.VISIBLE);
        mRingBinding.userName.setText(UserMgr.getInstance().getUserName());
        mRingBinding.dealine.setVisibility(View.GONE);
        if (UserBizInfo.getInstance().needRegistChargeRingVip()) {
            mRingBinding.btnOpencr.setVisibility(View.VISIBLE);
            mRingBinding.btnOpencr.setText("续费");
        } else {
            mRingBinding.btnOpencr.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the activity title in parentheses into the MV card's offer text; a title "限时" gives
     * "开通可享畅享会员资源(限时)". A null activity leaves the current text, which initView sets to 开通可畅享会员资源.
     */
    public void showMVPriceView(MVVipDiscountAct act) {
        if (act != null) {
            mMvBinding.vipDesc.setText(String.format("开通可享畅享会员资源(%s)", act.title));
        }
    }
}
