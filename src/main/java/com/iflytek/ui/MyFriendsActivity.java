package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ringdiyclient.viewentity.DynamicEntity;

/**
 * 好友动态：好友们的铃声动态列表（DynamicEntity）。
 */
public class MyFriendsActivity extends Activity {

    private DynamicEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEntity = new DynamicEntity(this, getApplication(), this);
        setContentView(mEntity.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEntity.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEntity.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEntity.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mEntity.onActivityResult(requestCode, resultCode, data);
    }
}
