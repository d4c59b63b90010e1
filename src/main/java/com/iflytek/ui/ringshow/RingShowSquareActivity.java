/*
 * Hosts the ring show square entity and, once the base onCreate has run, has it load its cached
 * home pages.
 */
package com.iflytek.ui.ringshow;

import android.os.Bundle;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声MV广场（RingShowViewEntity1）的宿主：横幅活动和“最热 / 最新”两页，打开时先显示缓存的首页
 * 再从服务器刷新。
 */
public class RingShowSquareActivity extends BasePH20Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instanceof check also skips the cache load when the base class holds no entity of
        // that type.
        if (mEntity instanceof RingShowViewEntity1)
        {
            ((RingShowViewEntity1) mEntity).loadCachedHomes();
        }
    }

    @Override
    protected BaseViewEntity initViewEntity()
    {
        hideRightBtns();
        return new RingShowViewEntity1(this, getApplication(), this);
    }
}
