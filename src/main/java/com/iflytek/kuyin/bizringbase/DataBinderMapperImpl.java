/*
 * Tells Android data binding how to build the binding for this module's one bound layout,
 * biz_rb_opt_ring_dialog. A resource ID is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a
 * small local constant. The root view's tag must then equal "layout/biz_rb_opt_ring_dialog_0"
 * before BizRbOptRingDialogBindingImpl is created. getLayoutId goes the other way, from that tag
 * back to the resource ID, and convertBrIdToString names binding variable IDs, while
 * collectDependencies hands back two more mappers, from the base adapters library and
 * com.iflytek.lib.view.
 */
package com.iflytek.kuyin.bizringbase;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizringbase.databinding.BizRbOptRingDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_BIZRBOPTRINGDIALOG = 1;

  /**
   * SparseIntArray.get returns 0 for an absent key, so 0 means "not a layout of this mapper" and
   * the local constants start at 1.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_rb_opt_ring_dialog, LAYOUT_BIZRBOPTRINGDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource ID not in the lookup this gives 0, the check below fails and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A bound root view must carry its tag, so a null tag is an error rather than a miss.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BIZRBOPTRINGDIALOG: {
          // Only this exact tag is accepted; any other non-null tag throws
          // IllegalArgumentException instead of returning null.
          if("layout/biz_rb_opt_ring_dialog_0".equals(tag)) {
            return new BizRbOptRingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_rb_opt_ring_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing null, so an unknown tag gives 0, the same result as a null
    // tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for absent keys, so only IDs 0 and 1 yield a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/biz_rb_opt_ring_dialog_0", R.layout.biz_rb_opt_ring_dialog);
    }
  }
}
