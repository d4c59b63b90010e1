/*
 * Gives typed access to the three child views of the biz_user_vip_rights_item layout (two text
 * views and an image) through an abstract ViewDataBinding. Every static inflate and bind method
 * ends in the library's inflateInternal or bind call with that layout id and casts the result to
 * this type. The short forms fill in the library's default component when the caller gives none.
 * The views come from the subclass constructor and, being final, are set once per binding.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public abstract class BizUserVipRightsItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView descTv;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView rightsTv;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and the shown subclass passes 0.
     */
    public BizUserVipRightsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView descTv, ImageView icon, TextView rightsTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descTv = descTv;
        this.icon = icon;
        this.rightsTv = rightsTv;
    }

    @NonNull
    public static BizUserVipRightsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component on, so callers that never configured one get the library
        // default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BizUserVipRightsItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in inflateInternal with a null root and attachToRoot false, so the caller must add
        // the returned root view to a hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BizUserVipRightsItemBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of inflating a new one; the view is expected to
        // be the root of biz_user_vip_rights_item, the layout id handed on to the library.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BizUserVipRightsItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (BizUserVipRightsItemBinding) bind(component, view, R.layout.biz_user_vip_rights_item);
    }

    @Deprecated
    @NonNull
    public static BizUserVipRightsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return (BizUserVipRightsItemBinding)inflateInternal(inflater, R.layout.biz_user_vip_rights_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static BizUserVipRightsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (BizUserVipRightsItemBinding)inflateInternal(inflater, R.layout.biz_user_vip_rights_item, null, false, component);
    }
}
