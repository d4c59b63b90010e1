/*
 * Typed binding for the biz_user_unregister_fragment layout, exposing eleven views as final
 * fields, including a toolbar, a close button, a progress bar, a button, a checkbox, a web view
 * container and a view stub. The inflate and bind overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() on to the overloads that take one. Those overloads call
 * ViewDataBinding.inflateInternal or bind with this layout id. The concrete subclass fills the
 * fields from its view map.
 */
package com.iflytek.kuyin.bizuser.databinding;

import androidx.databinding.ViewStubProxy;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public abstract class BizUserUnregisterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkboxClause;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar titleLayout;

  @NonNull
  public final View titleLine;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final Button unregisterBtn;

  /**
   * Wraps a ViewStub, so its view and binding exist only after the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy vstubQueryFailed;

  @NonNull
  public final ProgressBar webViewPb;

  @NonNull
  public final RelativeLayout webviewLayout;

  /**
   * The subclass passes its casts in this exact parameter order, so reordering the parameters here
   * requires the same change there.
   */
  public BizUserUnregisterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkboxClause, ImageView ivClose, ImageView ivRight,
      TextView title, Toolbar titleLayout, View titleLine, TextView tvRight, Button unregisterBtn,
      ViewStubProxy vstubQueryFailed, ProgressBar webViewPb, RelativeLayout webviewLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxClause = checkboxClause;
    this.ivClose = ivClose;
    this.ivRight = ivRight;
    this.title = title;
    this.titleLayout = titleLayout;
    this.titleLine = titleLine;
    this.tvRight = tvRight;
    this.unregisterBtn = unregisterBtn;
    this.vstubQueryFailed = vstubQueryFailed;
    this.webViewPb = webViewPb;
    this.webviewLayout = webviewLayout;
  }

  @NonNull
  public static BizUserUnregisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() as the component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizUserUnregisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through unchanged.
    return ViewDataBinding.<BizUserUnregisterFragmentBinding>inflateInternal(inflater, R.layout.biz_user_unregister_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BizUserUnregisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizUserUnregisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<BizUserUnregisterFragmentBinding>inflateInternal(inflater, R.layout.biz_user_unregister_fragment, null, false, component);
  }

  public static BizUserUnregisterFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizUserUnregisterFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from biz_user_unregister_fragment.
    return (BizUserUnregisterFragmentBinding)bind(component, view, R.layout.biz_user_unregister_fragment);
  }
}
