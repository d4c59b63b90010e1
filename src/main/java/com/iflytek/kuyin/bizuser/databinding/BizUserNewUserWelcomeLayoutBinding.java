/*
 * Typed binding for the biz_user_new_user_welcome_layout layout, holding its image view and
 * welcome text view as final fields. The inflate and bind overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() on to the overloads that take one. Those overloads call
 * ViewDataBinding.inflateInternal or bind with this layout id. The concrete subclass supplies the
 * views.
 */
package com.iflytek.kuyin.bizuser.databinding;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public abstract class BizUserNewUserWelcomeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView newUserIv;

  @NonNull
  public final TextView welcomeTv;

  /**
   * Stores the views handed over by the subclass; _localFieldCount goes to ViewDataBinding for
   * tracking observable fields.
   */
  public BizUserNewUserWelcomeLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView newUserIv, TextView welcomeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newUserIv = newUserIv;
    this.welcomeTv = welcomeTv;
  }

  @NonNull
  public static BizUserNewUserWelcomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() as the component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizUserNewUserWelcomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through unchanged, so the view is attached only when
    // attachToRoot is true.
    return ViewDataBinding.<BizUserNewUserWelcomeLayoutBinding>inflateInternal(inflater, R.layout.biz_user_new_user_welcome_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BizUserNewUserWelcomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizUserNewUserWelcomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<BizUserNewUserWelcomeLayoutBinding>inflateInternal(inflater, R.layout.biz_user_new_user_welcome_layout, null, false, component);
  }

  public static BizUserNewUserWelcomeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizUserNewUserWelcomeLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from biz_user_new_user_welcome_layout.
    return (BizUserNewUserWelcomeLayoutBinding)bind(component, view, R.layout.biz_user_new_user_welcome_layout);
  }
}
