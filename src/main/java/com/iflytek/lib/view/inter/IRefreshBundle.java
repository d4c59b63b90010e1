package com.iflytek.lib.view.inter;

import android.os.Bundle;

/**
 * A page that takes new arguments while it is shown.
 */
public interface IRefreshBundle {

    void setResourceBundle(Bundle bundle);
}
