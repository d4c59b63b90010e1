/*
 * Gives callers typed ways to get the binding for the biz_mv_show_set_success_dialog layout:
 * inflate builds a new view tree from that layout, and bind wraps a view that was already inflated
 * from it. The overloads without a component argument fill in the data binding library's default
 * component and forward to the deprecated overloads that take one.
 */
package com.iflytek.kuyin.bizmvbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmvbase.R;

/**
 * Binding for the biz_mv_show_set_success_dialog layout. The layout binds no views by id and no variables; the binding
 * only holds the root.
 */
public abstract class BizMvShowSetSuccessDialogBinding extends ViewDataBinding {

  /**
   * Passes the count of observed fields straight to ViewDataBinding; the Impl subclass passes zero
   * because the layout observes nothing.
   */
  public BizMvShowSetSuccessDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static BizMvShowSetSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizMvShowSetSuccessDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root's own layout params are not
    // applied; use the ViewGroup overload when they matter.
    return ViewDataBinding.<BizMvShowSetSuccessDialogBinding>inflateInternal(inflater, R.layout.biz_mv_show_set_success_dialog, null, false, component);
  }

  @NonNull
  public static BizMvShowSetSuccessDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizMvShowSetSuccessDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root as well as returned inside the
    // binding.
    return ViewDataBinding.<BizMvShowSetSuccessDialogBinding>inflateInternal(inflater, R.layout.biz_mv_show_set_success_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static BizMvShowSetSuccessDialogBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizMvShowSetSuccessDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by this layout's id, so the view passed in should be the root of a tree
    // inflated from biz_mv_show_set_success_dialog.
    return (BizMvShowSetSuccessDialogBinding)bind(component, view, R.layout.biz_mv_show_set_success_dialog);
  }
}
