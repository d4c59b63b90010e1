/*
 * Shows one child at a time and switches between children with view animations chosen by
 * direction. whichChild is the single record of the shown child; setDisplayedChild wraps it around
 * the child count, and showOnly applies visibility and animations. addView and removeViewAt keep
 * whichChild on the same child, or on a neighbour, when children are inserted or removed.
 * onDisplayedChildChanged lets subclasses hear of real changes.
 */
package com.iflytek.ringdiyclient.common.view.flipper;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 一次只显示一个子View的容器。换页时的动画：向后翻用forwardAnimations，向前翻用
 * backwardAnimations（[0]进入、[1]退出）；另外可给进入的子View配属性动画（animators）。
 */
public class EnViewAnimator extends FrameLayout {

    /** [0]进入的动画，[1]退出的动画；为null时不动 */
    public Animation[] forwardAnimations = new Animation[2];
    public Animation[] backwardAnimations = new Animation[2];

    /** 进入的子View依次播放的属性动画（android.animation.Animator） */
    public ArrayList<Object> animators = new ArrayList<Object>();

    /**
     * Index of the visible child, or 0 when there are no children.
     */
    int whichChild = 0;

    public EnViewAnimator(Context context) {
        super(context);
    }

    public EnViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 进入时的属性动画（res/animator中的资源），前后翻页都用 */
    public void setInAnimation(int[] animatorResIds) {
        // Only the property animators change here; forwardAnimations[0] and backwardAnimations[0]
        // are left as they were.
        animators.clear();
        if (animatorResIds != null) {
            for (int id : animatorResIds) {
                animators.add(AnimatorInflater.loadAnimator(getContext(), id));
            }
        }
    }

    /** 退出时的动画（res/anim中的资源），前后翻页都用 */
    public void setOutAnimation(int animResId) {
        Animation out = AnimationUtils.loadAnimation(getContext(), animResId);
        // Both directions share the same Animation instance.
        forwardAnimations[1] = out;
        backwardAnimations[1] = out;
    }

    public int getDisplayedChild() {
        return whichChild;
    }

    public View getCurrentView() {
        return getChildAt(whichChild);
    }

    public void showNext() {
        setDisplayedChild(whichChild + 1, true);
    }

    public void showPrevious() {
        setDisplayedChild(whichChild - 1, false);
    }

    public void setDisplayedChild(int index) {
        // Moving to a higher or equal index counts as forward.
        setDisplayedChild(index, index >= whichChild);
    }

    void setDisplayedChild(int index, boolean forward) {
        int count = getChildCount();
        if (count == 0) {
            whichChild = 0;
            return;
        }
        // Indexes wrap around. With three children showing index 2, showNext asks for 3 and lands
        // on 0 with forward animations; showPrevious from 0 asks for -1 and lands on 2.
        if (index >= count) {
            index = 0;
        } else if (index < 0) {
            index = count - 1;
        }
        // Re-selecting the shown child refreshes visibility without animation and does not call
        // onDisplayedChildChanged.
        boolean changed = index != whichChild;
        whichChild = index;
        showOnly(index, forward && changed, !forward && changed);
        if (changed) {
            onDisplayedChildChanged(index, getChildAt(index));
        }
    }

    /** 换到了另一个子View；子类用来通知 */
    protected void onDisplayedChildChanged(int index, View child) {
    }

    private void showOnly(int index, boolean forward, boolean backward) {
        // anims is null when nothing changed, which suppresses both the view animations and the
        // property animators.
        Animation[] anims = forward ? forwardAnimations : backward ? backwardAnimations : null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == index) {
                if (anims != null && anims[0] != null) {
                    child.startAnimation(anims[0]);
                }
                child.setVisibility(View.VISIBLE);
                if (anims != null) {
                    for (Object o : animators) {
                        if (o instanceof Animator) {
                            // Each animator is cloned so the stored templates keep no target and
                            // can be reused on the next child.
                            Animator a = ((Animator) o).clone();
                            a.setTarget(child);
                            a.start();
                        }
                    }
                }
            } else {
                // The exit animation plays only on a child that was visible, so hidden children
                // are not animated out.
                if (anims != null && anims[1] != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(anims[1]);
                }
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The first child is shown and later ones start hidden, so a single child stays visible as
        // children are added.
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
        // An index of -1 appends and is excluded here; the count check keeps the very first child
        // at index 0.
        if (index >= 0 && index <= whichChild && getChildCount() > 1) {
            // 插在当前子View之前：当前的仍是同一个，序号后移
            whichChild++;
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Keeps the index valid for an empty container.
        whichChild = 0;
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        int count = getChildCount();
        if (count == 0) {
            whichChild = 0;
        } else if (index < whichChild) {
            // Removing a child before the shown one keeps the same child on screen: if index 2 is
            // shown and 0 is removed, it is now at 1.
            whichChild--;
        } else if (whichChild >= count) {
            // The shown last child was removed, so the new last child is shown with backward
            // animations and the change callback.
            setDisplayedChild(count - 1, false);
        } else if (whichChild == index) {
            // The shown child in the middle was removed. The index is unchanged, so the child that
            // slid into that slot is made visible without animation or change callback.
            setDisplayedChild(whichChild, false);
        }
    }
}
