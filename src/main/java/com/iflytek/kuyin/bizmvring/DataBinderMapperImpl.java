/*
 * Data-binding mapper for the video-ring module. It knows exactly one layout, the
 * wallpapers-in-use list, and creates its binding when the view's tag matches the expected root
 * tag. Other layout ids get null so that the four dependency mappers can handle them. getLayoutId
 * maps the same tag back to the layout, and only variable id 0 has a name.
 */
package com.iflytek.kuyin.bizmvring;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmvring.databinding.BizMvWallpaperUsingListBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The video-ring module's data-binding mapper: its binding layout (the wallpapers-in-use list)
 * maps to its binding; the module's dependencies answer for their own layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.corebusiness.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmvbase.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For this layout, the root view's tag must be "layout/biz_mv_wallpaper_using_list_0". Any
    // other tag throws IllegalArgumentException rather than returning null.
    if (layoutId == R.layout.biz_mv_wallpaper_using_list) {
      Object tag = view.getTag();
      if ("layout/biz_mv_wallpaper_using_list_0".equals(tag)) {
        return new BizMvWallpaperUsingListBindingImpl(bindingComponent, view);
      }
      throw new IllegalArgumentException("The tag for biz_mv_wallpaper_using_list is invalid. Received: " + tag);
    }
    // Returning null lets the framework ask the dependency mappers for other layouts.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No layout here binds multiple root views, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/biz_mv_wallpaper_using_list_0".equals(tag)) {
      return R.layout.biz_mv_wallpaper_using_list;
    }
    // Tags not known to this module return 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Variable id 0 is named "_all"; any other id has no name here.
    return localId == 0 ? "_all" : null;
  }
}
