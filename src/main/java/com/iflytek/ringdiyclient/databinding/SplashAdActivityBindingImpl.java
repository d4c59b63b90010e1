/*
 * Completes the binding for splash_ad_activity: mapBindings collects three views into an array
 * whose slots are the root FrameLayout (0), the ad image (1) and the skip text (2), and the
 * constructor hands them to the typed fields. The layout has no variables or observed fields, so
 * binding only tracks one dirty bit that invalidateAll sets and executeBindings clears.
 */
package com.iflytek.ringdiyclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.ringdiyclient.R;

public class SplashAdActivityBindingImpl extends SplashAdActivityBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each id maps to its slot in the bindings array; changing these numbers would mismatch the
    // casts in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.splash_ad_iv, 1);
    sViewsWithIds.put(R.id.skip_tv, 2);
  }
  private final android.widget.FrameLayout mboundView0;

  public SplashAdActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SplashAdActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
  public boolean setVariable(int variableId, Object variable) {
    // Reports every variable as accepted but stores nothing.
    return true;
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
   * Starts as all ones, then the constructor's invalidateAll sets it to 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
