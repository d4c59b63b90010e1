/*
 * Implements the card binding: one mapBindings pass over a thirteen-slot array resolves all twelve
 * child views and the root FrameLayout, then passes them to the parent constructor. sViewsWithIds
 * fixes each id's slot in layout order, from cardview at 1 to btn_opencr at 12. The binding has no
 * variables or observed fields. Its only state is a dirty flag, which invalidateAll sets to 0x1
 * and executeBindings resets to zero under the instance lock, and which hasPendingBindings reads.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public class BizUserVipcenterCardViewBindingImpl extends BizUserVipcenterCardViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots run contiguously from 1 to 12, so an array of 13 covers them, with slot 0 reserved for
     * the root.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cardview, 1);
        sViewsWithIds.put(R.id.vip_biz_area, 2);
        sViewsWithIds.put(R.id.vip_name, 3);
        sViewsWithIds.put(R.id.vip_desc, 4);
        sViewsWithIds.put(R.id.vip_logo_area, 5);
        sViewsWithIds.put(R.id.vip_logo, 6);
        sViewsWithIds.put(R.id.vip_logo_name, 7);
        sViewsWithIds.put(R.id.user_vip_info, 8);
        sViewsWithIds.put(R.id.headerImg, 9);
        sViewsWithIds.put(R.id.user_name, 10);
        sViewsWithIds.put(R.id.dealine, 11);
        sViewsWithIds.put(R.id.btn_opencr, 12);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public BizUserVipcenterCardViewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the root plus twelve ids; a slot number above 12 would need a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public BizUserVipcenterCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: btnOpencr is the first argument but sits in slot 12, and vipName is the last
        // argument but sits in slot 3, since the parent's parameters are alphabetical.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the tag mapBindings read on the root before setRootTag stores this binding on
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a rebind requested so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the one flag used, since there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings hold, so it never
            // sees a half-updated value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Returns true for any id without storing the value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (local field count 0), so false is always returned.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags out under the lock; a rebind requested afterwards sets them again and is
        // not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
