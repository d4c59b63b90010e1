package com.iflytek.ui.viewentity.adapter;

/**
 * 推荐铃音列表（{@link RecomRingAdapter}）空白提示的回调：点提示重新查询。
 */
public interface RecomRingListener {

    void onClickEmpty();
}
