/*
 * Shows a row of audio clips as waveform items inside a horizontal scroll, with a ruler underneath
 * that grows one screen width at a time as the total length grows. Callers add, insert and remove
 * items, passing each clip's length in milliseconds, and mDuration keeps the running sum. Each
 * change resizes the ruler through updateTimeLine and renumbers the visible labels. Item widths
 * map 30 seconds to this view's own width, so items can only be built after layout. Clicks and
 * long clicks on items are turned into list positions by searching views, and the create area is
 * reported separately.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑视图，音频片段展示视图
 * 
 * 内部内容放在HorizontalScrollView中滚动
 * 
 */
public class CreaterView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private int mIndex = 0;
	/**
	 * Items in display order, kept parallel to the children of mLinearLayout, so a position here
	 * equals the child index and the label number minus one.
	 */
	private List<View> views = null;
	private onItemClickListener mClickListener = null;
	private onItemLongClickListener mLongClickListener = null;
	/**
	 * Sum of the lengths passed to the add and remove calls, in milliseconds; it decides how many
	 * pages the ruler spans.
	 */
	private int mDuration = 0;
	/**
	 * One ruler page, in pixels.
	 */
	private int mScreenWidth = 0;
	private TimeView mTimeView;// 标尺一样的视图
	private RelativeLayout mCreatNew;
	private ImageButton mCreateBtn;

	private HorizontalScrollView mScrollView; // 能进行滚动的scrollView
	private View mContent; // 加载的布局根视图
	private LinearLayout mLayout; // 内容布局，用作动画视图
	private LinearLayout mLinearLayout; // 装载所有音频item的布局

	private Context mContext;

	public interface onItemClickListener {
		void onItemClick(int index, View view);

		// 点击了创建声音文件
		void onAddVoiceClip();
	}

	public interface onItemLongClickListener {
		void onItemLongClick(int index, View view);
	}

	public CreaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		views = new ArrayList<View>();
		mContext = context;
		mContent = LayoutInflater.from(context).inflate(R.layout.creatview,
				null);

		mScrollView = (HorizontalScrollView) mContent.findViewById(R.id.scroll);
		mLayout = (LinearLayout) mContent
				.findViewById(R.id.createrview_content_layout);
		mLinearLayout = (LinearLayout) mContent.findViewById(R.id.item_box);
		mCreatNew = (RelativeLayout) mContent.findViewById(R.id.creat_new);
		mCreatNew.setOnClickListener(this);
		mCreateBtn = (ImageButton) mContent.findViewById(R.id.creat_new_btn);
		mCreateBtn.setOnClickListener(this);

		mTimeView = (TimeView) mContent.findViewById(R.id.time_view);
		ViewGroup.LayoutParams layoutParams = mTimeView.getLayoutParams();
		// The context is cast to Activity, so this view must be created with an Activity context;
		// the ruler starts one screen wide.
		ScreenDisplayHelper.ScreenParam param = ScreenDisplayHelper
				.getScreenInfo((Activity) context);
		mScreenWidth = param.mWidth;
		layoutParams.width = param.mWidth;
		mTimeView.setLayoutParams(layoutParams);
		addView(mContent);

		mScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch before the scroll view handles it, so the user
				// cannot drag while scrolling is disabled; scrollToX and the smooth scroll methods
				// still move it.
				return !mScrollEnable; // 不能滚动时消费触摸事件
			}
		});
	}

	public void scrollToX(int offset) {
		mScrollView.scrollTo(offset, 0);
	}

	public void smoothScrollBy(int dx, int dy) {
		mScrollView.smoothScrollBy(dx, dy);
	}

	public void smoothScrollTo(int dx, int dy) {
		mScrollView.smoothScrollTo(dx, dy);
	}

	public CreaterView(Context context) {
		this(context, null);
	}

	public void setOnItemClickListener(onItemClickListener l) {
		mClickListener = l;
	}

	public void setOnItemLongClickListener(onItemLongClickListener l) {
		mLongClickListener = l;
	}

	@Override
	public void removeAllViews() {
		// Overrides the ViewGroup method but clears only the clip items, leaving mContent
		// attached; the ruler is not recalculated here.
		mDuration = 0;
		mLinearLayout.removeAllViews();
		views.clear();
	}

	public void removeItem(int length, int index) {
		// length must equal the value that was added for this item, or mDuration drifts from the
		// clips actually shown.
		mDuration -= length;
		mLinearLayout.removeViewAt(index);
		View view = views.get(index);
		views.remove(index);
		// Labels from index onward become i + 1: removing position 1 of 4 relabels the former
		// third and fourth items as 2 and 3.
		if (index < views.size()) {
			for (int i = index; i < views.size(); i++) {
				View v = views.get(i);
				TextView t = (TextView) v.getTag();
				t.setText("" + (i + 1));
			}
		}
		updateTimeLine();
	}

	public void addItemAtIndex(int length, byte[] data, int index) {
		mDuration += length;
		// The new item is labelled index + 1 and each later item is shifted by one, so inserting
		// at 0 among 3 items gives labels 1, 2, 3, 4; index must lie between 0 and the current
		// count.
		View v = generateItem(length, data, index + 1);
		mLinearLayout.addView(v, index);
		views.add(index, v);
		updateTimeLine();
		if (index < views.size()) {
			for (int i = index + 1; i < views.size(); i++) {
				View view = views.get(i);
				TextView t = (TextView) view.getTag();
				t.setText("" + (i + 1));
			}
		}
	}

	public void addItem(int length, byte[] data) {
		mDuration += length;
		// The appended item's label is the count after it is added.
		View v = generateItem(length, data, views.size() + 1);
		mLinearLayout.addView(v);
		views.add(v);
		updateTimeLine();
	}

	// 更新 刻度尺
	private void updateTimeLine() {
		int s = getPageCount();
		// Ruler width is pages times screen width.
		int w = s * mScreenWidth;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTimeView
				.getLayoutParams();
		lp.width = w;
		mTimeView.setLayoutParams(lp);
		mTimeView.update(getPageCount());
	}

	// 根据时间计算页数，一页需要30s
	private int getPageCount() {
		// Trace: 45000 ms gives p = 1, the remainder of 15 s raises it to 2, and the extra page
		// makes 3 screens; 0 ms gives 1 and exactly 60000 ms gives 3. Only whole seconds count, so
		// 45999 ms counts as 45 s.
		int p = (int) (mDuration / 1000 / 30.0f);
		int v = mDuration / 1000 % 30;
		if (v != 0)
			p++;
		p++;
		return p;
	}

	private View generateItem(int length, byte[] data, int index) {
		int width = getItemWidth(length);
		int height = getItemHeight();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		View item = LayoutInflater.from(mContext).inflate(
				R.layout.createrview_item, null);
		TextView indextext = (TextView) item.findViewById(R.id.index_text);
		indextext.setText("" + index);
		VisualizerView v = (VisualizerView) item.findViewById(R.id.visualizer);
		v.setLayoutParams(lp);
		v.setVisualizer(data, R.color.script_list_bg, width);
		item.setOnClickListener(this);
		item.setOnLongClickListener(this);
		// The label is stored as the tag so that renumbering can reach it directly; the waveform
		// gets the clip's width and a fixed height from resources.
		item.setTag(indextext);
		return item;
	}

	/**
	 * The view's own width stands for 30 s, so 45000 ms on a 720 px view is 1.5 × 720 = 1080 px.
	 * This must run after layout, or the zero width throws. 500 ms on a 720 px view gives 12 px.
	 */
	private int getItemWidth(int len) {
		int w = this.getWidth();
		if (w <= 0) {
			throw new IllegalStateException("CreaterView can't getwidth");
		}
		float p = len / 1000.0f / 30.0f;
		int width = (int) (w * p);
		return width;
	}

	private int getItemHeight() {
		int h = mContent.getResources().getDimensionPixelSize(
				R.dimen.visualizer_height);
		return h;
	}

	/**
	 * Returns true even for views not in the list, so the long press is consumed and no click
	 * follows it.
	 */
	public boolean onLongClick(View v) {
		for (int i = 0; i < views.size(); i++) {
			View item = views.get(i);
			if (item == v) {
				if (mLongClickListener != null) {
					mLongClickListener.onItemLongClick(i, v);
				}
				return true;
			}
		}
		return true;
	}

	public void onClick(View v) {
		// The create area and its button both report an add request.
		if (v == mCreatNew || v == mCreateBtn) {
			mClickListener.onAddVoiceClip();
		} else {
			// Identity search, so listeners get the item's current position after inserts and
			// removals.
			for (int i = 0; i < views.size(); i++) {
				View item = views.get(i);
				if (item == v) {
					if (mClickListener != null) {
						mClickListener.onItemClick(i, v);
					}
					return;
				}
			}
		}
	}

	/**
	 * Read by the scroll view's touch listener on each touch.
	 */
	private boolean mScrollEnable = true;

	/**
	 * 设置是否可滚动
	 * 
	 * @param able
	 *            是否可滚动
	 */
	public void setScrollEnable(boolean able) {
		mScrollEnable = able;
	}

	public int getOffsetX() {
		return mScrollView.getScrollX();
	}

	public int getVisualizerViewsWidth() {
		return mLinearLayout.getWidth();
	}

	public View getAnimView() {
		return mLayout;
	}

	public void hideCreateBtn() {
		mCreatNew.setVisibility(View.GONE);
	}

	public void showCreateBtn() {
		mCreatNew.setVisibility(View.VISIBLE);
	}

	// 宽度不包括创建片段的
	public int getContentWidth() {
		// Width of the item row only, and it stays stale until the row is laid out again after a
		// change.
		return mLinearLayout.getWidth();
	}
}
