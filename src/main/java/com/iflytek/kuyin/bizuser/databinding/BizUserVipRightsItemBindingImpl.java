/*
 * Looks up the rights item's four views once and tracks whether a rebind is pending. The
 * constructor lets mapBindings walk the root into an array indexed by the numbers in
 * sViewsWithIds, with index 0 for the root FrameLayout. It then hands indices 3, 1 and 2 to the
 * parent constructor as descTv, icon and rightsTv. With no variables or observed fields, binding
 * work comes down to setting and clearing a dirty flag under the object's lock.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public class BizUserVipRightsItemBindingImpl extends BizUserVipRightsItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array; the root keeps slot 0, so the
     * slots 0 to 3 match the size 4 given to mapBindings.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.rights_tv, 2);
        sViewsWithIds.put(R.id.desc_tv, 3);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public BizUserVipRightsItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 must cover the root plus every slot in sViewsWithIds, or reading bindings[3]
        // would run past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public BizUserVipRightsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 3 becomes descTv,
        // slot 1 icon and slot 2 rightsTv.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag after mapBindings has used it, then setRootTag records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, so hasPendingBindings reports true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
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
        boolean variableSet = true;
            // Accepts any id and stores nothing, returning true.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (local field count 0), so a change is never reported.
        return false;
    }

    @Override
    public void executeBindings() {
        // Reads and clears the flags in one locked step, so an invalidateAll that lands afterwards
        // stays pending instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
