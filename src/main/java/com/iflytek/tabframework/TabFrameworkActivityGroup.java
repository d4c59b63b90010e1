/*
 * A tab host that keeps one embedded Activity per tab id. Each tab's window is a child of a
 * ViewFlipper, and switching tabs changes the flipper's displayed child. addActivity notifies the
 * outgoing tab, starts or reuses the Activity, puts its window in the flipper and moves the id to
 * the top of mStack. switchToTab replays that path with the saved intent. The back key always
 * exits here, because pages and groups forward it up only when they do not handle it.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 选项卡框架：每个选项卡是一个以id区分的内嵌Activity，其窗口显示在mFlipper中。
 * 子类用initLayout指定布局与容器；未指定时以一个ViewFlipper作为整个内容。
 * mStack按加入顺序保存选项卡id，栈顶是当前选项卡。
 */
public class TabFrameworkActivityGroup extends ActivityGroup {

	/**
	 * Each id appears at most once, because addActivity removes it before pushing; the order is by
	 * most recent display.
	 */
	protected Stack<String> mStack = new Stack<String>();

	protected ViewFlipper mFlipper;

	protected View mRootLayout;

	/**
	 * Last intent per id, saved so switchToTab can restart a tab without its caller.
	 */
	private final Map<String, Intent> mIntents = new HashMap<String, Intent>();

	/**
	 * Decor view currently in the flipper for each id, used to remove an outdated view when the
	 * manager hands back a new window.
	 */
	private final Map<String, View> mViews = new HashMap<String, View>();

	private boolean mTabSwitchEnable = true;

	/**
	 * @param layoutId 整个界面的布局
	 * @param rootId 布局中的根视图
	 * @param flipperId 放选项卡内容的ViewFlipper
	 */
	protected void initLayout(int layoutId, int rootId, int flipperId) {
		setContentView(layoutId);
		mRootLayout = findViewById(rootId);
		mFlipper = (ViewFlipper) findViewById(flipperId);
	}

	/**
	 * Lazily builds a full-screen flipper when initLayout was never called; it then also serves as
	 * the root layout.
	 */
	private ViewFlipper getFlipper() {
		if (mFlipper == null) {
			mFlipper = new ViewFlipper(this);
			setContentView(mFlipper);
			mRootLayout = mFlipper;
		}
		return mFlipper;
	}

	/**
	 * 以id加入（已加入过则切换到）一个选项卡并显示
	 * @param inAnim 进入动画，-1为无
	 * @param outAnim 退出动画，-1为无
	 */
	public void addActivity(String id, Intent intent, int inAnim, int outAnim) {
		ViewFlipper flipper = getFlipper();
		String prev = getCurrentTabId();
		// Only a real tab change notifies the old tab. A group passes the notice to its top page.
		if (prev != null && !prev.equals(id)) {
			Activity prevActivity = getLocalActivityManager().getActivity(prev);
			if (prevActivity instanceof TabContentActivityGroup) {
				((TabContentActivityGroup) prevActivity).switchOutCurrent();
			} else if (prevActivity instanceof TabContentActivity) {
				((TabContentActivity) prevActivity).onSwitchOut();
			}
		}
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window == null) {
			return;
		}
		View view = window.getDecorView();
		mIntents.put(id, intent);
		// If id a first had view v1 and now has v2, v1 is removed from the flipper, so a tab never
		// holds two children.
		View old = mViews.put(id, view);
		if (old != null && old != view) {
			flipper.removeView(old);
		}
		// A view already in the flipper is not added again; one under another parent is detached
		// first to avoid IllegalStateException.
		if (view.getParent() != flipper) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			flipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mStack.remove(id);
		mStack.push(id);
		showView(view, inAnim, outAnim);
	}

	/**
	 * 切换到已加入的选项卡；id未加入过时什么也不做
	 */
	public void switchToTab(String id) {
		Intent intent = mIntents.get(id);
		if (intent == null) {
			return;
		}
		addActivity(id, intent, -1, -1);
	}

	private void showView(View view, int inAnim, int outAnim) {
		ViewFlipper flipper = getFlipper();
		flipper.setInAnimation(inAnim == -1 ? null : AnimationUtils.loadAnimation(this, inAnim));
		flipper.setOutAnimation(outAnim == -1 ? null : AnimationUtils.loadAnimation(this, outAnim));
		int index = flipper.indexOfChild(view);
		// setDisplayedChild runs only on a real change, so the animations set just above do not
		// play when the tab stays the same.
		if (index >= 0 && index != flipper.getDisplayedChild()) {
			flipper.setDisplayedChild(index);
		}
	}

	/**
	 * 返回键没有页面处理时退出；子类覆盖以先询问用户
	 */
	public void exitApp() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press that reaches the framework exits the app through exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public String getCurrentTabId() {
		return mStack.isEmpty() ? null : mStack.peek();
	}

	public boolean getTabSwitchEnable() {
		return mTabSwitchEnable;
	}

	public void setTabSwitchEnable(boolean enable) {
		mTabSwitchEnable = enable;
	}

	/**
	 * 内嵌Activity发起的startActivityForResult结果回到这里，转给当前选项卡
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The current Activity is the tab last started through the local manager; results go to
		// its top page or to the page itself.
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof TabContentActivityGroup) {
			((TabContentActivityGroup) current).handleActivityResult(requestCode, resultCode, data);
		} else if (current instanceof TabContentActivity) {
			((TabContentActivity) current).handleActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
