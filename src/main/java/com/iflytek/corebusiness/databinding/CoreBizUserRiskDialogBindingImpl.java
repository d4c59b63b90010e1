/*
 * Binds the user-risk dialog by finding its four id'd views plus the root in one pass and passing
 * them to the base class. With no variables, a rebind only moves a dirty flag: invalidateAll sets
 * it and requests a rebind, executeBindings clears it, and hasPendingBindings reads it under the
 * same lock.
 */
package com.iflytek.corebusiness.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

import com.iflytek.corebusiness.R;

public class CoreBizUserRiskDialogBindingImpl extends CoreBizUserRiskDialogBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Gives each view id its slot in the bindings array, with slot 0 kept for the root; this is why
   * mapBindings gets a size of 5.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_tv, 1);
    sViewsWithIds.put(R.id.cancel_tv, 2);
    sViewsWithIds.put(R.id.horizontal_line, 3);
    sViewsWithIds.put(R.id.content_tv, 4);
  }
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public CoreBizUserRiskDialogBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private CoreBizUserRiskDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots come from sViewsWithIds; for example, contentTv is slot 4 because R.id.content_tv maps
    // to 4.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag after lookup; setRootTag then records this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value makes hasPendingBindings return true.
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
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts with all bits set, so pending bindings are reported from construction until
   * executeBindings resets the flag to 0.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
