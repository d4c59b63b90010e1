/*
 * Finds the views of the using-wallpaper list layout and hands them to the base binding's fields.
 * The static table maps each view id to a slot, mapBindings fills an eight-slot array from the
 * root, and the private constructor casts each slot to its field. Rebinding only clears a dirty
 * flag, since the layout has nothing to bind.
 */
package com.iflytek.kuyin.bizmvring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.kuyin.bizmvring.R;

/**
 * This binding has no variables or observable fields, so it only locates views.
 */
public class BizMvWallpaperUsingListBindingImpl extends BizMvWallpaperUsingListBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root. Ids map to slots 1 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers here must match the bindings[] indices that the private constructor
        // casts. For example, slot 6 is read as the RecyclerView, so swapping two entries would
        // cast a view to the wrong type.
        sViewsWithIds.put(R.id.volume_checkbox, 1);
        sViewsWithIds.put(R.id.loop_checkbox, 2);
        sViewsWithIds.put(R.id.select_all_tv, 3);
        sViewsWithIds.put(R.id.divider_view, 4);
        sViewsWithIds.put(R.id.delete_tv, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.shadow_view, 7);
    }

    public BizMvWallpaperUsingListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root in slot 0 plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private BizMvWallpaperUsingListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, so
        // bindings[5] (delete_tv) comes first. The 0 is the number of observed fields, which is
        // none here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]
            , (android.widget.CheckBox) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.CheckBox) bindings[1]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Clearing the root's tag and then calling setRootTag ties this binding to the root view,
        // so the binding can later be found from that view.
        setRootTag(root);
        // Sets mDirtyFlags to 1, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view depends on any flag, so a rebind only has to mark the work as done.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1 before any
     * rebind.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
