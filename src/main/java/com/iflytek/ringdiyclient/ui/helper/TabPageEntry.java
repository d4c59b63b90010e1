/*
 * Describes one bottom tab of the home screen: either a page tab whose Fragment is built by
 * reflection from a class name, or a create button with no page. getFragment builds that Fragment
 * lazily and caches it in mFragment. isAvailable relies on getFragment, so a page tab whose class
 * cannot be loaded, or is not a Fragment, reports itself unavailable. Each of the three drawable
 * getters resolves its stored resource id through the stored Context on every call.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 首页底部的一个tab：页面tab（type 1，对应一个Fragment）或创作按钮（type 2，没有页面）
 */
public class TabPageEntry {

    /**
     * Type values checked by isAvailable; any value other than TYPE_CREATE goes through the
     * Fragment lookup, as a page tab does.
     */
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_CREATE = 2;

    /**
     * tab文字
     */
    public String name;
    public int type;
    /**
     * 该tab带红点
     */
    public boolean readPoint;

    private final Context mContext;
    private final String mFragmentClassName;
    private final int mDrawableNorRes;
    private final int mDrawableSelRes;
    private final int mAnimDrawableSelRes;
    private Fragment mFragment;

    /**
     * @param fragmentClassName 页面的Fragment类名，创作按钮为null
     * @param animDrawableSelRes 选中时的帧动画（animation-list）
     */
    public TabPageEntry(Context context, String name, int type, boolean readPoint, String fragmentClassName,
                        int drawableNorRes, int drawableSelRes, int animDrawableSelRes) {
        mContext = context;
        this.name = name;
        this.type = type;
        this.readPoint = readPoint;
        mFragmentClassName = fragmentClassName;
        mDrawableNorRes = drawableNorRes;
        mDrawableSelRes = drawableSelRes;
        mAnimDrawableSelRes = animDrawableSelRes;
    }

    /**
     * 页面Fragment（同一个entry只创建一次）；创作按钮或页面类不存在时为null
     */
    public Fragment getFragment() {
        // A create button passes a null class name, so it never reaches reflection and keeps
        // returning null. A failed creation leaves mFragment null, so each later call tries
        // reflection again.
        if (mFragment == null && mFragmentClassName != null) {
            mFragment = newFragment(mFragmentClassName);
        }
        return mFragment;
    }

    /**
     * 页面类是否存在（打包时没有的模块不显示tab）
     */
    public boolean isAvailable() {
        // For a page tab, this check creates the Fragment as a side effect, so asking about
        // availability already instantiates the page.
        return type == TYPE_CREATE || getFragment() != null;
    }

    public Drawable getDrawableNor() {
        return ContextCompat.getDrawable(mContext, mDrawableNorRes);
    }

    public Drawable getDrawableSel() {
        return ContextCompat.getDrawable(mContext, mDrawableSelRes);
    }

    /**
     * 选中时的帧动画（AnimationDrawable）
     */
    public Drawable getAnimDrawableSel() {
        return ContextCompat.getDrawable(mContext, mAnimDrawableSelRes);
    }

    /**
     * Uses the no-argument constructor. A missing class, a failing constructor, a linkage error
     * (such as a module left out of the build) or an object that is not a Fragment all yield null
     * instead of an exception.
     */
    static Fragment newFragment(String className) {
        try {
            Object fragment = Class.forName(className).getDeclaredConstructor().newInstance();
            return fragment instanceof Fragment ? (Fragment) fragment : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
