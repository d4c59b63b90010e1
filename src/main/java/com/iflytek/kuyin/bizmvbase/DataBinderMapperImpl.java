/*
 * Maps layout resource ids and view tags to binding classes for this module's seven layouts.
 * getDataBinder first turns a layout id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, and that number picks a switch branch. In that branch the root view's
 * tag must equal the expected tag string, or an exception is thrown. getLayoutId goes the other
 * way, from tag string to layout id, and convertBrIdToString turns binding variable ids into
 * names. collectDependencies returns two more mappers for the data binding framework to consult.
 */
package com.iflytek.kuyin.bizmvbase;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmvbase.databinding.BizMvConfirmSetshowWithRingDlgBindingImpl;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvDetailCommentDialogBindingImpl;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvExposeFragmentBindingImpl;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvShowSetSuccessDialogBindingImpl;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperLocalvideoDetailItemBindingImpl;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperLocalvideoItemLayoutBindingImpl;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperMvItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key. A result of 0
   * therefore means the layout is not one of these seven.
   */
  public static final int LAYOUT_BIZMVCONFIRMSETSHOWWITHRINGDLG = 1;

  public static final int LAYOUT_BIZMVDETAILCOMMENTDIALOG = 2;

  public static final int LAYOUT_BIZMVEXPOSEFRAGMENT = 3;

  public static final int LAYOUT_BIZMVSHOWSETSUCCESSDIALOG = 4;

  public static final int LAYOUT_BIZMVWALLPAPERLOCALVIDEODETAILITEM = 5;

  public static final int LAYOUT_BIZMVWALLPAPERLOCALVIDEOITEMLAYOUT = 6;

  public static final int LAYOUT_BIZMVWALLPAPERMVITEMLAYOUT = 7;

  /**
   * Keyed by R.layout id. The capacity of 7 matches the seven entries put in the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_confirm_setshow_with_ring_dlg, LAYOUT_BIZMVCONFIRMSETSHOWWITHRINGDLG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_detail_comment_dialog, LAYOUT_BIZMVDETAILCOMMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_expose_fragment, LAYOUT_BIZMVEXPOSEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_show_set_success_dialog, LAYOUT_BIZMVSHOWSETSUCCESSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_wallpaper_localvideo_detail_item, LAYOUT_BIZMVWALLPAPERLOCALVIDEODETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_wallpaper_localvideo_item_layout, LAYOUT_BIZMVWALLPAPERLOCALVIDEOITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_mv_wallpaper_mv_item_layout, LAYOUT_BIZMVWALLPAPERMVITEMLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.lib.view.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.biz_mv_expose_fragment maps to 3 and selects that case. An unknown layout
    // id yields 0, skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose view has no tag cannot be matched to a binding, so this throws rather
      // than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BIZMVCONFIRMSETSHOWWITHRINGDLG: {
          // Each case accepts only the one tag ending in _0 for its layout. Any other tag throws
          // IllegalArgumentException, and the message includes the value received.
          if("layout/biz_mv_confirm_setshow_with_ring_dlg_0".equals(tag)) {
            return new BizMvConfirmSetshowWithRingDlgBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_confirm_setshow_with_ring_dlg is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMVDETAILCOMMENTDIALOG: {
          if("layout/biz_mv_detail_comment_dialog_0".equals(tag)) {
            return new BizMvDetailCommentDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_detail_comment_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMVEXPOSEFRAGMENT: {
          if("layout/biz_mv_expose_fragment_0".equals(tag)) {
            return new BizMvExposeFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_expose_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMVSHOWSETSUCCESSDIALOG: {
          if("layout/biz_mv_show_set_success_dialog_0".equals(tag)) {
            return new BizMvShowSetSuccessDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_show_set_success_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMVWALLPAPERLOCALVIDEODETAILITEM: {
          if("layout/biz_mv_wallpaper_localvideo_detail_item_0".equals(tag)) {
            return new BizMvWallpaperLocalvideoDetailItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_wallpaper_localvideo_detail_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMVWALLPAPERLOCALVIDEOITEMLAYOUT: {
          if("layout/biz_mv_wallpaper_localvideo_item_layout_0".equals(tag)) {
            return new BizMvWallpaperLocalvideoItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_wallpaper_localvideo_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZMVWALLPAPERMVITEMLAYOUT: {
          if("layout/biz_mv_wallpaper_mv_item_layout_0".equals(tag)) {
            return new BizMvWallpaperMvItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for biz_mv_wallpaper_mv_item_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the lookup, because every local number from 1 to 7
    // either returns or throws inside its case.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any element is read, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // No branch here builds a binding. A known layout id only has its first view's tag checked for
    // null, and every path that does not throw returns null.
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
    // A null tag gives 0, the same value an unknown tag gives, so callers can treat 0 as "not
    // found".
    if (tag == null) {
      return 0;
    }
    // Example: "layout/biz_mv_expose_fragment_0" returns R.layout.biz_mv_expose_fragment. A tag
    // that is not listed gets null from the map, which becomes 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 are stored. SparseArray.get returns null for any other id, and that null is
    // passed straight back.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Binding variable names keyed by id. As a nested class, its static block runs the first time
   * sKeys is accessed, not when the outer class loads. The capacity of 3 only sizes the initial
   * storage for the two entries.
   */
  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
    }

    public InnerBrLookup() {}
  }

  /**
   * The reverse of the tag checks in getDataBinder: each tag string there maps back to its
   * R.layout id here. Both places must list the same seven tags for getLayoutId and getDataBinder
   * to agree.
   */
  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/biz_mv_confirm_setshow_with_ring_dlg_0", R.layout.biz_mv_confirm_setshow_with_ring_dlg);
      sKeys.put("layout/biz_mv_detail_comment_dialog_0", R.layout.biz_mv_detail_comment_dialog);
      sKeys.put("layout/biz_mv_expose_fragment_0", R.layout.biz_mv_expose_fragment);
      sKeys.put("layout/biz_mv_show_set_success_dialog_0", R.layout.biz_mv_show_set_success_dialog);
      sKeys.put("layout/biz_mv_wallpaper_localvideo_detail_item_0", R.layout.biz_mv_wallpaper_localvideo_detail_item);
      sKeys.put("layout/biz_mv_wallpaper_localvideo_item_layout_0", R.layout.biz_mv_wallpaper_localvideo_item_layout);
      sKeys.put("layout/biz_mv_wallpaper_mv_item_layout_0", R.layout.biz_mv_wallpaper_mv_item_layout);
    }

    public InnerLayoutIdLookup() {}
  }
}
