/*
 * Shows a title followed by short colored tags built from a bit set of flags and an SMS flag,
 * while keeping the untagged text. Every public setter leads into setMultiLineText, which rebuilds
 * the whole spannable text each time, so repeated calls never stack tags on earlier ones.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 可多行显示的标题。铃声标题后面按图标标志（1 酷铃、2 彩铃、4 新、8 热）和短信铃声标记
 * 追加小标签；原文可用 getSrcText 取回。
 */
public class MultiLineTextView extends TextView {

    public static final int FLAG_COOL = 1;
    public static final int FLAG_COLOR_RING = 2;
    public static final int FLAG_NEW = 4;
    public static final int FLAG_HOT = 8;

    /**
     * The text exactly as last passed in, possibly null, kept apart from the tagged display text.
     */
    private CharSequence mSrcText;

    public MultiLineTextView(Context context) {
        super(context);
    }

    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The text as given, without the appended tags. */
    public CharSequence getSrcText() {
        return mSrcText;
    }

    /** Sets the text; flags below 0 add no tag. */
    public void setMultiLineText(CharSequence text, int iconFlags, boolean smsRing, boolean diyOpen) {
        mSrcText = text;
        // A null text still gets its tags, on an empty base.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        // The cool and color-ring tags exclude each other, with cool winning; new and hot are
        // added on top. For flags 13 (1 + 4 + 8) the text ends with the cool, new and hot tags, in
        // that order.
        if (iconFlags > 0) {
            if ((iconFlags & FLAG_COOL) != 0) {
                // diyOpen only chooses which wording the cool tag uses.
                appendTag(sb, diyOpen ? R.string.ring_flag_cool_free : R.string.ring_flag_cool);
            } else if ((iconFlags & FLAG_COLOR_RING) != 0) {
                appendTag(sb, R.string.ring_flag_color_ring);
            }
            if ((iconFlags & FLAG_NEW) != 0) {
                appendTag(sb, R.string.ring_flag_new);
            }
            if ((iconFlags & FLAG_HOT) != 0) {
                appendTag(sb, R.string.ring_flag_hot);
            }
        }
        if (smsRing) {
            appendTag(sb, R.string.ring_flag_sms);
        }
        super.setText(sb, BufferType.SPANNABLE);
    }

    private void appendTag(SpannableStringBuilder sb, int strId) {
        // The space before each tag stays uncolored, because the span starts after it.
        sb.append(' ');
        int start = sb.length();
        sb.append(getContext().getString(strId));
        // The span is exclusive at both ends, so text appended later does not take on this tag's
        // color.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ring_flag_text)), start, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * This setter and the ones below are plain aliases of setMultiLineText.
     */
    public void setRingTitle(CharSequence title, int iconFlags, boolean smsRing, boolean diyOpen) {
        setMultiLineText(title, iconFlags, smsRing, diyOpen);
    }

    public void setTitle(CharSequence title, int iconFlags, boolean smsRing, boolean diyOpen) {
        setMultiLineText(title, iconFlags, smsRing, diyOpen);
    }

    public void showTitle(CharSequence title, int iconFlags, boolean smsRing, boolean diyOpen) {
        setMultiLineText(title, iconFlags, smsRing, diyOpen);
    }

    public void setText(CharSequence text, int iconFlags, boolean smsRing, boolean diyOpen) {
        setMultiLineText(text, iconFlags, smsRing, diyOpen);
    }

    public void setContent(CharSequence text, int iconFlags, boolean smsRing, boolean diyOpen) {
        setMultiLineText(text, iconFlags, smsRing, diyOpen);
    }

    public void setTextWithOptions(CharSequence text, int iconFlags, boolean smsRing, boolean diyOpen) {
        setMultiLineText(text, iconFlags, smsRing, diyOpen);
    }
}
