package com.iflytek.corebusiness.inter;

import android.content.Context;
import android.os.Bundle;

/**
 * 首页对外提供的能力
 */
public interface IHome {

    /**
     * 回到首页并切换到指定tab，bundle交给该tab的页面
     */
    void goBackAndSwitchHomeTab(Context context, int tabIndex, Bundle bundle);
}
