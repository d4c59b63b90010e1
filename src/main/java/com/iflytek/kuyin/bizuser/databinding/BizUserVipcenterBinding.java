/*
 * Typed handle on the biz_user_vipcenter layout, exposing nine views: three page views, a pager
 * indicator row, a GalleryViewPager, a RecyclerView and three text views. Every static factory
 * reduces to inflateInternal or bind with that layout id and casts the result to this type. The
 * short overloads substitute the library's default component when none is given. The Impl subclass
 * locates the views and passes them to the constructor, so each final field is set once at
 * construction.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.custom.GalleryViewPager;

public abstract class BizUserVipcenterBinding extends ViewDataBinding {
    @NonNull
    public final View pageOne;

    @NonNull
    public final View pageThree;

    @NonNull
    public final View pageTwo;

    @NonNull
    public final LinearLayout pagerIndicator;

    @NonNull
    public final RecyclerView rightRecycler;

    @NonNull
    public final TextView serviceCaller;

    @NonNull
    public final TextView unsubcribe;

    @NonNull
    public final GalleryViewPager viewpager;

    @NonNull
    public final TextView vipRightsTitle;

    /**
     * Views arrive in alphabetical field order, not layout order; several share a type (three
     * View, three TextView), so a swapped argument still compiles and binds the wrong view to a
     * field.
     */
    public BizUserVipcenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View pageOne, View pageThree, View pageTwo, LinearLayout pagerIndicator,
            RecyclerView rightRecycler, TextView serviceCaller, TextView unsubcribe,
            GalleryViewPager viewpager, TextView vipRightsTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pageOne = pageOne;
        this.pageThree = pageThree;
        this.pageTwo = pageTwo;
        this.pagerIndicator = pagerIndicator;
        this.rightRecycler = rightRecycler;
        this.serviceCaller = serviceCaller;
        this.unsubcribe = unsubcribe;
        this.viewpager = viewpager;
        this.vipRightsTitle = vipRightsTitle;
    }

    @NonNull
    public static BizUserVipcenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default component; the returned root is attached to root only when
        // attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BizUserVipcenterBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout's root parameters are not resolved against a container
        // and the view is left unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BizUserVipcenterBinding bind(@NonNull View view) {
        // Wraps an existing view instead of inflating one; the view should be the root of
        // biz_user_vipcenter.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BizUserVipcenterBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view before the cast.
        return (BizUserVipcenterBinding) bind(component, view, R.layout.biz_user_vipcenter);
    }

    @Deprecated
    @NonNull
    public static BizUserVipcenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot keep LayoutInflater's meaning: root supplies layout parameters,
        // and the view is added to it only when the flag is true.
        return (BizUserVipcenterBinding)inflateInternal(inflater, R.layout.biz_user_vipcenter, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static BizUserVipcenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (BizUserVipcenterBinding)inflateInternal(inflater, R.layout.biz_user_vipcenter, null, false, component);
    }
}
