/*
 * Lists one category of user messages: the launch extras become the fragment's arguments, and the
 * fragment reads the category and source location from them to build a MyMessageEntity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.EntityFragment;
import com.iflytek.ui.viewentity.MyMessageEntity;

/**
 * 一类消息的列表："msg_category" 为消息类别，"tag_loc" 为来源位置。
 */
public class MyMessageActivity extends BaseTitleFragmentActivity {

    /** The messages of one category. */
    public static class MyMessageFragment extends EntityFragment<MyMessageEntity> {
        @Override
        protected MyMessageEntity createEntity(AnimationActivity activity, Bundle args) {
            // A missing msg_category or tag_loc yields null here; the category is cast straight
            // from the serializable extra.
            return new MyMessageEntity(activity, app(), activity,
                    (Q_unread_msgtype_count_Result.UserMessageCategory) args.getSerializable("msg_category"),
                    args.getString("tag_loc"));
        }
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        MyMessageFragment fragment = new MyMessageFragment();
        // Empty extras are replaced by an empty Bundle, so the fragment's arguments are never
        // null.
        fragment.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        return fragment;
    }
}
