/*
 * Renders a membership center with two cards, a ring-tone DIY membership and an MV membership, and
 * switches the screen between logged-out, logged-in-but-unbound and phone-bound states. onCreate
 * builds a DiyVipPresenter with this fragment as its callback, feeds it the stats values from the
 * fragment arguments and reports a page-open event. onCreateView binds the views and calls
 * refreshState, which reads AccountManager and VipManager; when membership data is not cached yet
 * it asks the presenter to fetch it, and the VipViewCallback methods (onMvVipChanged,
 * onDiscountActChanged, refreshUserInfo) redraw the cards. Taps on the open buttons, protocol tip,
 * more icons and bind text are all forwarded to the presenter.
 */
package com.iflytek.kuyin.bizmine.vipcenter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.VipManager;
import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.cache.MVVipActCache;
import com.iflytek.corebusiness.config.VipUtil;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.biz.MVVipDiscountAct;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsReporter;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmvbase.mvvip.MVVipContract.VipViewCallback;
import com.iflytek.kuyin.bizmvbase.mvvip.MVVipHelper;
import com.iflytek.kuyin.bizmvbase.stat.MVVIPOpenAim;
import com.iflytek.lib.basefunction.fresco.ImageLoadUtils;
import com.iflytek.lib.utility.ColorUtils;
import com.iflytek.lib.utility.NumberUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 会员中心界面
 */
public class VipCenterFragment extends BaseFragment implements View.OnClickListener, VipViewCallback {

    private SimpleDraweeView userHeaderView;
    private TextView userInfoText;
    private View diyTagView;
    private View mvvipTagView;
    private ImageView diyStateImage;
    private TextView diyOpenText;
    private TextView diyPriceTip;
    private View moreDiyIcon;
    private ImageView mvStateImage;
    private TextView mvOpenText;
    private TextView mvProtocolTip;
    private View moreMvIcon;
    private TextView serviceText;
    private TextView bindText;

    private View diyCardView;
    private View mvCardView;
    private TextView mvTipsText;
    private TextView diyTipsText;
    private View mvOpenLayout;
    private TextView mvOriginalPriceText;
    private TextView mvRdayText;

    private TextView diyPrivilege1;
    private TextView diyPrivilege2;
    private TextView diyPrivilege3;
    private TextView diyPrivilege4;

    private TextView mvPrivilege1;
    private TextView mvPrivilege2;
    private TextView mvPrivilege3;
    private TextView mvPrivilege4;

    /**
     * Created in onCreate, before onCreateView, so every view method and click handler can use it
     * without a null check.
     */
    private DiyVipPresenter presenter;
    /**
     * Stays null when the fragment has no arguments; that null is then passed to the page-open
     * event in onCreate.
     */
    private StatsEntryInfo statsEntryInfo;

    @Override
    public String getPageName() {
        return "会员中心";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to BaseActivity, so hosting this fragment in any other
        // activity type throws ClassCastException here.
        presenter = new DiyVipPresenter(getContext(), (BaseActivity) getActivity(), this);
        Bundle bundle = getArguments();
        // Without arguments initStats is never called, so the presenter keeps whatever stats state
        // it has by default.
        if(bundle != null) {
            statsEntryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
            // The entry stats are read from the bundle a second time rather than reusing
            // statsEntryInfo; Bundle.getLong yields 0 for a missing sort or page number.
            presenter.initStats(null,
                    (MVVIPOpenAim) bundle.getSerializable("bundle_arg_aim"),
                    (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats"),
                    bundle.getString("bundle_argument_ssid"),
                    bundle.getLong("bundle_argument_sort_no"),
                    bundle.getLong("bundle_argument_page_no"));
        }

        // Base parameters are filled first so the membership flags below are added on top of them.
        Map<String, String> extras = new HashMap<>();
        StatsReporter.fillBaseParams(extras);

        // Membership flags are reported only for phone-bound accounts; the ring flag is "1" for a
        // DIY member and "2" otherwise, and the video flag comes straight from the presenter.
        if(AccountManager.getInstance().hasBindPhone()) {
            extras.put("d_ringvipstat", VipManager.getInstance().isDiyVip() ? "1": "2");
            extras.put("d_videovipstat", presenter.getVideoVipStat());
        }
        StatsReporter.onOptPageEvent("FT37001", extras, statsEntryInfo);
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Visibility and resume are both forwarded so the presenter can refresh its data each time
        // the page is shown again.
        presenter.onPageVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.biz_mine_fragment_vipcenter, null);
        bindViews(view);
        setTitleVisible(false);
        // Must follow bindViews, since every state method writes to the bound view fields.
        refreshState();
        return view;
    }

