/*
 * Title-bar activity with a "添加" right-side text that hosts CommentAddRingEntity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.CommentAddRingEntity;

/**
 * 添加自己喜欢的一首铃声
 * 
 */
public class CommentAddRingActivity extends BaseTitleFragmentActivity {
    CommentAddRingEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightText("添加");
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        // The fragment is cached, so repeated calls return the same instance, and its arguments
        // come only from the first intent's extras.
        if (entity != null) {
            return entity;
        } else {
            entity = new CommentAddRingEntity();
            entity.setArguments(intent.getExtras());
            return entity;
        }
    }

}
