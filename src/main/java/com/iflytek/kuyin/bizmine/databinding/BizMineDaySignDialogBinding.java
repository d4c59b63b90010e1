/*
 * Abstract binding for the day sign dialog layout, exposing its four views that have ids as final
 * fields. The short inflate and bind overloads pass the default component to the deprecated long
 * overloads. Those call ViewDataBinding.inflateInternal or bind with the dialog's layout id. The
 * actual object then comes from the module mapper, which builds BizMineDaySignDialogBindingImpl
 * when the root tag matches.
 */
package com.iflytek.kuyin.bizmine.databinding;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmine.R;

public abstract class BizMineDaySignDialogBinding extends ViewDataBinding {
  /**
   * These view fields are assigned once in the constructor and never change.
   */
  public final ImageView closeImg;

  public final LinearLayout dialogContent;

  public final TextView goSignBtn;

  public final ImageView topImg;

  /**
   * _localFieldCount is the number of observed fields the base class tracks; the subclass passes
   * 0.
   */
  public BizMineDaySignDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeImg, LinearLayout dialogContent, TextView goSignBtn, ImageView topImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeImg = closeImg;
    this.dialogContent = dialogContent;
    this.goSignBtn = goSignBtn;
    this.topImg = topImg;
  }

  /**
   * With attachToRoot false, root only provides layout parameters and the view is not added to it.
   */
  public static BizMineDaySignDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned root is not attached anywhere.
   */
  public static BizMineDaySignDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is typed as Object and is passed through unchanged to inflateInternal.
   */
  @Deprecated
  public static BizMineDaySignDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<BizMineDaySignDialogBinding>inflateInternal(inflater, R.layout.biz_mine_day_sign_dialog, root, attachToRoot, component);
  }

  @Deprecated
  public static BizMineDaySignDialogBinding inflate(LayoutInflater inflater,
      Object component) {
    // Passes a null parent and attachToRoot false, which is the same as the one-argument form.
    return ViewDataBinding.<BizMineDaySignDialogBinding>inflateInternal(inflater, R.layout.biz_mine_day_sign_dialog, null, false, component);
  }

  /**
   * The view must already be inflated from this layout.
   */
  public static BizMineDaySignDialogBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizMineDaySignDialogBinding bind(View view, Object component) {
    // The view's tag must be "layout/biz_mine_day_sign_dialog_0"; otherwise the mapper throws
    // IllegalArgumentException.
    return (BizMineDaySignDialogBinding)bind(component, view, R.layout.biz_mine_day_sign_dialog);
  }
}
