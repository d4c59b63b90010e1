/*
 * Concrete binding for the unregister layout. The static table maps eleven view ids to slots 1
 * through 11 of the array that mapBindings fills, and slot 0 is the root ConstraintLayout. The
 * second constructor casts each slot to its parent field and wraps slot 11 in a ViewStubProxy. The
 * layout has no variables, so executeBindings only clears the dirty flag and runs any pending
 * bindings of the stub's content.
 */
package com.iflytek.kuyin.bizuser.databinding;

import androidx.databinding.ViewStubProxy;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizuser.R;

public class BizUserUnregisterFragmentBindingImpl extends BizUserUnregisterFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index cast for the same view in the second
        // constructor.
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.iv_right, 4);
        sViewsWithIds.put(R.id.tv_right, 5);
        sViewsWithIds.put(R.id.title_line, 6);
        sViewsWithIds.put(R.id.web_view_pb, 7);
        sViewsWithIds.put(R.id.unregister_btn, 8);
        sViewsWithIds.put(R.id.checkbox_clause, 9);
        sViewsWithIds.put(R.id.webview_layout, 10);
        sViewsWithIds.put(R.id.vstub_query_failed, 11);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public BizUserUnregisterFragmentBindingImpl(@Nullable  DataBindingComponent bindingComponent, @NonNull  View root) {
        // A count of 12 covers the root plus the eleven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public BizUserUnregisterFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[9]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (Toolbar) bindings[1]
            , (View) bindings[6]
            , (TextView) bindings[5]
            , (Button) bindings[8]
            , new ViewStubProxy((ViewStub) bindings[11])
            , (ProgressBar) bindings[7]
            , (RelativeLayout) bindings[10]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the stub proxy to this binding, so a binding created when the stub inflates
        // belongs to this one.
        this.vstubQueryFailed.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit marks everything dirty, and requestRebind schedules executeBindings.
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
        // Stores nothing and returns true for any variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable field triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When vstubQueryFailed.getBinding() yields a binding, its pending bindings are executed as well.
        // Otherwise this method only clears the flags.
        if (vstubQueryFailed.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(vstubQueryFailed.getBinding());
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
