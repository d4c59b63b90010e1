/*
 * Keeps a view's last click time in the view's own tag under a fixed id, so no separate map has to
 * be kept.
 */
package com.iflytek.corebusiness.privcay

import android.view.View
import com.iflytek.corebusiness.R

/**
 * 视图上次被点击的时间（毫秒），存在视图的tag里；没点过时为0
 */
fun getLastClickTime(v: View): Long = (v.getTag(R.id.core_biz_last_click_time) as? Long) ?: 0L

fun setLastClickTime(v: View, time: Long) {
    v.setTag(R.id.core_biz_last_click_time, time)
}
