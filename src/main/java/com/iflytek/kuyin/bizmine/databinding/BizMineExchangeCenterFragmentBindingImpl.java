/*
 * Concrete exchange center binding. The constructor collects the root, the button and the EditText
 * through mapBindings, creates a click callback with source id 1, and invalidates all flags.
 * executeBindings puts that callback on the button when flag 0x2 is set. A click forwards to
 * whatever presenter is current at that moment, so replacing the presenter does not require
 * registering the listener again. setPresenter sets flag 0x1 and requests a rebind, but
 * executeBindings only acts on 0x2.
 */
package com.iflytek.kuyin.bizmine.databinding;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmine.BR;
import com.iflytek.kuyin.bizmine.R;

public class BizMineExchangeCenterFragmentBindingImpl extends BizMineExchangeCenterFragmentBinding implements com.iflytek.kuyin.bizmine.generated.callback.OnClickListener.Listener {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the EditText is looked up by id, at slot 2. Slot 0 is the root and slot 1 is the
    // button.
    sViewsWithIds.put(R.id.code_et, 2);
  }
  // views
  public final android.widget.RelativeLayout mboundView0;
  public final android.widget.Button mboundView1;
  // listeners
  public final View.OnClickListener mCallback1;

  public BizMineExchangeCenterFragmentBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // The array size 3 covers slots 0 to 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public BizMineExchangeCenterFragmentBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[2]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.Button) bindings[1];
    // The button's tag is cleared once mapBindings has placed it in slot 1.
    this.mboundView1.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.iflytek.kuyin.bizmine.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only flag 1, the unconditional first-pass flag, so the first executeBindings call
      // installs the click listener.
      mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Any id other than BR.presenter returns false and leaves the presenter unchanged.
    if (BR.presenter == variableId) {
      setPresenter((com.iflytek.kuyin.bizmine.exchange.ExchangeCenterPresenter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPresenter(com.iflytek.kuyin.bizmine.exchange.ExchangeCenterPresenter Presenter) {
    this.mPresenter = Presenter;
    synchronized(this) {
      // Records that the presenter changed. executeBindings does not test this bit, so no view is
      // updated because of it.
      mDirtyFlags |= 0x1L;
    }
    // Lets observers of this binding know that the presenter property changed.
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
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
    com.iflytek.kuyin.bizmine.exchange.ExchangeCenterPresenter presenter = mPresenter;
    // For example, after the constructor the flags are 0x2 and the listener is set. After a later
    // setPresenter alone the flags are 0x1, and nothing is reapplied.
    if ((dirtyFlags & 0x2L) != 0) {
      this.mboundView1.setOnClickListener(mCallback1);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // The field is read at click time. With a null presenter the click is ignored instead of
    // failing.
    com.iflytek.kuyin.bizmine.exchange.ExchangeCenterPresenter presenter = mPresenter;
    // presenter != null
    boolean presenterJavaLangObjectNull = false;



    presenterJavaLangObjectNull = (presenter) != (null);
    if (presenterJavaLangObjectNull) {

      presenter.clickExchange();
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): presenter
      flag 1 (0x2L): null
    flag mapping end*/
}
