/*
 * Returns a new UserUnregisterViewModel with a fresh repository cast to T, whatever class is
 * requested, so it serves only that view model.
 */
package com.iflytek.kuyin.bizuser.editaccount.unregister;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class UserUnregisterViewModelFactory implements ViewModelProvider.Factory {
    public <T extends ViewModel> T create(Class<T> viewModelCls) {
        Intrinsics.checkNotNullParameter(viewModelCls, "viewModelCls");
        return (T) (new UserUnregisterViewModel(new UserUnregisterRepository()));
    }
}
