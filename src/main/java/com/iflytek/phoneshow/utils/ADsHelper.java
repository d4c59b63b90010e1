package com.iflytek.phoneshow.utils;

/**
 * 列表页广告的加载和关闭。本构建不含广告 SDK：loadAD 只记下所请求的页和位置，不加载任何广告，
 * closeAD 清除该记录。
 */
public class ADsHelper {
    private int mPage = -1;
    private String mTag;
    private boolean mClosed;

    /**
     * @param page   列表页码
     * @param tag    广告位置（页面类名等）
     * @param adKey  广告位的 key / id
     * @param node   运营节点信息
     */
    public void loadAD(int page, String tag, Object adKey, Object node) {
        if (mClosed) {
            return;
        }
        mPage = page;
        mTag = tag;
    }

    public void closeAD() {
        mClosed = true;
        mPage = -1;
        mTag = null;
    }

    /** 最近一次请求的页码，未请求或已关闭时为 -1 */
    public int getRequestedPage() {
        return mPage;
    }

    public String getRequestedTag() {
        return mTag;
    }
}
