/*
 * Binds the use_clause_dialog layout, exposing its title, content, cancel and OK text views as
 * typed fields. Each short bind or inflate form forwards to the matching deprecated one with the
 * default binding component; those either bind a view tree already built from the layout or
 * inflate it, with or without a parent.
 */
package com.iflytek.ringdiyclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.ringdiyclient.R;

/**
 * Typed view references for use_clause_dialog (the user-clause dialog of the first start).
 */
public abstract class UseClauseDialogBinding extends ViewDataBinding {
  public final TextView cancelTv;

  public final TextView contentTv;

  public final TextView okTv;

  public final TextView titleTv;

  /**
   * Views are assigned by parameter position in the order cancel, content, OK, title, so a caller
   * must pass them in that order.
   */
  public UseClauseDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelTv, TextView contentTv, TextView okTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelTv = cancelTv;
    this.contentTv = contentTv;
    this.okTv = okTv;
    this.titleTv = titleTv;
  }

  public static UseClauseDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static UseClauseDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static UseClauseDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UseClauseDialogBinding bind(View view, Object bindingComponent) {
    return (UseClauseDialogBinding)bind(bindingComponent, view, R.layout.use_clause_dialog);
  }

  @Deprecated
  public static UseClauseDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for the returned view.
    return (UseClauseDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.use_clause_dialog, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  public static UseClauseDialogBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must attach the returned root
    // itself.
    return (UseClauseDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.use_clause_dialog, null, false, bindingComponent);
  }
}
