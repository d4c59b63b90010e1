/*
 * Opens the ring show detail entity with the id, item and location taken from the intent.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声秀详情页：按 "ringshow_id" 加载（"ringshow_item" 带来列表里已有的内容先行显示），
 * "fromtype" 是打开的来源，"tag_loc" 是来源位置。
 */
public class RingshowDetailActivity extends BasePH20Activity
{
    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent();
        RingShowItem item = (RingShowItem) intent.getSerializableExtra("ringshow_item");
        String id = intent.getStringExtra("ringshow_id");
        // When only the item is passed, its id is used; both may be null, and the entity then
        // shows its failure toast.
        if (id == null && item != null)
        {
            id = item.id;
        }
        return new RingshowDetailEntity(this, getApplication(), this, id, item, intent.getStringExtra("tag_loc"));
    }
}
