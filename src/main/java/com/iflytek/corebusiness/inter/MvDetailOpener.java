/*
 * Opens the detail page of one video, given its id, from an Activity.
 */
package com.iflytek.corebusiness.inter;

import android.app.Activity;

/**
 * 打开视频详情页
 */
public interface MvDetailOpener {

    void openMvDetail(Activity activity, String mvId);
}
