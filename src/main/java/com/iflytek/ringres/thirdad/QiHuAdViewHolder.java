/*
 * Same as the base ad row, plus the Activity passed at construction, kept in the public mActivity
 * field.
 */
package com.iflytek.ringres.thirdad;

import android.app.Activity;
import android.view.View;

/**
 * 推荐流里的广告行（广告类型 QiHu）
 */
public class QiHuAdViewHolder extends AbstractThirdAdViewHolder {

    public Activity mActivity;

    public QiHuAdViewHolder(Activity activity, View itemView, String adPosition) {
        super(itemView, adPosition);
        mActivity = activity;
    }
}
