package com.iflytek.corebusiness.inter.ringbase;

/**
 * 设置铃声的结果提示之后的后续操作（例如关闭页面）
 */
public interface OnSetRingResultOptListener {

    /**
     * @param success 是否设置成功
     */
    void onSetRingResultOpt(boolean success);
}
