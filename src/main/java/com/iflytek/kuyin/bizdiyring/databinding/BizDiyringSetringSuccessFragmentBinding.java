/*
 * Exposes the two buttons and the text view of the biz_diyring_setring_success_fragment layout as
 * final fields, and offers static factories that build a binding for that layout. Each inflate
 * overload ends in ViewDataBinding.inflateInternal with that layout id, and each bind overload
 * ends in ViewDataBinding.bind. The variants without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.iflytek.kuyin.bizdiyring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizdiyring.R;

public abstract class BizDiyringSetringSuccessFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button nextBtn;

  @NonNull
  public final TextView setringSuccessTv;

  @NonNull
  public final Button shareBtn;

  /**
   * Only stores the views it is given. The caller must already have located them in the tree under
   * _root, and _localFieldCount goes to ViewDataBinding unchanged.
   */
  public BizDiyringSetringSuccessFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button nextBtn, TextView setringSuccessTv, Button shareBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextBtn = nextBtn;
    this.setringSuccessTv = setringSuccessTv;
    this.shareBtn = shareBtn;
  }

  @NonNull
  public static BizDiyringSetringSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses androidx.databinding.DataBindingUtil.getDefaultComponent() as the component. The deprecated overload below takes an explicit one.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizDiyringSetringSuccessFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<BizDiyringSetringSuccessFragmentBinding>inflateInternal(inflater, R.layout.biz_diyring_setring_success_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, the same arguments the deprecated overload
   * below uses, so the caller must attach the returned root itself.
   */
  @NonNull
  public static BizDiyringSetringSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizDiyringSetringSuccessFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BizDiyringSetringSuccessFragmentBinding>inflateInternal(inflater, R.layout.biz_diyring_setring_success_fragment, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating one. The view must come from the
   * same layout, because the overload below casts the result to this type.
   */
  public static BizDiyringSetringSuccessFragmentBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizDiyringSetringSuccessFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BizDiyringSetringSuccessFragmentBinding)bind(component, view, R.layout.biz_diyring_setring_success_fragment);
  }
}
