/*
 * Concrete binding for the dialog layout that finds its views by id, hands them to the parent
 * constructor and runs the dirty-flag cycle ViewDataBinding expects, although the layout has no
 * variables or expressions. sViewsWithIds maps each view id to a slot in the array that
 * mapBindings fills, with slot 0 reserved for the root. Construction sets the dirty flag and
 * requests a rebind; executeBindings later clears the flag without touching any view. setVariable
 * and onFieldChange change nothing.
 */
package com.iflytek.kuyin.bizringbase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizringbase.R;

public class BizRbOptRingDialogBindingImpl extends BizRbOptRingDialogBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is an index into the bindings array read in the constructor; for example
        // like_tv maps to 8, and bindings[8] is cast to TextView and passed as likeTv, so a slot
        // changed here must change there too.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ring_opt_setcr_llyt, 1);
        sViewsWithIds.put(R.id.ring_opt_setcr_sdv, 2);
        sViewsWithIds.put(R.id.ring_opt_setcr_tv, 3);
        sViewsWithIds.put(R.id.ring_opt_set_loclring_tv, 4);
        sViewsWithIds.put(R.id.download_opt_flyt, 5);
        sViewsWithIds.put(R.id.ring_opt_download_tv, 6);
        sViewsWithIds.put(R.id.ring_download_pb, 7);
        sViewsWithIds.put(R.id.like_tv, 8);
        sViewsWithIds.put(R.id.wait_layout, 9);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public BizRbOptRingDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 10 covers the root slot 0 plus the nine ids, and must exceed the highest
        // slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public BizRbOptRingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is tracked, which is why onFieldChange
        // never has a field to handle.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[5]
            , (TextView) bindings[8]
            , (ProgressBar) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[1]
            , (SimpleDraweeView) bindings[2]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[9]
            );
        // The root is taken from slot 0 and its tag cleared so the layout's marker tag does not
        // remain on the view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs because bit 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it now.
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
            // Returns true for any variable id without storing the value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The empty switch always falls through to false, so no field change ever triggers a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the same lock as invalidateAll keeps a concurrent
            // invalidation from being lost; with no bindings to apply, clearing is the whole
            // effect, and hasPendingBindings then returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
