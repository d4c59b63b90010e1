/*
 * Connects this module's two layouts to their binding classes for the Android data binding
 * library. getDataBinder turns a layout resource id into a small local index through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds the matching binding.
 * getLayoutId goes the other way, from a tag string to a layout resource, and convertBrIdToString
 * gives the name of a binding variable id. collectDependencies returns the mappers of six other
 * modules. The lookup tables are filled once in static initializers and only read after that.
 */
package com.iflytek.kuyin.bizmine;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmine.databinding.BizMineDaySignDialogBindingImpl;
import com.iflytek.kuyin.bizmine.databinding.BizMineExchangeCenterFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_BIZMINEDAYSIGNDIALOG = 1;

  public static final int LAYOUT_BIZMINEEXCHANGECENTERFRAGMENT = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means the layout is not one of this
   * module's. That is why the local indices start at 1 rather than 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mine_day_sign_dialog, LAYOUT_BIZMINEDAYSIGNDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mine_exchange_center_fragment, LAYOUT_BIZMINEEXCHANGECENTERFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id from another module yields 0, which skips every branch and reaches
    // the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag records which layout variant the view was inflated from, and it decides
      // which binding is built below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BIZMINEDAYSIGNDIALOG: {
          // Only the "_0" variant of each layout is accepted; any other tag on a known layout
          // throws instead of returning null.
          if("layout/biz_mine_day_sign_dialog_0".equals(tag)) {
            return new BizMineDaySignDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_mine_day_sign_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMINEEXCHANGECENTERFRAGMENT: {
          if("layout/biz_mine_exchange_center_fragment_0".equals(tag)) {
            return new BizMineExchangeCenterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_mine_exchange_center_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not handle the layout.
    return null;
  }

  /**
   * This overload builds no binding, even for a known layout. It only requires that the first view
   * has a tag and then returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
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
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/biz_mine_day_sign_dialog_0" maps to R.layout.biz_mine_day_sign_dialog,
    // and an unknown tag maps to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 or 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmvbase.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmvring.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizringbase.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizuser.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids mapped to their names, read by convertBrIdToString.
   */
  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
      sKeys.put(2, "presenter");
    }
  }

  /**
   * Root tag strings mapped to layout resources, the reverse of the checks in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/biz_mine_day_sign_dialog_0", R.layout.biz_mine_day_sign_dialog);
      sKeys.put("layout/biz_mine_exchange_center_fragment_0", R.layout.biz_mine_exchange_center_fragment);
    }
  }
}
