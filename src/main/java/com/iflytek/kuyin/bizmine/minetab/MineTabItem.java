/*
 * Holds the display data for one row of the mine tab; the view fills only the optional fields that
 * suit that row's type. The short constructor sets just the id, while the other loads the icon and
 * title through the given context.
 */
package com.iflytek.kuyin.bizmine.minetab;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * "我的"页的一行：mItemId 标明是哪一行（0为头部），图标与标题来自资源；
 * 管理类的行另有子项的图标、标题、数量与红点，铃声行有副标题（当前铃声名），金币行有金币数。
 */
public class MineTabItem {

    public int mItemId;
    public Drawable mItemIcon;
    public String mItemTitle;
    public String mSubTitle;
    /**
     * Parallel arrays indexed by sub-item, so one index picks the same sub-item's icon, title,
     * count and red-point flag.
     */
    public Drawable[] mItemSubIcon;
    public String[] mItemSubTitle;
    public int[] mItemSubNum;
    public Boolean[] mItemRedPointVisibility;
    public long mGoldCoinCount;

    public MineTabItem(int itemId) {
        mItemId = itemId;
    }

    public MineTabItem(Context context, int itemId, int iconResId, int titleResId) {
        mItemId = itemId;
        mItemIcon = context.getResources().getDrawable(iconResId);
        mItemTitle = context.getString(titleResId);
    }
}
