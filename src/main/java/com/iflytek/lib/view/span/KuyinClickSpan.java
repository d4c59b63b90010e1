/*
 * A clickable text span that passes each click to a Kotlin function and draws its text in a fixed
 * color, with an optional underline.
 */
package com.iflytek.lib.view.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KuyinClickSpan extends ClickableSpan {

    /**
     * 点击事件
     */
    public final Function1<View, Unit> click;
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
    public KuyinClickSpan(Function1 click, int color, boolean isUnderLine, int mask, DefaultConstructorMarker marker) {
        // Bit 4 of the mask marks isUnderLine as omitted; for example, a mask of 4 makes the span
        // false whatever value was passed.
        this(click, color, (mask & 4) != 0 ? false : isUnderLine);
    }

    /**
     * 不显示下划线
     */
    public KuyinClickSpan(Function1<? super View, Unit> click, int color) {
        this(click, color, false);
    }

    public KuyinClickSpan(Function1<? super View, Unit> click, int color, boolean isUnderLine) {
        super();
        Intrinsics.checkNotNullParameter(click, "click");
        // The unchecked cast only widens the stored type; the function is still called only with
        // Views.
        this.click = (Function1<View, Unit>) click;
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
        Intrinsics.checkNotNullParameter(widget, "view");
        click.invoke(widget);
    }

    /**
     * 设置文字颜色和是否显示下划线
     *
     * @param ds TextPaint
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // The super call applies the default link color and underline first, so the two lines
        // after it must follow it to override both.
        super.updateDrawState(ds);
        ds.setColor(this.color);
        ds.setUnderlineText(isUnderLine);
    }
}
