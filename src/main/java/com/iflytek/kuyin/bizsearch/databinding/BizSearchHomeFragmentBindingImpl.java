/*
 * Concrete binding for the search home layout that locates its views and tracks dirty state but
 * applies no variables. The public constructor walks the view tree with mapBindings into a
 * six-slot array: slot 0 holds the root ScrollView and slots 1 to 5 hold the children listed in
 * sViewsWithIds. The second constructor then casts each slot to the field its superclass expects.
 * Dirty flags are read and written under synchronized(this), and executeBindings only clears them.
 */
package com.iflytek.kuyin.bizsearch.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizsearch.R;

import androidx.databinding.DataBindingComponent;

public class BizSearchHomeFragmentBindingImpl extends BizSearchHomeFragmentBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each value is a slot index in the bindings array and must agree with the casts in the second
    // constructor; for example, clean_history_iv maps to 4, so bindings[4] becomes cleanHistoryIv.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.hot_word_tv, 1);
    sViewsWithIds.put(R.id.hot_word_flexbox_layout, 2);
    sViewsWithIds.put(R.id.history_word_tv, 3);
    sViewsWithIds.put(R.id.clean_history_iv, 4);
    sViewsWithIds.put(R.id.history_word_flexbox_layout, 5);
  }
  @NonNull
  public final android.widget.ScrollView mboundView0;

  public BizSearchHomeFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The 6 is the array size: the root plus the five views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public BizSearchHomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (com.google.android.flexbox.FlexboxLayout) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (com.google.android.flexbox.FlexboxLayout) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    // The root's layout tag is only needed to pick this binding, so it is cleared here, and
    // setRootTag then associates this binding with the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty flag to 1 and schedules a rebind, so hasPendingBindings reports true until
    // executeBindings runs.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every variable id is accepted and reported as set, and nothing is stored.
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
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  /**
   * The field starts with every bit set until the constructor's invalidateAll call replaces it
   * with 1.
   */
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
