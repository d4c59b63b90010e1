/*
 * Shows a dialog offering MV monthly membership (new signup or renewal) and, when an item is
 * given, a one-off purchase of that item. onCreate fills every view once: the button text comes
 * from the discount act's type and price and from the member status, and the single-buy row comes
 * from the item's prices. onClick sends taps to the listener and closes the dialog. The listener
 * field is package-private and is set by MemberDialogHelper.showMemberDialog before show(). Member
 * prices are in fen and go straight to PriceFormatter; item prices are in yuan and are multiplied
 * by 100 first.
 */
package com.iflytek.smartcall.member.compat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.CheckableImageView;
import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.NumberParser;

public final class MemberBuyDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Callbacks for the two purchase paths: onConfirm fires only when the register button is
     * tapped with the agreement box checked, and onSingleBuy fires when the single-buy row is
     * tapped; the dialog dismisses itself after either.
     */
    public interface MemberBuyListener {
        public void onConfirm();

        public void onSingleBuy();
    }

    private View closeView;
    private ImageView guideImage;
    private View memberOrigPriceLayout;
    private TextView origMemberText;
    private TextView titleText;
    private TextView discountTipText;
    private TextView registerMemberText;
    private CheckableImageView agreeCheckBox;
    private TextView agreeText;
    private View buySingleLayout;
    private TextView mvOrigPriceText;
    private TextView singleMvPriceText;

    private Context context;
    private DiscountAct discountInfo;
    private SmartCallInfo smartCallInfo;
    /**
     * May stay null; both purchase taps still dismiss the dialog, they just notify no one.
     */
    MemberBuyListener listener;

    /**
     * 0 selects the img_ban_set guide image; any other value selects img_ban_diy.
     */
    private int mode = 0;

    /**
     * Only stores the arguments; views are looked up in onCreate, so nothing is bound until the
     * dialog is shown.
     */
    public MemberBuyDialog(Context context, DiscountAct discountInfo,
            SmartCallInfo smartCallInfo, int mode) {
        super(context, 0, com.iflytek.phoneshow.R.style.dialog_pop_anim);
        this.context = context;
        this.discountInfo = discountInfo;
        this.smartCallInfo = smartCallInfo;
        this.mode = mode;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_member_or_buy_layout);

        closeView = findViewById(R.id.close_layout);
        guideImage = (ImageView) findViewById(R.id.guide_iv);

        memberOrigPriceLayout = findViewById(R.id.member_orig_price_layout);
        origMemberText = (TextView) findViewById(R.id.orig_member_tv);
        titleText = (TextView) findViewById(R.id.title_tv);
        discountTipText = (TextView) findViewById(R.id.discount_tip);
        registerMemberText = (TextView) findViewById(R.id.register_member_tv);
        agreeCheckBox = (CheckableImageView) findViewById(R.id.agree_cb);
        // The config result is dereferenced without a null check, so it must already be loaded
        // before the dialog is shown. The box starts checked unless c_sc reports the clause as
        // off, and it stays checked when c_sc is null.
        QueryConfigsResult configResult = MyApplication.getInstance().getQueryConfigsResult();
        boolean check = true;
        if (null != configResult.c_sc) {
            check = !configResult.c_sc.isClauseOff();
        }
        agreeCheckBox.setChecked(check);
        agreeText = (TextView) findViewById(R.id.agree_tv);
        buySingleLayout = findViewById(R.id.buy_single_layout);
        mvOrigPriceText = (TextView) findViewById(R.id.mv_orig_price_tv);
        singleMvPriceText = (TextView) findViewById(R.id.single_mv_price_tv);

        // 添加监听
        closeView.setOnClickListener(this);
        // Only these four views are routed to onClick; any other tap is ignored.
        registerMemberText.setOnClickListener(this);
        buySingleLayout.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        int resId = mode == 0 ? R.drawable.img_ban_set : R.drawable.img_ban_diy;
        guideImage.setImageResource(resId);

        // 填充数据
        String title = context.getString(R.string.def_mv_member_title);
        // Default member price of 1000 fen formats as "10". When c_sc exists, its oprice string
        // replaces it, with 1000 passed to the parser as the fallback value.
        String memberPrice = PriceFormatter.formatPrice(1000);
        QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigsResult();
        if (configs.c_sc != null) {
            memberPrice = PriceFormatter.formatPrice(NumberParser.parseFloat(configs.c_sc.oprice, 1000));
        }
        boolean mvMember = OptAndRingStatusManager.getInstance().isMvMember();
        // A valid discount act drives both the title and the button text; without one, the button
        // falls back to the configured member price in the else branch below.
        if (discountInfo != null && discountInfo.isValid()) {
            memberOrigPriceLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(discountInfo.title)) {
                title = discountInfo.title;
            }
            String origPrice = PriceFormatter.formatPrice(discountInfo.originPrice);
            String discountPrice = PriceFormatter.formatPrice(discountInfo.price);
            // Type 0 uses the first-month strings. Price 0 or below gives a free first month, a
            // price equal to the original gives a plain order text, and any other price is
            // inserted into the text. For example, price 500 with original 1000 shows "5".
            if (discountInfo.type == 0) {
                if (discountInfo.price <= 0) {
                    if (mvMember) {
                        registerMemberText
                                .setText(R.string.continue_member_free_first_month);
                    } else {
                        registerMemberText
                                .setText(R.string.member_free_first_month);
                    }
                } else if (discountInfo.price == discountInfo.originPrice) {
                    if (mvMember) {
                        registerMemberText.setText(R.string.continue_order_now);
                    } else {
                        registerMemberText.setText(
                                R.string.register_member_without_fee);
                    }
                } else {
                    if (mvMember) {
                        registerMemberText.setText(context.getString(
                                R.string.continue_member_with_first_month_fee,
                                discountPrice));
                    } else {
                        registerMemberText.setText(context.getString(
                                R.string.first_month_register_member_with_fee,
                                discountPrice));
                    }
                }
            } else if (discountInfo.type == 1) {
                if (discountInfo.price <= 0) {
                    if (mvMember) {
                        registerMemberText
                                .setText(R.string.continue_member_free_forever);
                    } else {
                        registerMemberText
                                .setText(R.string.member_free_forever);
                    }
                } else if (discountInfo.originPrice == discountInfo.price) {
                    if (mvMember) {
                        registerMemberText.setText(R.string.continue_order_now);
                    } else {
                        registerMemberText.setText(
                                R.string.register_member_without_fee);
                    }
                } else {
                    if (mvMember) {
                        registerMemberText.setText(context.getString(
                                R.string.continue_member_with_fee, discountPrice));

                    } else {
                        registerMemberText.setText(context.getString(
                                R.string.register_member_with_fee, discountPrice));
                    }
                }
            }
            // An original price of 0 or below hides the original-price row. Otherwise the row
            // shows that price, struck through only when the discounted price differs. setFlags
            // replaces the whole paint flag set rather than adding to it.
            if (discountInfo.originPrice <= 0) {
                memberOrigPriceLayout.setVisibility(View.GONE);
            } else {
                memberOrigPriceLayout.setVisibility(View.VISIBLE);
                origMemberText
                        .getPaint()
                        .setFlags(
                                discountInfo.originPrice == discountInfo.price ? 0
                                        : Paint.STRIKE_THRU_TEXT_FLAG);
                origMemberText.setText(context.getString(
                        R.string.mv_member_orig_fee_tip, origPrice));
                // discountTipText is only touched inside this branch, so its visibility otherwise
                // stays as the layout sets it.
                if (!TextUtils.isEmpty(discountInfo.mark)) {
                    discountTipText.setVisibility(View.VISIBLE);
                    discountTipText.setText(discountInfo.mark);
                } else {
                    discountTipText.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a valid discount, the original-price row is hidden and the button shows
            // memberPrice, in its continue form for existing members.
            memberOrigPriceLayout.setVisibility(View.GONE);
            if (mvMember) {
                registerMemberText.setText(
                        context.getString(R.string.continue_member_with_fee,
                                memberPrice));
            } else {
                registerMemberText.setText(context.getString(
                        R.string.register_member_with_fee, memberPrice));
            }
        }
        // The title is def_mv_member_title unless a valid discount act supplies a non-empty title.
        titleText.setText(title);

        // The single-buy row appears only when an item is passed in; otherwise it is hidden and
        // onSingleBuy can never fire.
        if (smartCallInfo != null) {
            buySingleLayout.setVisibility(View.VISIBLE);
            // Type 3 shows a struck-through original price next to the selling price. Other types
            // hide the original price and show the price alone.
            if (3 == smartCallInfo.ptype) {
                mvOrigPriceText.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
                if (TextUtils.isEmpty(smartCallInfo.oprice)) {
                    smartCallInfo.oprice = "";
                }
                String oprice = smartCallInfo.oprice.replaceAll("", "");
                if (oprice.contains("")) {
                    oprice = oprice.substring(0, oprice.lastIndexOf(""));
                }
                // Item prices are in yuan, so they are scaled to fen for formatPrice; for example
                // "3" gives 300 and displays "3". If parsing fails, the unformatted text is shown
                // instead.
                try {
                    double cent = Double.valueOf(oprice) * 100;
                    String fee = PriceFormatter.formatPrice(cent);
                    mvOrigPriceText.setText(context.getString(
                            R.string.orig_single_price, fee));
                } catch (Exception e) {
                    mvOrigPriceText.setText(context.getString(
                            R.string.orig_single_price, oprice));
                }
                mvOrigPriceText.setVisibility(View.VISIBLE);
                // An empty selling price becomes "0", which formatPrice turns into "0" because it
                // treats amounts of 0 or below that way.
                if (TextUtils.isEmpty(smartCallInfo.price)) {
                    smartCallInfo.price = "0";
                }
                String price = smartCallInfo.price.replaceAll("", "");
                if (price.contains("")) {
                    price = price.substring(0, price.lastIndexOf(""));
                }
                try {
                    // This branch parses with Integer.valueOf, so a fractional value such as "1.5"
                    // throws and the raw text is displayed. The non-type-3 branch uses
                    // Double.valueOf and formats it.
                    int cent = Integer.valueOf(price) * 100;
                    String fee = PriceFormatter.formatPrice(cent);
                    singleMvPriceText.setText(context.getString(
                            R.string.single_buy_mv_tip, fee));
                } catch (Exception e) {
                    singleMvPriceText.setText(context.getString(
                            R.string.single_buy_mv_tip, price));
                }
            } else {
                mvOrigPriceText.setVisibility(View.GONE);
                String price = smartCallInfo.price.replaceAll("", "");
                if (price.contains("")) {
                    price = price.substring(0, price.lastIndexOf(""));
                }
                try {
                    // Same yuan-to-fen step as above, with the raw text shown when the price does
                    // not parse.
                    double cent = Double.valueOf(price) * 100;
                    String fee = PriceFormatter.formatPrice(cent);
                    singleMvPriceText.setText(context.getString(
                            R.string.single_buy_mv_tip, fee));
                } catch (Exception e) {
                    singleMvPriceText.setText(context.getString(
                            R.string.single_buy_mv_tip, price));
                }
            }
        } else {
            buySingleLayout.setVisibility(View.GONE);
        }
        String agreeOrNotStr = context.getString(R.string.agree_member_contract);
        SpannableString tempSpan = new SpannableString(agreeOrNotStr);
        // The underline covers everything from index 3 up to, but not including, the last
        // character. The resource string must therefore be at least four characters long, or
        // setSpan throws.
        tempSpan.setSpan(new UnderlineSpan(), 3, agreeOrNotStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(tempSpan);

    }

    @Override
    public final void onClick(View v) {
        // Closing only dismisses the dialog and logs a stat event; the listener is not told.
        if (v == closeView) {
            dismiss();
            StatHelper.getInstance().onEvent("MV包月会员推荐弹框", "",
                    "MV包月会员推荐弹框", "", "", "27", null, "3004", "", "712");
        } else if (v == registerMemberText) {
            // Reads the checkbox's public checked field. If it is unchecked, a toast asks the user
            // to agree and the dialog stays open.
            if (agreeCheckBox.checked) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            } else {
                Toast.makeText(context,
                        "请勾选同意《MV包月会员协议》后开通", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (v == buySingleLayout) {
            // Single purchase does not depend on the agreement checkbox.
            if (listener != null) {
                listener.onSingleBuy();
            }
            dismiss();
        } else if (v == agreeText) {
            // Opens the clause URL in KuRingCordovaActivity with sharing hidden; the dialog stays
            // open behind it.
            Intent intent = new Intent(context,
                    KuRingCordovaActivity.class);
            intent.putExtra("title", "MV包月会员协议");
            intent.putExtra("link_url", context.getString(
                    R.string.mv_member_clause_url));
            intent.putExtra("hide_title_share", true);
            context.startActivity(intent);
        }
    }

}
