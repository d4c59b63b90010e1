package com.iflytek.lib.view.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import f.f.a.l;
import f.f.b.o;
import f.f.b.r;
import f.q;

public final class KuyinClickSpan extends ClickableSpan {

    /**
     * 点击事件
     */
    public final l<View, q> click;
    /**
     * 文字颜色
     */
    public final int color;
    /**
     * 是否显示下划线
     */
    public final boolean isUnderLine;

    /**
     * 默认参数构造：未传入 isUnderLine 时为 false
     */
    public KuyinClickSpan(l l1, int color, boolean isUnderLine, int mask, o marker) {
        // Bit 4 of mask means isUnderLine was not supplied, so the given value is ignored and
        // false is used. The marker argument is unused.
        this(l1, color, (mask & 4) != 0 ? false : isUnderLine);
    }

    public KuyinClickSpan(l<? super View, q> click, int color, boolean isUnderLine) {
        super();
        r.b(click, "click");
        this.click = (l<View, q>) click;
        this.color = color;
        this.isUnderLine = isUnderLine;
    }

    /**
     * Performs the click action associated with this span.
     *
     * @param widget 点击View
     */
    @Override
    public void onClick(View widget) {
        r.b(widget, "view");
        click.invoke(widget);
    }

    /**
     * 设置文字颜色和是否显示下划线
     *
     * @param ds TextPaint
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        r.b(ds, "ds");
        // The base state is applied first, so the color and underline set after it replace its
        // defaults.
        super.updateDrawState(ds);
        ds.setColor(this.color);
        ds.setUnderlineText(isUnderLine);
    }
}
