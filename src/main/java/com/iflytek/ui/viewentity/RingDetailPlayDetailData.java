/*
 * Extends the base play snapshot with the ring playing in a comment row and that comment. The
 * constructor fills both fields and hands the rest of the state to the base.
 */
package com.iflytek.ui.viewentity;

import android.widget.BaseAdapter;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;

/**
 * 铃音详情页打开下一层详情前记下的播放状态：评论行里正在播的铃音和它所在的评论，回来时据此恢复
 * 列表的播放标记。
 */
public class RingDetailPlayDetailData extends BaseBLIViewEntity.PlayDetailData {

	public RingResItem mRingItem;
	public CommentItem mComment;

	public RingDetailPlayDetailData(int curPlayCat, int curPlayIndex, BaseAdapter curPlayAdapter,
			RingPlayAtNotificationManager.NotificationRingItem playNotiItem, RingResItem ringItem, CommentItem comment) {
		super(curPlayCat, curPlayIndex, curPlayAdapter, playNotiItem);
		mRingItem = ringItem;
		mComment = comment;
	}
}
