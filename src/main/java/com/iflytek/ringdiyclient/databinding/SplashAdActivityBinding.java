/*
 * Binds the splash_ad_activity layout, exposing its skip text and ad image as typed fields. The
 * one-argument bind and inflate calls pass the default binding component to the component-taking
 * forms, which bind an existing view tree or inflate a new one without a parent.
 */
package com.iflytek.ringdiyclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.iflytek.ringdiyclient.R;

/**
 * Typed view references for splash_ad_activity.
 */
public abstract class SplashAdActivityBinding extends ViewDataBinding {
  public final TextView skipTv;

  public final ImageView splashAdIv;

  public SplashAdActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView skipTv, ImageView splashAdIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipTv = skipTv;
    this.splashAdIv = splashAdIv;
  }

  public static SplashAdActivityBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SplashAdActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplashAdActivityBinding bind(View view, Object bindingComponent) {
    // Binds a view tree that already exists, checked against the splash_ad_activity layout id.
    return (SplashAdActivityBinding)bind(bindingComponent, view, R.layout.splash_ad_activity);
  }

  @Deprecated
  public static SplashAdActivityBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return (SplashAdActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.splash_ad_activity, null, false, bindingComponent);
  }
}
