package com.iflytek.lib.view.viewmodel;

import a.n.n;
import a.n.q;

public class BaseViewModel extends q {
    /**
     * Readable both as this field and through getShowLoading.
     */
    public final n<Boolean> showLoading = new n<>();

    public final n<Boolean> getShowLoading() {
        return showLoading;
    }

    public final void setShowLoading(boolean isShowLoading) {
        showLoading.b(isShowLoading);
    }
}
