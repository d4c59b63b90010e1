package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声秀活动详情页：活动由 "tag_act" 传入（至少带 id），"res_type" 是活动的来源类型（如 pgc），
 * "tag_loc" 是来源位置。
 */
public class RingShowActDetailActivity extends BasePH20Activity
{
    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent();
        RingShowAct act = (RingShowAct) intent.getSerializableExtra("tag_act");
        String actId = act != null ? act.id : null;
        String actTitle = act != null ? act.name : null;
        // Opening the page counts as a view of the act, so the act request reports it.
        return new RingShowActDetailViewEntity1(this, getApplication(), this, act, actId, actTitle, true,
                intent.getStringExtra("res_type"), intent.getStringExtra("tag_loc"));
    }
}
