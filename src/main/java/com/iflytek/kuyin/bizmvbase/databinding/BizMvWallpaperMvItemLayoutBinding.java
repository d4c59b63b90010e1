/*
 * Exposes eight views of the biz_mv_wallpaper_mv_item_layout layout: a checkbox, four text views,
 * a cover image, a root RelativeLayout and an image view. It also provides static factories for
 * inflating or binding that layout. The short overloads pass DataBindingUtil.getDefaultComponent()
 * on to their deprecated twins, and those hand the layout id to ViewDataBinding. The fields are
 * final and assigned once, in constructor parameter order.
 */
package com.iflytek.kuyin.bizmvbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvbase.R;

public abstract class BizMvWallpaperMvItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final TextView collectCountTv;

  @NonNull
  public final TextView mvIndexTv;

  @NonNull
  public final TextView mvTagTv;

  @NonNull
  public final TextView mvWorkNmTv;

  @NonNull
  public final SimpleDraweeView resCoverSdv;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView vipTagIv;

  /**
   * Argument order matters. The subclass passes its mapped views in exactly this sequence, and
   * swapping two TextView arguments would still compile but point the fields at the wrong views.
   */
  public BizMvWallpaperMvItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatCheckBox checkbox, TextView collectCountTv, TextView mvIndexTv,
      TextView mvTagTv, TextView mvWorkNmTv, SimpleDraweeView resCoverSdv, RelativeLayout rootLayout,
      ImageView vipTagIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.collectCountTv = collectCountTv;
    this.mvIndexTv = mvIndexTv;
    this.mvTagTv = mvTagTv;
    this.mvWorkNmTv = mvWorkNmTv;
    this.resCoverSdv = resCoverSdv;
    this.rootLayout = rootLayout;
    this.vipTagIv = vipTagIv;
  }

  @NonNull
  public static BizMvWallpaperMvItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static BizMvWallpaperMvItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives the caller a detached root, which it must add to
    // a parent itself.
    return ViewDataBinding.<BizMvWallpaperMvItemLayoutBinding>inflateInternal(inflater, R.layout.biz_mv_wallpaper_mv_item_layout, null, false, component);
  }

  @NonNull
  public static BizMvWallpaperMvItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static BizMvWallpaperMvItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false lends its LayoutParams without attaching; with true
    // the view is added to root.
    return ViewDataBinding.<BizMvWallpaperMvItemLayoutBinding>inflateInternal(inflater, R.layout.biz_mv_wallpaper_mv_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BizMvWallpaperMvItemLayoutBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static BizMvWallpaperMvItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be this layout's root, and the cast relies on ViewDataBinding.bind resolving
    // the layout id to this type.
    return (BizMvWallpaperMvItemLayoutBinding)bind(component, view, R.layout.biz_mv_wallpaper_mv_item_layout);
  }
}
