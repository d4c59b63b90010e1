/*
 * Holds typed references to the views of the user-risk dialog layout: title, content, cancel
 * button and one divider line. The static methods either inflate
 * R.layout.core_biz_user_risk_dialog or bind a view that is already inflated. They all reach
 * ViewDataBinding.inflateInternal or the inherited bind, and the mapper's tag check for this
 * layout picks CoreBizUserRiskDialogBindingImpl.
 */
package com.iflytek.corebusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingUtil;

import com.iflytek.corebusiness.R;

public abstract class CoreBizUserRiskDialogBinding extends ViewDataBinding {
  public final TextView cancelTv;

  public final AppCompatTextView contentTv;

  public final View horizontalLine;

  public final TextView titleTv;

  /**
   * _localFieldCount is the number of observed fields for the base class, and the concrete
   * subclass passes 0; each view argument fills the field of the same name.
   */
  public CoreBizUserRiskDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelTv, AppCompatTextView contentTv, View horizontalLine, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelTv = cancelTv;
    this.contentTv = contentTv;
    this.horizontalLine = horizontalLine;
    this.titleTv = titleTv;
  }

  /**
   * The overloads without a component argument pass DataBindingUtil.getDefaultComponent() as the component.
   */
  public static CoreBizUserRiskDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CoreBizUserRiskDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoreBizUserRiskDialogBinding bind(View view,
      Object bindingComponent) {
    // Routing by layout id lets DataBinderMapperImpl validate the tag and return
    // CoreBizUserRiskDialogBindingImpl, which the cast expects.
    return (CoreBizUserRiskDialogBinding)bind(bindingComponent, view, R.layout.core_biz_user_risk_dialog);
  }

  @Deprecated
  public static CoreBizUserRiskDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return (CoreBizUserRiskDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.core_biz_user_risk_dialog, root, attachToRoot, bindingComponent);
  }

  public static CoreBizUserRiskDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoreBizUserRiskDialogBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return (CoreBizUserRiskDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.core_biz_user_risk_dialog, null, false, bindingComponent);
  }
}
