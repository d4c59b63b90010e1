/*
 * One tab's back stack of embedded Activities. The stack is two parallel lists driven through the
 * LocalActivityManager, and only the top Activity's window is shown in a single FrameLayout. The
 * top page is told when it stops being shown. The back key pops one level and forwards to the
 * parent once a single page remains.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个选项卡的内容：内嵌Activity组成的后进先出的栈，只显示栈顶的那一个。
 * 返回键回到上一个，栈里只剩一个时交给上层处理。
 */
public class TabContentActivityGroup extends ActivityGroup {

	private FrameLayout mContainer;

	/**
	 * Ids and intents are kept at matching indexes; every push and pop changes both lists
	 * together.
	 */
	private final List<String> mIds = new ArrayList<String>();

	private final List<Intent> mIntents = new ArrayList<Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContainer = new FrameLayout(this);
		setContentView(mContainer);
	}

	/**
	 * 压入并显示一个Activity；id已在栈中时先把它之上的都弹出
	 */
	public void addActivity(String id, Intent intent, int inAnim, int outAnim) {
		// The position is looked up before the stack changes. For example, with [a, b, c] adding b
		// gives index 1, so c and b are popped and destroyed, then b is pushed with the new
		// intent, leaving [a, b].
		int index = mIds.indexOf(id);
		// Only a different page on top is told it is leaving; re-adding the top id destroys and
		// restarts it without onSwitchOut.
		if (!mIds.isEmpty() && !id.equals(mIds.get(mIds.size() - 1))) {
			switchOutCurrent();
		}
		if (index >= 0) {
			while (mIds.size() > index) {
				String top = mIds.remove(mIds.size() - 1);
				mIntents.remove(mIntents.size() - 1);
				getLocalActivityManager().destroyActivity(top, true);
			}
		}
		mIds.add(id);
		mIntents.add(intent);
		show(id, intent, inAnim);
	}

	private void show(String id, Intent intent, int inAnim) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window == null) {
			return;
		}
		View view = window.getDecorView();
		// A decor view still attached to another parent must be detached first, or addView throws
		// IllegalStateException.
		if (view.getParent() instanceof ViewGroup && view.getParent() != mContainer) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The container holds only the page being shown.
		mContainer.removeAllViews();
		mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (inAnim != -1) {
			view.startAnimation(AnimationUtils.loadAnimation(this, inAnim));
		}
	}

	public int getActivityCount() {
		return mIds.size();
	}

	/**
	 * 回到上一个Activity
	 * @param keepCurrent 为false时销毁当前的Activity
	 * @return 栈中只有一个时不动，返回false
	 */
	public boolean switchPrevActivity(boolean keepCurrent) {
		// With one page or none there is nothing to go back to; false lets onKeyDown forward the
		// key to the parent.
		if (mIds.size() <= 1) {
			return false;
		}
		switchOutCurrent();
		String top = mIds.remove(mIds.size() - 1);
		mIntents.remove(mIntents.size() - 1);
		if (!keepCurrent) {
			getLocalActivityManager().destroyActivity(top, true);
		}
		// The new top is restarted through the manager under its id and intent. With keepCurrent
		// true, the popped Activity stays alive in the manager but leaves the stack.
		show(mIds.get(mIds.size() - 1), mIntents.get(mIntents.size() - 1), -1);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (switchPrevActivity(false)) {
				return true;
			}
			if (getParent() != null) {
				return getParent().onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 告诉栈顶的页面它不再显示
	 */
	void switchOutCurrent() {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof TabContentActivity) {
			((TabContentActivity) current).onSwitchOut();
		}
	}

	/**
	 * 由框架转来的结果，交给栈顶的Activity
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof TabContentActivity) {
			((TabContentActivity) current).handleActivityResult(requestCode, resultCode, data);
		}
	}
}
