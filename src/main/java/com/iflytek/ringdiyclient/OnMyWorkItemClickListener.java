package com.iflytek.ringdiyclient;

/**
 * Callbacks for one work-list row, each given the row position. onItemLongClick returns a boolean,
 * unlike the others.
 */
public interface OnMyWorkItemClickListener {
    /**
     * 秀
     * 
     * @param position
     */
    void onPost(int position);

    /**
     * 预约
     * 
     * @param position
     */
    void onOrderRing(int position);

    /**
     * play
     */
    void onPlay(int position);

    /**
     * 编辑语音内容
     * 
     * @param position
     */
    void onEditContent(int position);

    /**
     * 选择不同主播
     * 
     * @param position
     */
    void onSelectAnchor(int position);

    /**
     * 设置手机铃声
     * 
     * @param position
     */
    void onSetPhoneRing(int position);

    /**
     * 分享
     * 
     * @param position
     */
    void onShare(int position);
    /**
     * 收藏会友
     * @param position
     */
    void onCollectRing(int position);
    
    /**
     * long click
     */
    boolean onItemLongClick(int position);
    
    //为会友发布的声音配音
    public void onSingTTS(int position);

}
