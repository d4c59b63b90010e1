package com.iflytek.http.protocol.leaveword;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 留言的一条回复: 回复人, 被回复人, 内容, 时间, 是否公开 ("1" 公开, "2" 仅双方可见)
 */
public class ReLeaveWord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String wordid;
	public String usid;
	public String usnm;
	public String cnt;
	public String ctime;
	public String visible;
	/** 被回复人 */
	public String belvdusid;
	public String belvdusnm;

	public ReLeaveWord() {
	}

	public ReLeaveWord(JSONObject obj) {
		wordid = obj.getString("wordid");
		usid = obj.getString("usid");
		usnm = obj.getString("usnm");
		cnt = obj.getString("cnt");
		ctime = obj.getString("ctime");
		visible = obj.getString("visible");
		belvdusid = obj.getString("belvdusid");
		belvdusnm = obj.getString("belvdusnm");
	}

	public boolean isVisible() {
		return !"2".equals(visible);
	}

	/**
	 * The reply as one line, "回复人 回复 被回复人: 内容", each part clickable: the replier's name
	 * (nameClick, in nameColorRes), the replied-to name (belvdClick, in belvdColorRes) and the
	 * content (contentClick). A pressed part is highlighted in contentPressColor (a "#rrggbb"
	 * text; LinkMovementMethod gives the whole view one highlight colour, so namePressColor is
	 * taken only when contentPressColor is missing). With a text view, the line is set on it.
	 */
	public CharSequence format(Context context, View.OnClickListener nameClick, View.OnClickListener belvdClick,
			View.OnClickListener contentClick, TextView textView, int nameColorRes, int belvdColorRes,
			String namePressColor, String contentPressColor) {
		int nameColor = context.getResources().getColor(nameColorRes);
		int belvdColor = context.getResources().getColor(belvdColorRes);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		append(sb, usnm == null ? "" : usnm, nameClick, nameColor);
		if (belvdusnm != null && belvdusnm.length() > 0) {
			sb.append(" \u56de\u590d ");
			append(sb, belvdusnm, belvdClick, belvdColor);
		}
		sb.append(": ");
		append(sb, cnt == null ? "" : cnt, contentClick, null);
		if (textView != null) {
			textView.setText(sb);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			String press = contentPressColor != null ? contentPressColor : namePressColor;
			if (press != null) {
				try {
					textView.setHighlightColor(Color.parseColor(press));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return sb;
	}

	private static void append(SpannableStringBuilder sb, String text, final View.OnClickListener l,
			final Integer color) {
		int start = sb.length();
		sb.append(text);
		if (l != null && text.length() > 0) {
			sb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					l.onClick(widget);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// 不加下划线; 名字用给定颜色, 内容用文字本身的颜色
					ds.setUnderlineText(false);
					if (color != null) {
						ds.setColor(color);
					}
				}
			}, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
