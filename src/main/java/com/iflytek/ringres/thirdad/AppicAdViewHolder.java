/*
 * Uses the base ad row unchanged; its constructor only passes both arguments through.
 */
package com.iflytek.ringres.thirdad;

import android.view.View;

/**
 * 推荐流里的广告行（广告类型 Appic）
 */
public class AppicAdViewHolder extends AbstractThirdAdViewHolder {

    public AppicAdViewHolder(View itemView, String adPosition) {
        super(itemView, adPosition);
    }
}
