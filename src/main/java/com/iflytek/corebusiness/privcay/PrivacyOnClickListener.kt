/*
 * Wraps a click listener behind a 500 ms repeat filter and a clause check. A click counts when
 * more than 500 ms have passed since the time recorded for the view, or when the view is
 * Checkable. Without agreement, a dialog asks first and forwards the click only on true.
 */
package com.iflytek.corebusiness.privcay

import android.view.View
import android.widget.Checkable
import com.iflytek.corebusiness.config.AppConfig

class PrivacyOnClickListener(private val onClickListener: View.OnClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        //当前时间（毫秒）
        val currentTimeMillis = System.currentTimeMillis()
        //判断时间，间隔大于500毫秒或者点击的是可点击的实体（Checkable）
        if (currentTimeMillis - getLastClickTime(v) > 500 ||
            (v is Checkable)
        ) {
            // The time is recorded before the agreement check, so a click that opens the dialog
            // still starts a new 500 ms window.
            setLastClickTime(v, currentTimeMillis)
            //判断是否同意了用户条款
            if (AppConfig.isAgreeClause(v.context)) {
                this.onClickListener.onClick(v)
            } else {
                VisitorModeUseClauseDialog(v.context).apply {
                    show()
                    setListener {
                        if (it) {
                            onClickListener.onClick(v)
                        }
                    }
                }
            }
        }
    }
}
