/*
 * Holds the views of the permission tip item layout: two text views and an image view. The static
 * inflate overloads create that layout, while bind wraps a view that is already inflated. The
 * overloads that take no component use DataBindingUtil's default component. The instance returned
 * comes from the data binding library's lookup for this layout id, so callers get a concrete
 * subclass of this abstract type.
 */
package com.iflytek.lib.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.lib.view.R;

public abstract class LibViewItemPermissionTipBinding extends ViewDataBinding {
  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageView flagIv;

  @NonNull
  public final TextView titleTv;

  /**
   * The view references are final and are set once, from the array of views the subclass resolves.
   */
  public LibViewItemPermissionTipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView descTv, ImageView flagIv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descTv = descTv;
    this.flagIv = flagIv;
    this.titleTv = titleTv;
  }

  @NonNull
  public static LibViewItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibViewItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned alone and its
    // layout params are not resolved against any parent.
    return ViewDataBinding.<LibViewItemPermissionTipBinding>inflateInternal(inflater, R.layout.lib_view_item_permission_tip, null, false, component);
  }

  @NonNull
  public static LibViewItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibViewItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<LibViewItemPermissionTipBinding>inflateInternal(inflater, R.layout.lib_view_item_permission_tip, root, attachToRoot, component);
  }

  @NonNull
  public static LibViewItemPermissionTipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibViewItemPermissionTipBinding bind(@NonNull View view, Object component) {
    // The layout id tells the library which binding class to create for the given view.
    return (LibViewItemPermissionTipBinding)bind(component, view, R.layout.lib_view_item_permission_tip);
  }
}
