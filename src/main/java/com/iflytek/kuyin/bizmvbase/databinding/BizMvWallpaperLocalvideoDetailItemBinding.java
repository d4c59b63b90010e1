/*
 * Holds typed references to the five views of the biz_mv_wallpaper_localvideo_detail_item layout.
 * It also offers static factories that either inflate that layout or attach to a view that is
 * already inflated. Each short overload fills in DataBindingUtil.getDefaultComponent() and
 * forwards to its component-taking twin, which hands the layout id to ViewDataBinding. The view
 * fields are final and set once in the constructor, so callers can read them as soon as any
 * factory returns.
 */
package com.iflytek.kuyin.bizmvbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.videoplayer.KYResizeTextureView;

public abstract class BizMvWallpaperLocalvideoDetailItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView playIv;

  @NonNull
  public final KYResizeTextureView textureview;

  @NonNull
  public final TextView wallpaperTv;

  /**
   * The views arrive already located by a subclass. _localFieldCount tells ViewDataBinding how
   * many observable fields to track, and the subclass shown here passes 0.
   */
  public BizMvWallpaperLocalvideoDetailItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backIv, TextView nameTv, ImageView playIv,
      KYResizeTextureView textureview, TextView wallpaperTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.nameTv = nameTv;
    this.playIv = playIv;
    this.textureview = textureview;
    this.wallpaperTv = wallpaperTv;
  }

  @NonNull
  public static BizMvWallpaperLocalvideoDetailItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static BizMvWallpaperLocalvideoDetailItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root whose XML layout_ attributes
    // get no LayoutParams, so the caller must add it to a parent itself.
    return ViewDataBinding.<BizMvWallpaperLocalvideoDetailItemBinding>inflateInternal(inflater, R.layout.biz_mv_wallpaper_localvideo_detail_item, null, false, component);
  }

  @NonNull
  public static BizMvWallpaperLocalvideoDetailItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static BizMvWallpaperLocalvideoDetailItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null root with attachToRoot false only lends LayoutParams to the inflated view; with
    // true the inflated view is also added to root.
    return ViewDataBinding.<BizMvWallpaperLocalvideoDetailItemBinding>inflateInternal(inflater, R.layout.biz_mv_wallpaper_localvideo_detail_item, root, attachToRoot, component);
  }

  @NonNull
  public static BizMvWallpaperLocalvideoDetailItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static BizMvWallpaperLocalvideoDetailItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, and the cast relies on ViewDataBinding.bind
    // resolving the layout id to this type.
    return (BizMvWallpaperLocalvideoDetailItemBinding)bind(component, view, R.layout.biz_mv_wallpaper_localvideo_detail_item);
  }
}
