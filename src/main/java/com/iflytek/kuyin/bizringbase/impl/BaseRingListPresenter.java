/*
 * One-method contract: list presenters implement releasePlayer to give up their preview player.
 */
package com.iflytek.kuyin.bizringbase.impl;

/**
 * 带试听的铃声列表的presenter：页面离开时停掉它的试听
 */
public interface BaseRingListPresenter {

    void releasePlayer();
}
