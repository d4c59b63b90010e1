/*
 * Resolves this module's data-binding layouts in two steps: a layout resource id maps to a local
 * number from 1 to 3, and that number plus the root view's tag picks the binding class. Tag
 * strings and variable ids map back through two lookup classes that load lazily.
 * collectDependencies lists the base adapters mapper and the view library's mapper.
 */
package com.iflytek.kuyin.bizdiyring;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringSetringSuccessFragmentBindingImpl;
import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringVideoBgmFragmentBindingImpl;
import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringVideoBgmItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's three binding layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an unknown key, which the
   * lookups read as a layout this mapper does not handle.
   */
  private static final int LAYOUT_BIZDIYRINGSETRINGSUCCESSFRAGMENT = 1;
  private static final int LAYOUT_BIZDIYRINGVIDEOBGMFRAGMENT = 2;
  private static final int LAYOUT_BIZDIYRINGVIDEOBGMITEM = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_diyring_setring_success_fragment, LAYOUT_BIZDIYRINGSETRINGSUCCESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_diyring_video_bgm_fragment, LAYOUT_BIZDIYRINGVIDEOBGMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_diyring_video_bgm_item, LAYOUT_BIZDIYRINGVIDEOBGMITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // A null tag throws RuntimeException; a tag other than the layout's own string throws
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_BIZDIYRINGSETRINGSUCCESSFRAGMENT: {
          // The layout id and the tag must agree: the tag names the same layout, with the suffix
          // _0.
          if ("layout/biz_diyring_setring_success_fragment_0".equals(tag)) {
            return new BizDiyringSetringSuccessFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_diyring_setring_success_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_BIZDIYRINGVIDEOBGMFRAGMENT: {
          if ("layout/biz_diyring_video_bgm_fragment_0".equals(tag)) {
            return new BizDiyringVideoBgmFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_diyring_video_bgm_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_BIZDIYRINGVIDEOBGMITEM: {
          if ("layout/biz_diyring_video_bgm_item_0".equals(tag)) {
            return new BizDiyringVideoBgmItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_diyring_video_bgm_item is invalid. Received: " + tag);
        }
      }
    }
    // Null for a layout id this mapper does not know.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null; for a known layout only the first view's tag is checked,
    // and the result is null in every case.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown or null tag gives 0, the same no-layout value the id lookup uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 give their names; SparseArray.get gives null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: its map is built on first use, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "localvideo");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/biz_diyring_setring_success_fragment_0", R.layout.biz_diyring_setring_success_fragment);
      sKeys.put("layout/biz_diyring_video_bgm_fragment_0", R.layout.biz_diyring_video_bgm_fragment);
      sKeys.put("layout/biz_diyring_video_bgm_item_0", R.layout.biz_diyring_video_bgm_item);
    }
  }
}
