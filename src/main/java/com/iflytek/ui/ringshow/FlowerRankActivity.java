/*
 * Shows the daily flower ranking screen. onCreate reveals the subtitle and fills it with today's
 * month and day. initViewEntity supplies a FlowerRankViewEntity that builds the content, passing
 * on the launching intent's tag_loc extra.
 */
package com.iflytek.ui.ringshow;

import android.os.Bundle;
import android.view.View;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 每日鲜花榜
 */
public class FlowerRankActivity extends BasePH20Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mSubTitle.setVisibility(View.VISIBLE);

        TimeUtil.getToday();
        TimeUtil.getDayBefore();

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        date = c.getTime();
        // Calendar.MONTH counts from zero, so March reads 2 and the +1 makes it 3; the subtitle
        // then shows, e.g., 3月15日.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        mSubTitle.setText(String.format("%1$s月%2$s日", month, day));
    }
    @Override
    protected BaseViewEntity initViewEntity()
    {
        FlowerRankViewEntity entity = new FlowerRankViewEntity(this, FlowerRankActivity.this.getApplication(), this, getIntent().getStringExtra("tag_loc"));
        return entity;
    }
}
