package com.iflytek.kuyin.bizuser.editaccount.unregister;

import a.n.q;
import a.n.r;

public final class UserUnregisterViewModelFactory implements r.a_2 {
    /**
     * This factory always builds a UserUnregisterViewModel with a new repository, whatever class
     * is requested. Use it only for that class.
     */
    public <T extends q> T create(Class<T> viewModelCls) {
        f.f.b.r.b(viewModelCls, "viewModelCls");
        return (T) (new UserUnregisterViewModel(new UserUnregisterRepository()));
    }
}
