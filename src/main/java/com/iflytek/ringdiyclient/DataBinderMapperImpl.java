/*
 * Maps layout resource ids to generated data-binding classes for this module's two layouts, and
 * lists the mappers of other modules in collectDependencies. getDataBinder turns the resource id
 * into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag against
 * the expected "layout/<name>_0" string before it builds the binding. getLayoutId works in the
 * other direction, from tag string to resource id, and convertBrIdToString turns binding-variable
 * ids into names.
 */
package com.iflytek.ringdiyclient;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.ringdiyclient.databinding.SplashAdActivityBindingImpl;
import com.iflytek.ringdiyclient.databinding.UseClauseDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static final int LAYOUT_SPLASHADACTIVITY = 1;

  public static final int LAYOUT_USECLAUSEDIALOG = 2;

  /**
   * Keys are R.layout resource ids and values are the local constants above; SparseIntArray.get
   * returns 0 for an unknown id, which is why the constants start at 1.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.iflytek.ringdiyclient.R.layout.splash_ad_activity, LAYOUT_SPLASHADACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.iflytek.ringdiyclient.R.layout.use_clause_dialog, LAYOUT_USECLAUSEDIALOG);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 10 matches the ten mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizdiyring.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmine.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmvbase.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmvdiy.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizmvring.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizringbase.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizsearch.DataBinderMapperImpl());
    result.add(new com.iflytek.kuyin.bizuser.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout that is not registered here looks up as 0, so the method falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout inflated without a tag cannot be matched to a variant, so this is an
        // error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SPLASHADACTIVITY: {
          // Only the "_0" variant is accepted; any other tag on a known layout throws
          // IllegalArgumentException instead of returning null.
          if ("layout/splash_ad_activity_0".equals(tag)) {
            return new SplashAdActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash_ad_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USECLAUSEDIALOG: {
          if ("layout/use_clause_dialog_0".equals(tag)) {
            return new UseClauseDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for use_clause_dialog is invalid. Received: " + tag);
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
    // An unknown tag gives null from the HashMap and is reported as 0, the same value a null tag
    // returns.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null, an empty array and an unregistered layout all return null, while a registered layout
    // whose first view has no tag throws.
    if (views == null || views.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 give null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(5);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "localvideo");
      sKeys.put(3, "dialog");
    }
  }

  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);
    static {
      sKeys.put("layout/splash_ad_activity_0", com.iflytek.ringdiyclient.R.layout.splash_ad_activity);
      sKeys.put("layout/use_clause_dialog_0", com.iflytek.ringdiyclient.R.layout.use_clause_dialog);
    }
  }
}
