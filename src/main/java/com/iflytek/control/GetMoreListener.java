package com.iflytek.control;

/**
 * 列表滚到底时询问是否还有更多：返回 true 表示已开始取下一页（显示加载中的表尾），false 表示没有更多。
 */
public interface GetMoreListener {
    boolean hasMore();
}
