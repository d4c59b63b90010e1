/*
 * Holds a loading flag as LiveData that views can observe to show or hide a loading indicator.
 */
package com.iflytek.lib.view.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    public final MutableLiveData<Boolean> showLoading = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public final void setShowLoading(boolean isShowLoading) {
        // LiveData.setValue must be called on the main thread.
        showLoading.setValue(isShowLoading);
    }
}
