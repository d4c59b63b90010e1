/*
 * Resolves data-binding classes for five layouts of this module. getDataBinder turns the R.layout
 * id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's
 * tag equals the expected "layout/<name>_0" string, and only then builds the matching binding.
 * getLayoutId does the reverse, mapping a tag string back to its R.layout id. collectDependencies
 * lists the mappers of two other modules, and convertBrIdToString turns the binding ids 0 and 1
 * into names.
 */
package com.iflytek.kuyin.bizuser;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.databinding.BizUserNewUserWelcomeLayoutBindingImpl;
import com.iflytek.kuyin.bizuser.databinding.BizUserUnregisterFragmentBindingImpl;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipRightsItemBindingImpl;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterBindingImpl;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterCardViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static final int LAYOUT_BIZUSERNEWUSERWELCOMELAYOUT = 1;

  public static final int LAYOUT_BIZUSERUNREGISTERFRAGMENT = 2;

  public static final int LAYOUT_BIZUSERVIPRIGHTSITEM = 3;

  public static final int LAYOUT_BIZUSERVIPCENTER = 4;

  public static final int LAYOUT_BIZUSERVIPCENTERCARDVIEW = 5;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout does not belong to this module.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_user_new_user_welcome_layout, LAYOUT_BIZUSERNEWUSERWELCOMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_user_unregister_fragment, LAYOUT_BIZUSERUNREGISTERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_user_vip_rights_item, LAYOUT_BIZUSERVIPRIGHTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_user_vipcenter, LAYOUT_BIZUSERVIPCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_user_vipcenter_card_view, LAYOUT_BIZUSERVIPCENTERCARDVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These two mappers are returned as this module's dependencies, covering layouts not listed
    // here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not in the lookup skips the switch and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every layout handled here needs its root view tagged, so a null tag is an error rather
      // than a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BIZUSERNEWUSERWELCOMELAYOUT: {
          // Only the exact "_0" tag is accepted; any other tag for a known layout throws
          // IllegalArgumentException, and no binding is built.
          if ("layout/biz_user_new_user_welcome_layout_0".equals(tag)) {
            return new BizUserNewUserWelcomeLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_user_new_user_welcome_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZUSERUNREGISTERFRAGMENT: {
          if ("layout/biz_user_unregister_fragment_0".equals(tag)) {
            return new BizUserUnregisterFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_user_unregister_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZUSERVIPRIGHTSITEM: {
          if ("layout/biz_user_vip_rights_item_0".equals(tag)) {
            return new BizUserVipRightsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_user_vip_rights_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZUSERVIPCENTER: {
          if ("layout/biz_user_vipcenter_0".equals(tag)) {
            return new BizUserVipcenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_user_vipcenter is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZUSERVIPCENTERCARDVIEW: {
          if ("layout/biz_user_vipcenter_card_view_0".equals(tag)) {
            return new BizUserVipcenterCardViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_user_vipcenter_card_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] view, int layoutId) {
    // A null or empty array yields null before any lookup.
    if(view == null || view.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked; the method then returns null for
    // every layout id.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the found id, or uses 0 when the tag is not one of the five keys.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 or 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against, each mapped to its
     * R.layout id.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/biz_user_new_user_welcome_layout_0", R.layout.biz_user_new_user_welcome_layout);
      sKeys.put("layout/biz_user_unregister_fragment_0", R.layout.biz_user_unregister_fragment);
      sKeys.put("layout/biz_user_vip_rights_item_0", R.layout.biz_user_vip_rights_item);
      sKeys.put("layout/biz_user_vipcenter_0", R.layout.biz_user_vipcenter);
      sKeys.put("layout/biz_user_vipcenter_card_view_0", R.layout.biz_user_vipcenter_card_view);
    }
  }
}
