/*
 * Data-binding lookup for the module's two bound layouts. getDataBinder maps a layout id to a
 * local index through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag and builds the
 * matching binding class. getLayoutId maps a tag back to a layout id, and convertBrIdToString
 * names binding variables. collectDependencies lists the androidx base-adapters mapper as a
 * further mapper.
 */
package com.iflytek.lib.view;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.lib.view.databinding.LibViewItemPermissionTipBindingImpl;
import com.iflytek.lib.view.databinding.LibViewPermissionTipDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's two bound layouts to their binding classes, by layout id and by the root
 * view's "layout/..._0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key. So 0 means
     * the layout is not one of this module's.
     */
    private static final int LAYOUT_LIBVIEWITEMPERMISSIONTIP = 1;
    private static final int LAYOUT_LIBVIEWPERMISSIONTIPDIALOG = 2;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_view_item_permission_tip, LAYOUT_LIBVIEWITEMPERMISSIONTIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_view_permission_tip_dialog, LAYOUT_LIBVIEWPERMISSIONTIPDIALOG);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.lib_view_permission_tip_dialog gives 2; any other layout gives 0,
        // and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A root view with no tag is reported by throwing, not by returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (localizedLayoutId) {
            case LAYOUT_LIBVIEWITEMPERMISSIONTIP:
                // Only the exact "_0" tag is accepted; a view with any other tag for this layout
                // throws the exception below.
                if ("layout/lib_view_item_permission_tip_0".equals(tag)) {
                    return new LibViewItemPermissionTipBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for lib_view_item_permission_tip is invalid. Received: " + tag);
            case LAYOUT_LIBVIEWPERMISSIONTIPDIALOG:
                if ("layout/lib_view_permission_tip_dialog_0".equals(tag)) {
                    return new LibViewPermissionTipDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for lib_view_permission_tip_dialog is invalid. Received: " + tag);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Both paths return null: an unknown layout or empty array returns here, and a known
        // layout returns just below.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // Neither layout has a merge root, so a view array never maps to a binding here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Lookup is by exact tag: "layout/lib_view_permission_tip_dialog_0" gives that layout's
        // id, and an unknown tag gives 0.
        Integer id = InnerLayoutIdLookup.sKeys.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for an id not in the table.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // A new androidx base-adapters mapper is made on each call and is the only entry in the
        // list.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Sized for the four variable names put below.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            // _all stands for all bound variables at once.
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.presenter, "presenter");
            sKeys.put(BR.localvideo, "localvideo");
            sKeys.put(BR.dialog, "dialog");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by root tag and read by getLayoutId.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/lib_view_item_permission_tip_0", R.layout.lib_view_item_permission_tip);
            sKeys.put("layout/lib_view_permission_tip_dialog_0", R.layout.lib_view_permission_tip_dialog);
        }
    }
}
