/*
 * Supplies the view lookup for the MV item binding. sViewsWithIds gives the seven views with ids
 * slots 1 to 7, mapBindings fills an 8-slot array with the root at 0, and the constructor feeds
 * the slots to the parent in its parameter order. There are no variables or observed fields, so
 * the rebind cycle is just mDirtyFlags being set by invalidateAll and cleared by executeBindings.
 */
package com.iflytek.kuyin.bizmvbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.kuyin.bizmvbase.R;

public class BizMvWallpaperMvItemLayoutBindingImpl extends BizMvWallpaperMvItemLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.res_cover_sdv, 1);
        sViewsWithIds.put(R.id.collect_count_tv, 2);
        sViewsWithIds.put(R.id.mv_work_nm_tv, 3);
        sViewsWithIds.put(R.id.mv_tag_tv, 4);
        sViewsWithIds.put(R.id.vip_tag_iv, 5);
        sViewsWithIds.put(R.id.mv_index_tv, 6);
        sViewsWithIds.put(R.id.checkbox, 7);
    }

    public BizMvWallpaperMvItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public BizMvWallpaperMvItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, not the slot numbers. The checkbox comes
        // first from bindings[7], then collect_count_tv from 2, mv_index_tv from 6, and so on.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending value, including the all-ones starting value, with 1.
                // hasPendingBindings only tests for nonzero, so the exact bit does not matter.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
