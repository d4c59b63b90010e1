/*
 * Data binding class for the biz_mv_wallpaper_using_list layout. It exposes seven views: the
 * recycler view, the loop and volume check boxes, the select-all and delete texts, and the divider
 * and shadow views. inflate creates the layout and its binding together, and bind wraps a view of
 * that layout that is already inflated. Both use the default binding component.
 */
package com.iflytek.kuyin.bizmvring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvring.R;

/**
 * Binding for the biz_mv_wallpaper_using_list layout. Each final field is the view with the
 * matching id in that layout.
 */
public abstract class BizMvWallpaperUsingListBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteTv;

  @NonNull
  public final View dividerView;

  @NonNull
  public final CheckBox loopCheckbox;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView selectAllTv;

  @NonNull
  public final View shadowView;

  @NonNull
  public final CheckBox volumeCheckbox;

  /**
   * Stores each view it is given; the first three arguments go unchanged to ViewDataBinding.
   */
  public BizMvWallpaperUsingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteTv, View dividerView, CheckBox loopCheckbox, RecyclerView recyclerView,
      TextView selectAllTv, View shadowView, CheckBox volumeCheckbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteTv = deleteTv;
    this.dividerView = dividerView;
    this.loopCheckbox = loopCheckbox;
    this.recyclerView = recyclerView;
    this.selectAllTv = selectAllTv;
    this.shadowView = shadowView;
    this.volumeCheckbox = volumeCheckbox;
  }

  @NonNull
  public static BizMvWallpaperUsingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; when it is given, attachToRoot decides whether the new view is also added
    // to it.
    return ViewDataBinding.<BizMvWallpaperUsingListBinding>inflateInternal(inflater,
        R.layout.biz_mv_wallpaper_using_list, root, attachToRoot,
        androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BizMvWallpaperUsingListBinding bind(@NonNull View view) {
    // The view must be the root of this layout, because the result is cast to this binding type.
    return (BizMvWallpaperUsingListBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(),
        view, R.layout.biz_mv_wallpaper_using_list);
  }
}
