/*
 * Abstract binding for the exchange center fragment layout. It holds the codeEt view and the
 * presenter variable, and has the same inflate and bind factories as the dialog binding.
 * setPresenter is abstract so the subclass can mark the variable dirty and schedule a rebind,
 * while getPresenter only reads the field.
 */
package com.iflytek.kuyin.bizmine.databinding;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.exchange.ExchangeCenterPresenter;

public abstract class BizMineExchangeCenterFragmentBinding extends ViewDataBinding {
  /**
   * The subclass's setPresenter writes this field. Assigning the field directly skips the dirty
   * flag, the change notification and the rebind request.
   */
  public ExchangeCenterPresenter mPresenter;

  public final EditText codeEt;

  /**
   * The subclass passes 0 for _localFieldCount, so no observed fields are tracked.
   */
  public BizMineExchangeCenterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText codeEt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeEt = codeEt;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters.
   */
  public static BizMineExchangeCenterFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static BizMineExchangeCenterFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizMineExchangeCenterFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal resolves the binding through the module mapper, which builds
    // BizMineExchangeCenterFragmentBindingImpl.
    return ViewDataBinding.<BizMineExchangeCenterFragmentBinding>inflateInternal(inflater, R.layout.biz_mine_exchange_center_fragment, root, attachToRoot, component);
  }

  @Deprecated
  public static BizMineExchangeCenterFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<BizMineExchangeCenterFragmentBinding>inflateInternal(inflater, R.layout.biz_mine_exchange_center_fragment, null, false, component);
  }

  public static BizMineExchangeCenterFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizMineExchangeCenterFragmentBinding bind(View view,
      Object component) {
    // Requires the tag "layout/biz_mine_exchange_center_fragment_0" on the view; any other tag
    // makes the mapper throw.
    return (BizMineExchangeCenterFragmentBinding)bind(component, view, R.layout.biz_mine_exchange_center_fragment);
  }

  /**
   * May return null until a presenter is set.
   */
  public ExchangeCenterPresenter getPresenter() {
    return mPresenter;
  }

  public abstract void setPresenter(ExchangeCenterPresenter presenter);
}