    /**
     * Picks one of three layouts: a bound phone gets both membership cards, a login without a
     * bound phone gets the bind prompt, and anything else gets the logged-out prompt. Public so
     * the screen can be redrawn when the account changes.
     */
    public void refreshState() {
        if (AccountManager.getInstance().hasBindPhone()) {
            // Makes all card controls visible first; the DIY and MV state methods that follow hide
            // whatever does not apply.
            showVipViews();
            showColorRingState();
            // showColorRingState has already written the same user text; this call is what decides
            // the MV card's state.
            refreshUserInfo();
        } else if (AccountManager.getInstance().isLogin()) {
            showBindState();
        } else {
            showLoggedOut();
        }
    }

    @Override
    public void refreshUserInfo() {
        // The format string takes the nickname and then the phone number, in that order.
        userInfoText.setText(String.format(getString(R.string.biz_mine_vip_center_userinfo),
                AccountManager.getInstance().getNickName(), AccountManager.getInstance().getPhoneNumber()));
        // No MV record yet means it has not been fetched; the query is left to the presenter, and
        // onMvVipChanged calls this method again so the card gets drawn.
        if(VipManager.getInstance().getMVVip() == null) {
            presenter.queryMVVip();
        } else if(VipManager.getInstance().isMVVip()) {
            showMvVipState();
        } else {
            showNotMvVipState();
        }
    }

    /**
     * 展示未登录状态
     */
    public void showLoggedOut() {
        // Clears the tags, open buttons, tips and service text and deselects both cards, leaving
        // only the login prompt; the avatar is not reloaded here.
        userInfoText.setText("未登录");

        diyTagView.setVisibility(View.GONE);
        mvvipTagView.setVisibility(View.GONE);
        diyOpenText.setVisibility(View.GONE);
        mvOpenLayout.setVisibility(View.GONE);
        diyPriceTip.setVisibility(View.GONE);
        mvProtocolTip.setVisibility(View.GONE);
        serviceText.setVisibility(View.GONE);
        diyCardView.setSelected(false);
        mvCardView.setSelected(false);
        // bindText doubles as the login prompt, and a tap on it still goes to presenter.goBind
        // through onClick.
        bindText.setVisibility(View.VISIBLE);
        bindText.setText(R.string.biz_mine_login_get_vipstatus);
    }

    /**
     * 显示VIPViews
     */
    public void showVipViews() {
        // Only visibility changes here; selection, images and colours are set by the per-card
        // state methods.
        bindText.setVisibility(View.GONE);
        diyTagView.setVisibility(View.VISIBLE);
        mvvipTagView.setVisibility(View.VISIBLE);
        diyOpenText.setVisibility(View.VISIBLE);
        mvOpenLayout.setVisibility(View.VISIBLE);
        diyPriceTip.setVisibility(View.VISIBLE);
        mvProtocolTip.setVisibility(View.VISIBLE);
        serviceText.setVisibility(View.VISIBLE);
    }

