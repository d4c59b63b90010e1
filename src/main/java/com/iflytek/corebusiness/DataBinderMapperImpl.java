/*
 * Maps layout resource ids and view tags to binding classes for the two dialog layouts in this
 * package, and lists two other mappers that handle other layouts. A layout id is first turned into
 * a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root
 * view's tag against the expected tag string before building the matching binding. getLayoutId
 * goes the other way, from tag string to layout id through InnerLayoutIdLookup, and
 * convertBrIdToString turns variable ids into names. Every table is filled once in a static
 * initializer and only read afterwards.
 */
package com.iflytek.corebusiness;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.iflytek.corebusiness.databinding.CoreBizUseClauseTipsDialogBindingImpl;
import com.iflytek.corebusiness.databinding.CoreBizUserRiskDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_COREBIZUSECLAUSETIPSDIALOG = 1;

  private static final int LAYOUT_COREBIZUSERRISKDIALOG = 2;

  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * can only mean that the layout id is not one of this package's layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.core_biz_use_clause_tips_dialog, LAYOUT_COREBIZUSECLAUSETIPSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.core_biz_user_risk_dialog, LAYOUT_COREBIZUSERRISKDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, R.layout.core_biz_user_risk_dialog gives 2 and selects the second case, while
    // any unknown layout id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag fails at once instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_COREBIZUSECLAUSETIPSDIALOG: {
          // The tag must match this exact string; any other tag throws IllegalArgumentException
          // naming the tag received, so a known layout never yields null here.
          if ("layout/core_biz_use_clause_tips_dialog_0".equals(tag)) {
            return new CoreBizUseClauseTipsDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for core_biz_use_clause_tips_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COREBIZUSERRISKDIALOG: {
          if ("layout/core_biz_user_risk_dialog_0".equals(tag)) {
            return new CoreBizUserRiskDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for core_biz_user_risk_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // For a known layout this overload only checks that the first view has a tag; no case builds a
    // binding, so the result is null whenever nothing is thrown.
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
    // SparseArray.get gives null for any id without an entry, that is, anything except 0 and 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
    }

    private InnerBrLookup() {}
  }

  /**
   * The keys are the same tag strings that getDataBinder compares against, so a tag passed through
   * getLayoutId gives a layout id that INTERNAL_LAYOUT_ID_LOOKUP accepts.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/core_biz_use_clause_tips_dialog_0", com.iflytek.corebusiness.R.layout.core_biz_use_clause_tips_dialog);
      sKeys.put("layout/core_biz_user_risk_dialog_0", com.iflytek.corebusiness.R.layout.core_biz_user_risk_dialog);
    }

    private InnerLayoutIdLookup() {}
  }
}
