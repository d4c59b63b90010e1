/*
 * Declares the binding type for the biz_diyring_video_bgm_fragment layout, whose two fields are a
 * RecyclerView and a ViewStubProxy. The static inflate and bind overloads all route to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The shorter
 * overloads fill in DataBindingUtil.getDefaultComponent().
 */
package com.iflytek.kuyin.bizdiyring.databinding;

import androidx.databinding.ViewStubProxy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizdiyring.R;

/**
 * Binding for the video BGM fragment. It holds a RecyclerView, plus a ViewStub that is held
 * through ViewStubProxy rather than directly.
 */
public abstract class BizDiyringVideoBgmFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final ViewStubProxy viewstub;

  /**
   * Stores the two references as given. The proxy must already wrap the stub from this layout,
   * because the Impl constructor and its executeBindings reach the stub's content only through
   * viewstub.
   */
  public BizDiyringVideoBgmFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerview, ViewStubProxy viewstub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerview = recyclerview;
    this.viewstub = viewstub;
  }

  @NonNull
  public static BizDiyringVideoBgmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses androidx.databinding.DataBindingUtil.getDefaultComponent() as the component. The deprecated overload takes an explicit one.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizDiyringVideoBgmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BizDiyringVideoBgmFragmentBinding>inflateInternal(inflater, R.layout.biz_diyring_video_bgm_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller has to add the returned root to
   * a container itself.
   */
  @NonNull
  public static BizDiyringVideoBgmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizDiyringVideoBgmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BizDiyringVideoBgmFragmentBinding>inflateInternal(inflater, R.layout.biz_diyring_video_bgm_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one. The deprecated
   * overload casts whatever ViewDataBinding.bind returns to this type.
   */
  public static BizDiyringVideoBgmFragmentBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizDiyringVideoBgmFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BizDiyringVideoBgmFragmentBinding)bind(component, view, R.layout.biz_diyring_video_bgm_fragment);
  }
}
