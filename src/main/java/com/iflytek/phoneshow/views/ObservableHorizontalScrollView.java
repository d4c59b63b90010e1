/*
 * HorizontalScrollView that passes every scroll position change to one optional listener after the
 * base class has handled it.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Only one listener is held; setting a new one replaces the old, and null stops notifications.
	 */
	private HorizontalScrollViewListener listener;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 设置自定义滚动监听
	public void setHorizontalScrollViewListener(HorizontalScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// 调用监听的onScrollChanged方法
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	// HorizontalScrollViewListener接口
	public interface HorizontalScrollViewListener {

		/**
		 * Receives the new and previous scroll offsets in pixels, in the same order as
		 * View.onScrollChanged.
		 */
		void onScrollChanged(ObservableHorizontalScrollView scrollView, int x,
							 int y, int oldx, int oldy);

	}

}
