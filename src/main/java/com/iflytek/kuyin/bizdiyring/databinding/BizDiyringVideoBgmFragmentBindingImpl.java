/*
 * Concrete binding for the biz_diyring_video_bgm_fragment layout. It finds the FrameLayout root,
 * the RecyclerView and the ViewStub, and links the stub's proxy to this binding. No variables
 * exist, so the dirty flags only record that a pass was requested. Each executeBindings pass
 * clears them and passes work on to whatever binding the stub has produced.
 */
package com.iflytek.kuyin.bizdiyring.databinding;

import androidx.databinding.ViewStubProxy;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizdiyring.R;

public class BizDiyringVideoBgmFragmentBindingImpl extends BizDiyringVideoBgmFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The two ids map to slots 1 and 2 of the array built by mapBindings. Slot 0 is the root,
        // hence the size 3 in the constructor below.
        sViewsWithIds.put(R.id.recyclerview, 1);
        sViewsWithIds.put(R.id.viewstub, 2);
    }
    // views
    @NonNull
    public final FrameLayout mboundView0;

    public BizDiyringVideoBgmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public BizDiyringVideoBgmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The raw ViewStub is wrapped in ViewStubProxy before super stores it, so the field never holds the
        // bare stub.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , new ViewStubProxy((ViewStub) bindings[2])
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The proxy needs its containing binding before the stub inflates. It uses that binding to
        // bind the inflated view, and the result is what viewstub.getBinding() later returns.
        this.viewstub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the word to the single bit 0x1 and asks for a rebind, since there is no
                // per-variable bit to keep.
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
        // The stub may not have produced anything yet. Bindings run on viewstub.getBinding() only when it
        // returns non-null.
        if (viewstub.getBinding() != null) {
            executeBindingsOn(viewstub.getBinding());
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