    /**
     * 展示绑定状态
     */
    public void showBindState() {
        // The account can show avatar and nickname but no phone number, so the user text is the
        // nickname alone.
        ImageLoadUtils.loadImage(userHeaderView, AccountManager.getInstance().getHeadUrl());
        userInfoText.setText(AccountManager.getInstance().getNickName());
        // Both tags stay visible but unselected, signalling that membership is unknown until a
        // phone is bound.
        diyTagView.setVisibility(View.VISIBLE);
        diyTagView.setSelected(false);
        mvvipTagView.setVisibility(View.VISIBLE);
        mvvipTagView.setSelected(false);
        diyCardView.setSelected(false);
        mvCardView.setSelected(false);
        diyOpenText.setVisibility(View.GONE);
        mvOpenLayout.setVisibility(View.GONE);
        diyPriceTip.setVisibility(View.GONE);
        mvProtocolTip.setVisibility(View.GONE);
        serviceText.setVisibility(View.GONE);
        bindText.setVisibility(View.VISIBLE);
        bindText.setText(R.string.biz_mine_bind_get_vipstatus);
    }

    /**
     * 显示彩铃会员状态
     */
    public void showColorRingState() {
        ImageLoadUtils.loadImage(userHeaderView, AccountManager.getInstance().getHeadUrl());
        userInfoText.setText(String.format(getString(R.string.biz_mine_vip_center_userinfo),
                AccountManager.getInstance().getNickName(), AccountManager.getInstance().getPhoneNumber()));

        // A null ring status means DIY membership has not been fetched; this is a
        // non-user-initiated request, with false and no session id, unlike the order tap in
        // onClick.
        if(VipManager.getInstance().getRingStatus() == null) { // 检测是否是彩铃会员
            presenter.requestDiyVip("3", false, null);
        } else if(!VipManager.getInstance().isDiyVip()) {
            // For a known non-member the presenter decides what to redraw; the member case is
            // drawn directly below.
            presenter.refreshDiyState();
        } else {
            showDiyUserState();
        }
    }

