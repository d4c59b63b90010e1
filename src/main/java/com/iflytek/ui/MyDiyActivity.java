/*
 * Copies the arg_-prefixed extras of the same Intent under the names UserWorkActivity uses, then
 * hands over to it.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 我的作品：{@link UserWorkActivity} 的作品页，由“我的”页用 arg_ 开头的参数打开
 * （arg_is_me、arg_is_store_page、arg_work_type、arg_bind_info），这里换成 UserWorkActivity 的参数名。
 */
public class MyDiyActivity extends UserWorkActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // Absent flags become false, and an absent work type becomes 0.
        intent.putExtra("isme", intent.getBooleanExtra("arg_is_me", false));
        intent.putExtra("isstorepage", intent.getBooleanExtra("arg_is_store_page", false));
        intent.putExtra("type", intent.getIntExtra("arg_work_type", 0));
        // Without bind info, any existing user extra is left untouched.
        if (intent.hasExtra("arg_bind_info"))
        {
            intent.putExtra("user", intent.getSerializableExtra("arg_bind_info"));
        }
        super.onCreate(savedInstanceState);
    }
}
