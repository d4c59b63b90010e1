/*
 * Holds the views of the permission tip dialog layout: cancel and OK buttons, a close image, title
 * and description text views, and a recycler view. It also holds the dialog variable, which the
 * subclass uses to route clicks. setDialog is left to the subclass, and getDialog returns whatever
 * it last stored. The inflate and bind overloads work as in the other bindings, including the
 * default-component versions.
 */
package com.iflytek.lib.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.view.R;

import com.iflytek.lib.view.permissiontip.PermissionTipDialog;

public abstract class LibViewPermissionTipDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTv;

  /**
   * Written by the subclass's setDialog and read when a click happens, not when bindings execute.
   * This means the dialog can be set or replaced at any time after inflation.
   */
  public PermissionTipDialog mDialog;

  public LibViewPermissionTipDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelBtn, ImageView closeIv, TextView descTv, Button okBtn,
      RecyclerView recyclerView, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.closeIv = closeIv;
    this.descTv = descTv;
    this.okBtn = okBtn;
    this.recyclerView = recyclerView;
    this.titleTv = titleTv;
  }

  /**
   * Implementations store the value in mDialog and mark the binding dirty; null is allowed and
   * makes the clicks do nothing.
   */
  public abstract void setDialog(@Nullable PermissionTipDialog dialog);

  @Nullable
  public PermissionTipDialog getDialog() {
    return mDialog;
  }

  @NonNull
  public static LibViewPermissionTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibViewPermissionTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // No parent is given, so the caller attaches the root, for example as a dialog's content view.
    return ViewDataBinding.<LibViewPermissionTipDialogBinding>inflateInternal(inflater, R.layout.lib_view_permission_tip_dialog, null, false, component);
  }

  @NonNull
  public static LibViewPermissionTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibViewPermissionTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is true, the layout is added to root as well as being wrapped in a
    // binding.
    return ViewDataBinding.<LibViewPermissionTipDialogBinding>inflateInternal(inflater, R.layout.lib_view_permission_tip_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LibViewPermissionTipDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibViewPermissionTipDialogBinding bind(@NonNull View view, Object component) {
    // The layout id lets the library create the matching binding class for this view.
    return (LibViewPermissionTipDialogBinding)bind(component, view, R.layout.lib_view_permission_tip_dialog);
  }
}
