package com.iflytek.ringdiyclient;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.iflytek.player.PlayState;

/**
 * 我的作品列表适配器基类
 * 
 */
public abstract class BaseMyWorkItemAdapter extends BaseAdapter {

	/**
	 * 获取当前播放列表项的位图
	 */
	public abstract Bitmap getBitmap();

	/**
	 * 设置默认图片
	 */
	public abstract void setBitmap(Bitmap bmp);

	/**
	 * 更新播放状态
	 */
	public abstract void update(int position, PlayState state);
}
