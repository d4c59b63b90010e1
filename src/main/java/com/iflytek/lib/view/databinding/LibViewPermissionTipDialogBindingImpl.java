/*
 * Concrete binding that connects the close image, cancel button and OK button to clickClose,
 * clickCancel and clickOk on the dialog variable. The constructor resolves seven view slots,
 * clears the binding tags and creates three click callbacks with source ids 1 to 3. Each callback
 * leads back to _internalCallbackOnClick. executeBindings attaches the listeners only when flag
 * 0x2 is set, which only invalidateAll does. setDialog sets 0x1, which changes no view, because
 * the dialog is read at click time.
 */
package com.iflytek.lib.view.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.view.BR;
import com.iflytek.lib.view.R;
import com.iflytek.lib.view.generated.callback.OnClickListener;

import com.iflytek.lib.view.permissiontip.PermissionTipDialog;

public class LibViewPermissionTipDialogBindingImpl extends LibViewPermissionTipDialogBinding implements com.iflytek.lib.view.generated.callback.OnClickListener.Listener {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 3 are not listed here: those clickable views are found by their binding tags, and
    // ids only place the title, description and recycler view at slots 4 to 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_tv, 4);
    sViewsWithIds.put(R.id.desc_tv, 5);
    sViewsWithIds.put(R.id.recycler_view, 6);
  }
  // views
  @NonNull
  public final ConstraintLayout mboundView0;
  // listeners
  @Nullable
  public final android.view.View.OnClickListener mCallback3;
  @Nullable
  public final android.view.View.OnClickListener mCallback1;
  @Nullable
  public final android.view.View.OnClickListener mCallback2;

  public LibViewPermissionTipDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public LibViewPermissionTipDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (Button) bindings[2]
      , (ImageView) bindings[1]
      , (TextView) bindings[5]
      , (Button) bindings[3]
      , (RecyclerView) bindings[6]
      , (TextView) bindings[4]
      );
    // Clears the binding tags used to find these views during mapping.
    this.cancelBtn.setTag(null);
    this.closeIv.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.okBtn.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new com.iflytek.lib.view.generated.callback.OnClickListener(this, 3);
    mCallback1 = new com.iflytek.lib.view.generated.callback.OnClickListener(this, 1);
    mCallback2 = new com.iflytek.lib.view.generated.callback.OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-rebind bit and is separate from 0x1, the dialog-changed bit.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.dialog == variableId) {
      setDialog((PermissionTipDialog) variable);
    }
    else {
      // Any other id returns false, so the caller can tell that this binding does not know the
      // variable.
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setDialog(@Nullable PermissionTipDialog Dialog) {
    this.mDialog = Dialog;
    synchronized(this) {
      // The bit is raised and a rebind is requested, but executeBindings reacts only to 0x2, so
      // nothing on screen changes.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.dialog);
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
    PermissionTipDialog dialog = mDialog;
    // The listeners are attached only on a full rebind. The constructor's invalidateAll leaves
    // 0x2, so the first executeBindings attaches them, and a later setDialog (0x1) skips this
    // block.
    if ((dirtyFlags & 0x2L) != 0) {

      this.cancelBtn.setOnClickListener(mCallback2);
      this.closeIv.setOnClickListener(mCallback1);
      this.okBtn.setOnClickListener(mCallback3);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // sourceId is the number each callback was created with, which identifies the tapped view.
    switch(sourceId) {
    case 1: {
      // localize variables for thread safety
      PermissionTipDialog dialog = mDialog;
      // dialog != null
      boolean dialogJavaLangObjectNull = false;

      dialogJavaLangObjectNull = (dialog) != (null);
      if (dialogJavaLangObjectNull) {

        dialog.clickClose();
      }
      break;
    }
    case 2: {
      // localize variables for thread safety
      PermissionTipDialog dialog = mDialog;
      // dialog != null
      boolean dialogJavaLangObjectNull = false;

      dialogJavaLangObjectNull = (dialog) != (null);
      if (dialogJavaLangObjectNull) {

        dialog.clickCancel();
      }
      break;
    }
    case 3: {
      // localize variables for thread safety
      PermissionTipDialog dialog = mDialog;
      // dialog != null
      boolean dialogJavaLangObjectNull = false;

      dialogJavaLangObjectNull = (dialog) != (null);
      if (dialogJavaLangObjectNull) {

        dialog.clickOk();
      }
      break;
    }
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): dialog
      flag 1 (0x2L): null
    flag mapping end*/
}
