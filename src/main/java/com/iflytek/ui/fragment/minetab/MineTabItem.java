package com.iflytek.ui.fragment.minetab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class MineTabItem {

    /**
     * Defaults to 1 when the no-arg constructor is used.
     */
    public int type = 1;
    public String title;
    public CharSequence subtitle;
    public Drawable icon = null;
    public boolean showNew = false;
    public boolean showTip = false;
    public String tipText;
    public int tipColor;
    /** Text at the row's end set by the page (e.g. the coin balance); shown instead of tipText. */
    public CharSequence desc;
    /** Drawable resource drawn before {@link #desc}; 0 for none. */
    public int iconRes;
    public int unreadCount = 0;
    public int clickCount = 0;
    public int sortOrder = 0;
    public int visibility = View.VISIBLE;
    public int paddingBottom = 0;

    public MineTabItem() {
    }

    /**
     * Resolves both string resources right away, so context must be non-null and both ids must be
     * valid.
     */
    public MineTabItem(Context context, int type, int titleId, int subtitleId) {
        this.type = type;
        this.title = context.getString(titleId);
        this.subtitle = context.getString(subtitleId);
    }

}
