/*
 * Concrete binding for the biz_diyring_setring_success_fragment layout: it locates the views and
 * keeps a dirty-flag word, but has no variables or expressions to evaluate. The constructor marks
 * the binding dirty through invalidateAll, so a rebind is requested at once. executeBindings then
 * does nothing beyond clearing the flags.
 */
package com.iflytek.kuyin.bizdiyring.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizdiyring.R;

public class BizDiyringSetringSuccessFragmentBindingImpl extends BizDiyringSetringSuccessFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // sViewsWithIds maps each view id to its slot in the array that mapBindings fills. Slot 0
        // is the root, which is why the constructor below asks for 4 slots for three mapped views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.setring_success_tv, 1);
        sViewsWithIds.put(R.id.next_btn, 2);
        sViewsWithIds.put(R.id.share_btn, 3);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;

    public BizDiyringSetringSuccessFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public BizDiyringSetringSuccessFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (TextView) bindings[1]
            , (Button) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit, replacing any earlier value, and requestRebind
                // schedules executeBindings. hasPendingBindings then reports true until that run
                // resets the word to 0.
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
        // The layout declares no variables, so nothing is stored, and true is returned for any id.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
