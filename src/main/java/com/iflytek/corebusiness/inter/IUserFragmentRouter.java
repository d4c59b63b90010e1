package com.iflytek.corebusiness.inter;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.inter.ringres.RingResCountListener;

/**
 * 个人主页里某类作品（视频或铃声）的列表页
 */
public interface IUserFragmentRouter {

    /**
     * @param parent   个人主页
     * @param listener 作品数变化时回调
     * @param usid     主页所属用户
     */
    Fragment createUserFragment(Fragment parent, RingResCountListener listener, String usid);
}
