package com.iflytek.corebusiness.inter.ringres;

/**
 * 作品数变化（删除、新增作品后）
 */
public interface IWorkCountChangeListener {

    /**
     * @param type  作品类型
     * @param delta 变化量，删除一个为-1
     */
    void onWorkCountChange(int type, int delta);
}