    private void showDiyUserState() {
        // Selected cards and tags use their member styling, with the tips and four privilege
        // labels in white.
        diyCardView.setSelected(true);
        diyTagView.setSelected(true);
        diyOpenText.setVisibility(View.GONE);
        diyPriceTip.setVisibility(View.GONE);
        diyStateImage.setImageResource(R.drawable.biz_mine_is_diy_user);
        diyTipsText.setText(R.string.biz_mine_vip_privilege_tips);
        diyTipsText.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        diyPrivilege1.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        diyPrivilege2.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        diyPrivilege3.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        diyPrivilege4.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        // A DIY member always gets the customer service line, whatever the MV state.
        serviceText.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新DIY的价格显示
     */
    public void refreshDiyPrice() {
        // Builds the DIY open-button label and price tip from the operator node, supplying
        // per-operator defaults when a fee parses to zero or less.
        OperateNode node = VipManager.getInstance().getOperateNode();
        String diyFee = "";
        String priceTipStr = "";

        if (node != null) {
            if(node.isMobileType()) {
                // Defaults are assigned onto this node object, e.g. a mobile node with diyfee "0"
                // becomes "6" and the button reads the biz_mine_diy_fee text with 6; the order
                // stats in onClick later read diyfee from the node again.
                if(NumberUtils.parseInt(node.colorringfee) <= 0) {
                    node.colorringfee = "5";
                }

                if(NumberUtils.parseInt(node.diyfee) <= 0) {
                    node.diyfee = "6";
                }

                diyFee = String.format(getString(R.string.biz_mine_diy_fee), node.diyfee);
                priceTipStr = String.format(getString(R.string.biz_mine_colorring_fee_mobile), node.colorringfee);
            } else if(node.isTelecomType()) {
                if(NumberUtils.parseInt(node.colorringfee) <= 0) {
                    node.colorringfee = "5";
                }

                if(NumberUtils.parseInt(node.diyfee) <= 0) {
                    node.diyfee = "10";
                }

                diyFee = String.format(getString(R.string.biz_mine_diy_fee), node.diyfee);
                priceTipStr = String.format(getString(R.string.biz_mine_colorring_fee_mobile), node.colorringfee);
            } else if(node.isUnicomType()) {
                if(NumberUtils.parseInt(node.colorringfee) <= 0) {
                    node.colorringfee = "5";
                }

                if(NumberUtils.parseInt(node.diyfee) <= 0) {
                    node.diyfee = "5";
                }

                diyFee = String.format(getString(R.string.biz_mine_diy_fee), node.diyfee);
                priceTipStr = String.format(getString(R.string.biz_mine_colorring_fee_unicom), node.colorringfee);
            }
            // If the node matches none of the three operator types, both strings stay empty, so
            // the tip and the open button show empty text.
            diyPriceTip.setText(priceTipStr);
        } else {
            diyPriceTip.setVisibility(View.GONE);
            // Without a node there is no price, so the button falls back to a generic "open to get
            // privileges" label.
            diyFee = "开通享特权";
        }

        // Runs for both branches above, so the final tip visibility depends only on whether colour
        // ring is already open: hidden if it is, shown if not.
        if(VipManager.getInstance().isColorRingOpened()) {
            diyPriceTip.setVisibility(View.GONE);
        } else {
            diyPriceTip.setVisibility(View.VISIBLE);
        }

        diyOpenText.setText(diyFee);
        // Non-member styling: unselected card and tag, the not-member image and the normal text
        // colour on tips and privileges.
        diyCardView.setSelected(false);
        diyTagView.setSelected(false);
        diyOpenText.setVisibility(View.VISIBLE);
        diyStateImage.setImageResource(R.drawable.biz_mine_not_diy_user);
        diyTipsText.setText(R.string.biz_mine_open_vip_tips);
        diyTipsText.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        diyPrivilege1.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        diyPrivilege2.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        diyPrivilege3.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        diyPrivilege4.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        // DIY membership is not held in this state, so the service line follows MV membership
        // alone.
        if(VipManager.getInstance().isMVVip()) {
            serviceText.setVisibility(View.VISIBLE);
        } else {
            serviceText.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        userHeaderView = (SimpleDraweeView) view.findViewById(R.id.user_header_sdv);
        userInfoText = (TextView) view.findViewById(R.id.user_info_tv);
        diyTagView = view.findViewById(R.id.diy_tv);
        mvvipTagView = view.findViewById(R.id.mvvip_tv);
        diyStateImage = (ImageView) view.findViewById(R.id.diy_state_iv);
        diyOpenText = (TextView) view.findViewById(R.id.diy_open_tv);
        diyPriceTip = (TextView) view.findViewById(R.id.diy_price_tip);
        moreDiyIcon = view.findViewById(R.id.more_diy_iv);
        mvStateImage = (ImageView) view.findViewById(R.id.mv_state_iv);
        mvOpenLayout = view.findViewById(R.id.mv_open_rl);
        mvOriginalPriceText = (TextView) view.findViewById(R.id.mv_open_original_tv);
        // Draws the original MV price struck through; showDiscountAct later shows it only while a
        // discount activity exists.
        mvOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mvOriginalPriceText.setText(String.format(getString(R.string.biz_mv_vip_original_price),
                VipUtil.getInstance().getMVVipPrice()));
        mvOpenText = (TextView) view.findViewById(R.id.mv_open_tv);
        mvProtocolTip = (TextView) view.findViewById(R.id.mv_protocol_tip);
        moreMvIcon = view.findViewById(R.id.more_mv_iv);
        serviceText = (TextView) view.findViewById(R.id.service_tv);
        // Visible by default; the state methods hide it for users who hold neither membership.
        serviceText.setVisibility(View.VISIBLE);

        final String serviceNum = getString(R.string.biz_mv_mvvip_service_defaultnum);
        // The default service number is formatted into the sentence, and the same number is used
        // for the dial intent.
        String str = String.format(getString(R.string.biz_mv_mvvip_service_phonenum), serviceNum);
        SpannableString spannable = new SpannableString(str);
        // The clickable range starts at a fixed offset of 10 and runs to the end, so the formatted
        // text's first ten characters are never part of the link, whatever the resource text is.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the link first asks for confirmation; cancelling does nothing.
                ConfirmDialog dialog = new ConfirmDialog(getContext(), "立即拨打客服电话", "", "立即拨打", "取消", false);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onClickOk() {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + serviceNum));
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link colour and underline are applied on every draw, overriding the TextView's
                // own text colour for the spanned part.
                ds.setColor(ColorUtils.parseColor("#747596"));
                ds.setUnderlineText(true);
            }
        }, 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());
        serviceText.setText(spannable);

        bindText = (TextView) view.findViewById(R.id.bind_tv);
        diyCardView = view.findViewById(R.id.diy_card_rl);
        mvCardView = view.findViewById(R.id.mv_card_rl);
        mvTipsText = (TextView) view.findViewById(R.id.mv_tips_tv);
        diyTipsText = (TextView) view.findViewById(R.id.diy_tips_tv);
        mvRdayText = (TextView) view.findViewById(R.id.mv_rday_tv);

        diyPrivilege1 = (TextView) view.findViewById(R.id.diy_privilege_1);
        diyPrivilege2 = (TextView) view.findViewById(R.id.diy_privilege_2);
        diyPrivilege3 = (TextView) view.findViewById(R.id.diy_privilege_3);
        diyPrivilege4 = (TextView) view.findViewById(R.id.diy_privilege_4);
        mvPrivilege1 = (TextView) view.findViewById(R.id.mv_privilege_1);
        mvPrivilege2 = (TextView) view.findViewById(R.id.mv_privilege_2);
        mvPrivilege3 = (TextView) view.findViewById(R.id.mv_privilege_3);
        mvPrivilege4 = (TextView) view.findViewById(R.id.mv_privilege_4);

        // All six clickable views share this fragment as listener; onClick tells them apart by
        // identity.
        mvOpenLayout.setOnClickListener(this);
        diyOpenText.setOnClickListener(this);
        mvProtocolTip.setOnClickListener(this);
        moreDiyIcon.setOnClickListener(this);
        moreMvIcon.setOnClickListener(this);
        bindText.setOnClickListener(this);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached and still has a context.
        return getContext() != null && isAdded();
    }

    @Override
    public void onMvVipChanged(MVVip mvVip) {
        // mvVip is dereferenced directly, so callers must pass a non-null record.
        if(mvVip.isMVVip()) {
            MVVipHelper.notifyMVVipOpened(getContext());
        }
        // The redraw reads VipManager rather than the argument, so the manager must already hold
        // the new state.
        refreshUserInfo();
    }

    @Override
    public void onDiscountActChanged(MVVipDiscountAct mvVipDiscountAct, boolean hasNewAct) {
        // The price area is redrawn on every change; the toast appears only when the activity is
        // new.
        showDiscountAct(mvVipDiscountAct);
        if(hasNewAct) {
            showToast(com.iflytek.kuyin.bizmvbase.R.string.biz_mv_have_new_mvvip_act);
        }
    }

    public void showDiscountAct(MVVipDiscountAct mvVipDiscountAct) {
        // A discount shows the activity title next to the struck-through original price; with
        // none, the button shows the regular MV price and the original price is hidden.
        if(mvVipDiscountAct != null) { // 展示限时活动优惠
            mvOpenText.setText(mvVipDiscountAct.title);
            mvOriginalPriceText.setVisibility(View.VISIBLE);
        } else {
            mvOriginalPriceText.setVisibility(View.GONE);
            mvOpenText.setText(String.format(getString(R.string.biz_mine_open_mv_title),
                    VipUtil.getInstance().getMVVipPrice()));
        }
    }

    /**
     * Non-member MV styling: unselected card and tag, open button shown and the normal text colour
     * on tips, privileges and protocol tip.
     */
    public void showNotMvVipState() {
        mvCardView.setSelected(false);
        mvvipTagView.setSelected(false);
        mvOpenLayout.setVisibility(View.VISIBLE);
        mvStateImage.setImageResource(R.drawable.biz_mine_not_mvvip_user);
        mvTipsText.setText(R.string.biz_mine_open_vip_tips);
        mvTipsText.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        mvPrivilege1.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        mvPrivilege2.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        mvPrivilege3.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        mvPrivilege4.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));
        mvProtocolTip.setTextColor(getContext().getResources().getColor(R.color.biz_mine_vip_center_nor_text));

        // The service line stays only if the user is still a DIY member.
        if(VipManager.getInstance().isDiyVip()) {
            serviceText.setVisibility(View.VISIBLE);
        } else {
            serviceText.setVisibility(View.GONE);
        }

        // 刷新活动状态
        showDiscountAct(MVVipActCache.getInstance().getDiscountAct());
        // The registration-day text applies only to members, so it is always hidden here.
        mvRdayText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == diyOpenText) {
            // 点订购
            String sId = UUID.randomUUID().toString().replace("-", "");
            presenter.requestDiyVip("3", true, sId);

            Map<String, String> statsMap = new HashMap<>();
            // 0: 已开，1: 未开
            statsMap.put("d_iscolorring", VipManager.getInstance().isColorRingOpened() ? "0" : "1");
            statsMap.put("i_sid", sId);
            OperateNode operateNode = VipManager.getInstance().getOperateNode();
            // The DIY fee string is scaled by 100, e.g. "6" becomes "600"; without a node the
            // field is sent empty.
            statsMap.put("d_ringvipcost",
                    operateNode != null ? String.valueOf(NumberUtils.parseInt(operateNode.diyfee) * 100): "");
            StatsReporter.onOptEvent("FT37002", statsMap);

        } else if(v == mvOpenLayout) {
            // Opening MV membership is keyed to the account's phone number.
            presenter.openMVVip(AccountManager.getInstance().getPhoneNumber(), true);
        } else if (v == moreMvIcon) {
            // 看更多
            presenter.showMoreMVPrivilege();
        } else if (v == mvProtocolTip) {
            presenter.showMVProtocol();
        } else if (v == moreDiyIcon) {
            // 看更多
            presenter.showMoreDiyPrivilege();
        } else if (v == bindText) {
            // 绑定运营商
            presenter.goBind();
        }
    }

    /**
     * Member styling for the MV card, with the protocol tip in its own member colour and the
     * service line always shown.
     */
    private void showMvVipState() {
        mvCardView.setSelected(true);
        mvvipTagView.setSelected(true);
        mvOpenLayout.setVisibility(View.GONE);
        mvStateImage.setImageResource(R.drawable.biz_mine_is_mvvip_user);
        mvTipsText.setText(R.string.biz_mine_vip_privilege_tips);
        mvTipsText.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        mvPrivilege1.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        mvPrivilege2.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        mvPrivilege3.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        mvPrivilege4.setTextColor(getContext().getResources().getColor(R.color.lib_view_white));
        mvProtocolTip.setTextColor(getContext().getResources().getColor(R.color.biz_mine_mv_protocol_text));
        serviceText.setVisibility(View.VISIBLE);

        MVVip mvVip = VipManager.getInstance().getMVVip();
        // Without a record, or when no registration is pending, the registration-day line is
        // hidden.
        if(mvVip == null || !mvVip.needRegistMVVip()) { // 不处于注册中的状态
            mvRdayText.setVisibility(View.GONE);
        } else {
            String rdayStr = mvVip.getRDayStr();
            // An empty day string leaves the line's visibility as it was.
            if(StringUtils.isNotEmpty((CharSequence) rdayStr)) {
                mvRdayText.setText(String.format(getContext().getString(R.string.biz_mine_mvvip_rday), rdayStr));
                mvRdayText.setVisibility(View.VISIBLE);
            }
            // While registration is pending, the open button and discount price are shown again
            // even though the card is styled as a member.
            mvOpenLayout.setVisibility(View.VISIBLE);
            showDiscountAct(MVVipActCache.getInstance().getDiscountAct());
        }
    }
}
