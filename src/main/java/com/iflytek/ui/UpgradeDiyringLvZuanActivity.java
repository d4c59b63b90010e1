package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;

/**
 * 开通 / 升级酷音VIP（DIY彩铃）：UpgradeDiyringLvzuanEntity 的页面。
 */
public class UpgradeDiyringLvZuanActivity extends BasePH20Activity {
    @Override
    protected BaseViewEntity initViewEntity() {
        return new UpgradeDiyringLvzuanEntity(this, getApplication(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }

    /** The DIY ring was opened here: the page that started this one hears RESULT_OK. */
    public void onDiyRingOpened() {
        setResult(Activity.RESULT_OK);
    }
}
