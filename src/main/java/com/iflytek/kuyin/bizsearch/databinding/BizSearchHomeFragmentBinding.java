/*
 * Abstract binding for the search home layout that exposes its five named child views as final
 * fields. Every inflate overload funnels into ViewDataBinding.inflateInternal with
 * R.layout.biz_search_home_fragment, and every bind overload funnels into ViewDataBinding.bind.
 * Overloads without a component fill in DataBindingUtil.getDefaultComponent(). The concrete object
 * returned is the BizSearchHomeFragmentBindingImpl that DataBinderMapperImpl builds once the root
 * tag matches.
 */
package com.iflytek.kuyin.bizsearch.databinding;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.iflytek.kuyin.bizsearch.R;

public abstract class BizSearchHomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cleanHistoryIv;

  @NonNull
  public final FlexboxLayout historyWordFlexboxLayout;

  @NonNull
  public final TextView historyWordTv;

  @NonNull
  public final FlexboxLayout hotWordFlexboxLayout;

  @NonNull
  public final TextView hotWordTv;

  /**
   * The views arrive already resolved from the subclass and are stored once, so callers reach them
   * without findViewById. _localFieldCount is the number of observed fields, which the subclass
   * passes as 0.
   */
  public BizSearchHomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cleanHistoryIv, FlexboxLayout historyWordFlexboxLayout, TextView historyWordTv,
      FlexboxLayout hotWordFlexboxLayout, TextView hotWordTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cleanHistoryIv = cleanHistoryIv;
    this.historyWordFlexboxLayout = historyWordFlexboxLayout;
    this.historyWordTv = historyWordTv;
    this.hotWordFlexboxLayout = hotWordFlexboxLayout;
    this.hotWordTv = hotWordTv;
  }

  @NonNull
  public static BizSearchHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BizSearchHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizSearchHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is cast, so the binding that is looked up for this layout must be of this type,
    // or a ClassCastException is thrown.
    return (BizSearchHomeFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.biz_search_home_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BizSearchHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated detached, with a null root and attachToRoot false, so the caller must
    // add it to a parent itself.
    return (BizSearchHomeFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.biz_search_home_fragment, null, false, component);
  }

  @NonNull
  public static BizSearchHomeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizSearchHomeFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout: DataBinderMapperImpl throws
    // IllegalArgumentException when its tag does not match, and a view with no tag makes it throw
    // RuntimeException.
    return (BizSearchHomeFragmentBinding)bind(component, view, R.layout.biz_search_home_fragment);
  }
}
