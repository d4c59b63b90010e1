/*
 * Concrete day sign dialog binding. Its static tables tell mapBindings which view ids to collect
 * and into which slots, and the constructor passes those views to the parent's fields. The layout
 * has no variables, so setVariable, onFieldChange and executeBindings apply nothing. The dirty
 * flag word only records that a first pass is pending.
 */
package com.iflytek.kuyin.bizmine.databinding;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmine.R;

public class BizMineDaySignDialogBindingImpl extends BizMineDaySignDialogBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 4 hold the views with ids and slot 0 holds the root, which is why mapBindings
    // below is given a size of 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_img, 1);
    sViewsWithIds.put(R.id.close_img, 2);
    sViewsWithIds.put(R.id.dialog_content, 3);
    sViewsWithIds.put(R.id.go_sign_btn, 4);
  }
  // views
  public final android.widget.FrameLayout mboundView0;

  public BizMineDaySignDialogBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public BizMineDaySignDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The slot order is not the parameter order: closeImg comes from slot 2, and topImg comes from
    // slot 1.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the layout tag after the mapper's check has used it. setRootTag then links this
    // binding to the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets flag 0x1 and schedules the first binding pass.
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
  public boolean setVariable(int variableId, Object variable)  {
    // Returns true for every id without storing the value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Reads and resets the flags under the lock, so a pass that runs at the same time sees each
    // invalidation once. There is nothing to apply to the views.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
