/*
 * Holds a failed request's id, message and extra, and when run passes the message and extra to the
 * entity's undo method for that id.
 */
package com.iflytek.ui.create;

/**
 * 后台请求失败，在界面线程上撤回先行改掉的界面：喜欢作品（133）、关注作者（145）。
 */
public class BackgroundRequestErrorRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final int mReqId;
    private final String mMsg;
    private final Object mExtra;

    public BackgroundRequestErrorRunnable(CreateRingDetailEntity entity, int reqId, String msg, Object extra) {
        mEntity = entity;
        mReqId = reqId;
        mMsg = msg;
        mExtra = extra;
    }

    @Override
    public void run() {
        switch (mReqId) {
            case 133:
                mEntity.onSetOrCancelLikeFailed(mMsg, mExtra);
                break;
            case 145:
                mEntity.onSetOrCancelLikeOtherFailed(mMsg, mExtra);
                break;
            // Any other request id does nothing.
            default:
                break;
        }
    }
}
