/*
 * Puts a MessageFragment under BaseTitleFragmentActivity's title bar. getFragment passes the
 * intent's extras on as the fragment's arguments, so "tag_loc" reaches createEntity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.EntityFragment;
import com.iflytek.ui.viewentity.MessageViewEntity;

/**
 * 我的消息：各类消息的会话列表（"tag_loc" 为来源位置）。
 */
public class MessageActivity extends BaseTitleFragmentActivity {

    /** The message lists of the user. */
    public static class MessageFragment extends EntityFragment<MessageViewEntity> {
        @Override
        protected MessageViewEntity createEntity(AnimationActivity activity, Bundle args) {
            // getString yields null when the intent had no "tag_loc".
            return new MessageViewEntity(activity, app(), activity, args.getString("tag_loc"));
        }
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        MessageFragment fragment = new MessageFragment();
        // An empty Bundle keeps args non-null in createEntity when the intent has no extras.
        fragment.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        return fragment;
    }
}
