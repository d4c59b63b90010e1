/*
 * Holds typed references to the views of the biz_rb_opt_ring_dialog layout and offers static ways
 * to inflate that layout or attach a binding to an already inflated view. Each inflate and bind
 * overload funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind with that same
 * layout resource. The overloads without a component pass DataBindingUtil's default component. The
 * view fields are final and are filled once by the constructor, so a subclass must supply every
 * concrete view in that single call.
 */
package com.iflytek.kuyin.bizringbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizringbase.R;

/**
 * Abstract so that a concrete subclass decides where each view comes from; callers get instances
 * through the static inflate and bind methods, not through this constructor.
 */
public abstract class BizRbOptRingDialogBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout downloadOptFlyt;

  @NonNull
  public final TextView likeTv;

  @NonNull
  public final ProgressBar ringDownloadPb;

  @NonNull
  public final TextView ringOptDownloadTv;

  @NonNull
  public final TextView ringOptSetLoclringTv;

  @NonNull
  public final LinearLayout ringOptSetcrLlyt;

  @NonNull
  public final SimpleDraweeView ringOptSetcrSdv;

  @NonNull
  public final TextView ringOptSetcrTv;

  @NonNull
  public final RelativeLayout waitLayout;

  /**
   * Views are assigned purely by parameter position, and five of them are TextViews, so a subclass
   * that passes them in the wrong order still compiles but points fields such as likeTv at the
   * wrong view.
   */
  public BizRbOptRingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout downloadOptFlyt, TextView likeTv, ProgressBar ringDownloadPb,
      TextView ringOptDownloadTv, TextView ringOptSetLoclringTv, LinearLayout ringOptSetcrLlyt,
      SimpleDraweeView ringOptSetcrSdv, TextView ringOptSetcrTv, RelativeLayout waitLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadOptFlyt = downloadOptFlyt;
    this.likeTv = likeTv;
    this.ringDownloadPb = ringDownloadPb;
    this.ringOptDownloadTv = ringOptDownloadTv;
    this.ringOptSetLoclringTv = ringOptSetLoclringTv;
    this.ringOptSetcrLlyt = ringOptSetcrLlyt;
    this.ringOptSetcrSdv = ringOptSetcrSdv;
    this.ringOptSetcrTv = ringOptSetcrTv;
    this.waitLayout = waitLayout;
  }

  @NonNull
  public static BizRbOptRingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps root and attachToRoot as given; with attachToRoot true the inflated layout is added to
    // root, and with false root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BizRbOptRingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes to the component overload, which inflates with a null parent and no attaching, so no
    // parent layout params are applied to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizRbOptRingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here picks which binding class is built, so the cast result always
    // matches this type.
    return ViewDataBinding.<BizRbOptRingDialogBinding>inflateInternal(inflater, R.layout.biz_rb_opt_ring_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BizRbOptRingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BizRbOptRingDialogBinding>inflateInternal(inflater, R.layout.biz_rb_opt_ring_dialog, null, false, component);
  }

  /**
   * The view is expected to be the root of a biz_rb_opt_ring_dialog layout, since that layout id
   * is what ViewDataBinding.bind is told to use.
   */
  public static BizRbOptRingDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizRbOptRingDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (BizRbOptRingDialogBinding)ViewDataBinding.bind(component, view, R.layout.biz_rb_opt_ring_dialog);
  }
}
