/*
 * Builds its view in code: a padded TextView inside a ScrollView, holding the extra's text parsed
 * as HTML. A missing extra shows an empty page.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 业务帮助：显示extra "helpcontent"中的帮助文字（可含简单的HTML）
 */
public class HelpContentViewActivity extends Activity {

	public static final String EXTRA_HELP_CONTENT = "helpcontent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.help);
		// 12 dp converted to pixels, truncated to an int; for example, 24 px at density 2.0.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		TextView tv = new TextView(this);
		tv.setPadding(pad, pad, pad, pad);
		String content = getIntent().getStringExtra(EXTRA_HELP_CONTENT);
		tv.setText(content == null ? "" : Html.fromHtml(content));
		// Makes links in the HTML respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		ScrollView scroll = new ScrollView(this);
		scroll.addView(tv);
		setContentView(scroll);
	}
}
