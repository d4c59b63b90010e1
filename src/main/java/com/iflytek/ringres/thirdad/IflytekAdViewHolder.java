/*
 * Same as the base ad row, plus the Activity given at construction, which is stored in the public
 * mActivity field.
 */
package com.iflytek.ringres.thirdad;

import android.app.Activity;
import android.view.View;

/**
 * 推荐流里的广告行（广告类型 Iflytek）
 */
public class IflytekAdViewHolder extends AbstractThirdAdViewHolder {

    public Activity mActivity;

    public IflytekAdViewHolder(Activity activity, View itemView, String adPosition) {
        super(itemView, adPosition);
        mActivity = activity;
    }
}
