/*
 * Typed handle on the biz_user_vipcenter_card_view layout, holding twelve card views: two
 * RelativeLayouts, two LinearLayouts, a Fresco SimpleDraweeView, an ImageView and six TextViews.
 * The static inflate and bind overloads differ only in whether a parent, attach flag or component
 * is supplied. The short forms fill in the library's default component and call the longer forms.
 * Those pass the layout id to inflateInternal or bind and cast the result. The views come from the
 * Impl subclass constructor, and the fields are final.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizuser.R;

public abstract class BizUserVipcenterCardViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnOpencr;

    @NonNull
    public final RelativeLayout cardview;

    @NonNull
    public final TextView dealine;

    @NonNull
    public final SimpleDraweeView headerImg;

    @NonNull
    public final TextView userName;

    @NonNull
    public final RelativeLayout userVipInfo;

    @NonNull
    public final LinearLayout vipBizArea;

    @NonNull
    public final TextView vipDesc;

    @NonNull
    public final ImageView vipLogo;

    @NonNull
    public final LinearLayout vipLogoArea;

    @NonNull
    public final TextView vipLogoName;

    @NonNull
    public final TextView vipName;

    /**
     * Views are taken in alphabetical field order; six parameters are TextView, so a misordered
     * call still compiles and could, for example, put the user name view in vipName.
     */
    public BizUserVipcenterCardViewBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView btnOpencr, RelativeLayout cardview, TextView dealine,
            SimpleDraweeView headerImg, TextView userName, RelativeLayout userVipInfo,
            LinearLayout vipBizArea, TextView vipDesc, ImageView vipLogo,
            LinearLayout vipLogoArea, TextView vipLogoName, TextView vipName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOpencr = btnOpencr;
        this.cardview = cardview;
        this.dealine = dealine;
        this.headerImg = headerImg;
        this.userName = userName;
        this.userVipInfo = userVipInfo;
        this.vipBizArea = vipBizArea;
        this.vipDesc = vipDesc;
        this.vipLogo = vipLogo;
        this.vipLogoArea = vipLogoArea;
        this.vipLogoName = vipLogoName;
        this.vipName = vipName;
    }

    @NonNull
    public static BizUserVipcenterCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; root is used for layout parameters, and the view
        // is added to it only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BizUserVipcenterCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, leaving the caller to place the returned root
        // in a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BizUserVipcenterCardViewBinding bind(@NonNull View view) {
        // Binds an already inflated card view instead of creating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BizUserVipcenterCardViewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id lets the library pick the binding for this view before the result is cast
        // to the card type.
        return (BizUserVipcenterCardViewBinding) bind(component, view, R.layout.biz_user_vipcenter_card_view);
    }

    @Deprecated
    @NonNull
    public static BizUserVipcenterCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All inflating overloads end here or in the two-argument form, both with
        // biz_user_vipcenter_card_view as the layout id.
        return (BizUserVipcenterCardViewBinding)inflateInternal(inflater, R.layout.biz_user_vipcenter_card_view, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static BizUserVipcenterCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (BizUserVipcenterCardViewBinding)inflateInternal(inflater, R.layout.biz_user_vipcenter_card_view, null, false, component);
    }
}
