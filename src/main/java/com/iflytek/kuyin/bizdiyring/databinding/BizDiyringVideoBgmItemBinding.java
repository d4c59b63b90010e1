/*
 * Declares the binding for one row of the biz_diyring_video_bgm_item layout: seven view fields
 * plus two variables, a VideoBgmListPresenter and a LocalVideo. The getters read mPresenter and
 * mLocalvideo directly. The setters are abstract so that the subclass can store the value and also
 * mark the binding dirty, which is how a new value reaches the views. Each inflate and bind
 * overload reaches ViewDataBinding.inflateInternal or ViewDataBinding.bind with the item layout
 * id.
 */
package com.iflytek.kuyin.bizdiyring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizdiyring.videobgm.VideoBgmListPresenter;

public abstract class BizDiyringVideoBgmItemBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar durationPb;

  @NonNull
  public final View line;

  @NonNull
  public final TextView playRingTv;

  @NonNull
  public final TextView renameTv;

  @NonNull
  public final TextView setRingTv;

  @NonNull
  public final SimpleDraweeView thumbSdv;

  @NonNull
  public final TextView videoNameTv;

  /**
   * Set through setPresenter, and row clicks are handed to it. While it is null, clicks on the two
   * buttons do nothing.
   */
  public VideoBgmListPresenter mPresenter;

  /**
   * The row's video, stored by setLocalvideo. Its displayName fills videoNameTv, and the click
   * handlers pass it to the presenter even when it is null.
   */
  public LocalVideo mLocalvideo;

  public BizDiyringVideoBgmItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar durationPb, View line, TextView playRingTv,
      TextView renameTv, TextView setRingTv, SimpleDraweeView thumbSdv, TextView videoNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.durationPb = durationPb;
    this.line = line;
    this.playRingTv = playRingTv;
    this.renameTv = renameTv;
    this.setRingTv = setRingTv;
    this.thumbSdv = thumbSdv;
    this.videoNameTv = videoNameTv;
  }

  /**
   * Uses the default component. The layout parameters of the row come from root even when
   * attachToRoot is false.
   */
  @NonNull
  public static BizDiyringVideoBgmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizDiyringVideoBgmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BizDiyringVideoBgmItemBinding>inflateInternal(inflater, R.layout.biz_diyring_video_bgm_item, root, attachToRoot, component);
  }

  @NonNull
  public static BizDiyringVideoBgmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizDiyringVideoBgmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BizDiyringVideoBgmItemBinding>inflateInternal(inflater, R.layout.biz_diyring_video_bgm_item, null, false, component);
  }

  public static BizDiyringVideoBgmItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizDiyringVideoBgmItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (BizDiyringVideoBgmItemBinding)bind(component, view, R.layout.biz_diyring_video_bgm_item);
  }

  /**
   * Calling this setter, rather than assigning mPresenter directly, is what marks the row for
   * rebinding.
   */
  public abstract void setPresenter(@Nullable VideoBgmListPresenter Presenter);

  @Nullable
  public VideoBgmListPresenter getPresenter() {
    return mPresenter;
  }

  public abstract void setLocalvideo(@Nullable LocalVideo Localvideo);

  @Nullable
  public LocalVideo getLocalvideo() {
    return mLocalvideo;
  }
}
