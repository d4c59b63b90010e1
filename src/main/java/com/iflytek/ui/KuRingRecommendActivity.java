/*
 * A BasePH20Activity whose page is a KuRingRecommendEntity built from this activity and the
 * application, with the title bar's right buttons hidden.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.KuRingRecommendEntity;

/**
 * 酷音推荐：推荐消息的列表页。
 */
public class KuRingRecommendActivity extends BasePH20Activity {
    @Override
    protected BaseViewEntity initViewEntity() {
        return new KuRingRecommendEntity(this, getApplication(), this, "我的");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate, which has already found the title-bar views.
        hideRightBtns();
    }
}
