/*
 * Maps this module's one data-bound layout to its binding class, using both the layout id and the
 * root view's tag. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a local
 * constant. A local id of zero means the layout is not handled here, so null is returned.
 * getLayoutId and convertBrIdToString answer reverse lookups from static tables that are filled
 * when the class loads. collectDependencies lists the library mappers this module relies on.
 */
package com.iflytek.kuyin.bizsearch;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizsearch.databinding.BizSearchHomeFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_BIZSEARCHHOMEFRAGMENT = 1;

  /**
   * SparseIntArray.get returns 0 for an absent key, which is why the checks below treat 0 as "not
   * one of ours".
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_search_home_fragment, LAYOUT_BIZSEARCHHOMEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: R.layout.biz_search_home_fragment maps to 1 and enters the switch; any other id
    // yields 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BIZSEARCHHOMEFRAGMENT: {
          // The tag must equal the exact string registered in InnerLayoutIdLookup, so a root
          // carrying another layout's tag is rejected instead of being bound to the wrong views.
          if ("layout/biz_search_home_fragment_0".equals(tag)) {
            return new BizSearchHomeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_search_home_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns early, before views[0] would be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same "unknown" value that the id lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids absent from InnerBrLookup give null, since SparseArray.get returns null for missing
    // keys.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
    }
  }

  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/biz_search_home_fragment_0", R.layout.biz_search_home_fragment);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds the mappers of the libraries whose bindings this module depends on.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }
}
