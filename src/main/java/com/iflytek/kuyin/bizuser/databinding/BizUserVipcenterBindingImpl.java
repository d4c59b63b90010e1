/*
 * Implements the vip center binding: one mapBindings pass over the root fills a ten-slot array,
 * with slot 0 the root RelativeLayout and slots 1 to 9 the children named in sViewsWithIds. The
 * constructor hands those slots to the parent in the parent's own parameter order. Since no
 * variables or fields are bound, rebinding only involves a dirty flag. invalidateAll sets it and
 * executeBindings clears it, both under the instance lock.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public class BizUserVipcenterBindingImpl extends BizUserVipcenterBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots follow layout order, viewpager first and right_recycler last; a new view needs the
     * next free slot and a larger count in the mapBindings call.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewpager, 1);
        sViewsWithIds.put(R.id.pager_indicator, 2);
        sViewsWithIds.put(R.id.page_one, 3);
        sViewsWithIds.put(R.id.page_two, 4);
        sViewsWithIds.put(R.id.page_three, 5);
        sViewsWithIds.put(R.id.vip_rights_title, 6);
        sViewsWithIds.put(R.id.unsubcribe, 7);
        sViewsWithIds.put(R.id.service_caller, 8);
        sViewsWithIds.put(R.id.right_recycler, 9);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public BizUserVipcenterBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is slot 0 for the root plus the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public BizUserVipcenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: pageOne takes slot 3 and pageThree slot 5, yet pageThree is the second
        // argument, because parameters are alphabetical while slots follow the layout.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.iflytek.lib.view.custom.GalleryViewPager) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings used on the root, after which setRootTag records this binding
        // there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending from construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since the layout binds no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones starting value, means a rebind is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps a concurrent invalidateAll from being cleared
        // before it is seen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
