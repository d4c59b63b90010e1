/*
 * Shows the comment screen for one friend-feed entry that arrives as a serialized extra under
 * DYM_INFO. It keeps the soft keyboard open, turns the header's right-hand image into a post
 * button, and builds a CommentViewEntity from the entry. A tap on that button calls the entity's
 * comment(). When the extra is absent, initViewEntity builds no entity and returns null.
 */
package com.iflytek.ringdiyclient.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.ringdiyclient.BasePH20Activity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.CommentViewEntity;

/**
 * 评论界面
 * 
 */
public class CommentActivity extends BasePH20Activity {

    /**
     * FriendsDymInfo
     */
    public static final String DYM_INFO = "dym";
    private ImageView mRightView;

    @Override
    protected BaseViewEntity initViewEntity() {
        // 软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Without the dynamic entry there is nothing to comment on, so no entity is built and the
        // header button is left unconfigured.
        FriendsDymInfo info = (FriendsDymInfo)getIntent().getSerializableExtra(DYM_INFO);
        if (info == null)
            return null;

        mRightView = (ImageView)findViewById(R.id.mp_back1);
        mRightView.setImageResource(R.drawable.btn_post);
        mRightView.setVisibility(View.VISIBLE);
        // The activity is the click listener, so taps reach onClick below, which tells this button
        // apart from the others by identity.
        mRightView.setOnClickListener(this);

        CommentViewEntity entity = new CommentViewEntity(this, getApplication(), this, info);
        return entity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base onClick runs first, so the header's other buttons keep their base behaviour;
        // only the post button is handled here, and it relies on mEntity being the
        // CommentViewEntity returned above.
        if (v == mRightView) {
            // 右上角
            CommentViewEntity entity = (CommentViewEntity)mEntity;
            entity.comment();
        }
    }
}
