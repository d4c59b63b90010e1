/*
 * Models one reply to a comment and renders it as styled text. The JSON constructor fills the
 * fields. The two format methods build "user, reply word, commented user, colon, content" as spans
 * through three helpers. The first uses plain ClickableSpans and sets the view's movement method
 * itself. The second adds colours looked up from resources and TouchableSpans whose pressed
 * backgrounds come from colour strings. In both, a listener is attached only to a non-empty part.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.TouchableSpan;

import java.io.Serializable;

/**
 * A reply to a comment: who replied (id, name, head, type), to whom (the commented user), and
 * what. JSON keys: id, userid, username, userhead, usertype, cuserid, cusername, cusertype,
 * content, time.
 */
public class ReComment implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mCommentId;
    public String mUserId;
    public String mUserName;
    public String mUserHead;
    public String mUserType;
    public String mCommentedUserId;
    public String mCommentedUserName;
    public String mCommentedUserType;
    public String mContent;
    public String mCreatedTime;

    public ReComment()
    {
    }

    /**
     * Keys missing from obj leave their fields null; obj itself must not be null.
     */
    public ReComment(JSONObject obj)
    {
        mCommentId = obj.getString("id");
        mUserId = obj.getString("userid");
        mUserName = obj.getString("username");
        mUserHead = obj.getString("userhead");
        mUserType = obj.getString("usertype");
        mCommentedUserId = obj.getString("cuserid");
        mCommentedUserName = obj.getString("cusername");
        mCommentedUserType = obj.getString("cusertype");
        mContent = obj.getString("content");
        mCreatedTime = obj.getString("time");
    }

    /**
     * "name reply commented-name: content" (or "name: content" without a commented user), each
     * name clickable to its listener and the content to toAdd; shown in textView.
     */
    public CharSequence format(Context context, final View.OnClickListener userClick,
            final View.OnClickListener commentedUserClick, final View.OnClickListener toAdd, TextView textView)
    {
        // For example, user "Ann", commented user "Bo" and content "hi" give Ann at 0–3, the
        // four-character reply word with its spaces at 3–7, Bo at 7–9, ": " at 9–11 and hi at
        // 11–13; only Ann, Bo and hi get click spans.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A null name still yields a part, but it is empty and gets no listener.
        appendClickable(sb, mUserName == null ? "" : mUserName, userClick);
        if (mCommentedUserName != null && mCommentedUserName.length() > 0)
        {
            sb.append(" \u56de\u590d ");
            appendClickable(sb, mCommentedUserName, commentedUserClick);
        }
        sb.append(": ");
        appendClickable(sb, mContent == null ? "" : mContent, toAdd);
        if (textView != null)
        {
            textView.setText(sb);
            // A ClickableSpan only receives taps when the view has a link movement method.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return sb;
    }

    /**
     * The same text with the content in {@code textColorRes} and the names in {@code nameColorRes};
     * while pressed, a part's background turns to its pressed colour ("#AARRGGBB"). Needs
     * TouchableMovementMethod on the view.
     */
    public CharSequence format(Context context, View.OnClickListener userClick,
            View.OnClickListener commentedUserClick, View.OnClickListener toAdd, TextView textView,
            int textColorRes, int nameColorRes, String textPressedColor, String namePressedColor)
    {
        // Resource ids become colour values here, so context must not be null in this variant.
        int textColor = context.getResources().getColor(textColorRes);
        int nameColor = context.getResources().getColor(nameColorRes);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendTouchable(sb, mUserName == null ? "" : mUserName, userClick, textView, nameColor, namePressedColor);
        if (mCommentedUserName != null && mCommentedUserName.length() > 0)
        {
            // The separators take the text colour but never a touch span.
            appendColored(sb, " \u56de\u590d ", textColor);
            appendTouchable(sb, mCommentedUserName, commentedUserClick, textView, nameColor, namePressedColor);
        }
        appendColored(sb, ": ", textColor);
        appendTouchable(sb, mContent == null ? "" : mContent, toAdd, textView, textColor, textPressedColor);
        if (textView != null)
        {
            textView.setText(sb);
        }
        return sb;
    }

    /**
     * start is taken before the append so the span covers exactly the new text;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends outside it.
     */
    private static void appendColored(SpannableStringBuilder sb, String text, int color)
    {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendTouchable(SpannableStringBuilder sb, String text, View.OnClickListener l,
            TextView textView, int color, String pressedColor)
    {
        int start = sb.length();
        appendColored(sb, text, color);
        // Every part is coloured, but only a non-empty part with a listener becomes touchable.
        if (l != null && text.length() > 0)
        {
            // The resting background is fully transparent ARGB, so only the pressed colour shows.
            sb.setSpan(new TouchableSpan(l, textView, "#00000000", pressedColor), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendClickable(SpannableStringBuilder sb, String text, final View.OnClickListener l)
    {
        int start = sb.length();
        sb.append(text);
        if (l != null && text.length() > 0)
        {
            // The listener is wrapped so that the span forwards each tap to it along with the
            // tapped view.
            sb.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    l.onClick(widget);
                }
            }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
