package com.iflytek.ui.viewentity;

/**
 * 应用内广播的 action。
 */
public interface ILocalBootBroadCastConstants {
    /** 彩铃业务已开通；extra "stateChange"、"number"（号码）。 */
    String ACTION_RING_OPEN = "com.iflytek.ringdiyclient.action.RING_OPEN";
}
