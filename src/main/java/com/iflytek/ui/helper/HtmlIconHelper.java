/*
 * Builds Spanned text holding one image from a drawable resource, for small icons shown inline in
 * text. The resource id is written into an img tag's src, and Html.fromHtml calls the image getter
 * while parsing; the getter parses the id back and loads the drawable through the shared context
 * field set just before. The helper is a lazily created singleton, and the free ring and colour
 * ring icons are built once and then reused.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

/**
 * html 图片加载类
 *
 */
public final class HtmlIconHelper
{

	private Spanned freeRingIcon;
	private Spanned colorRingIcon;
	public Spanned hotIcon;
	public Spanned newIcon;
	public Spanned vipIcon;
	public Spanned rankIcon;
	public Spanned giftIcon;
	public Spanned mCoinIcon;
	Context context;
	private static HtmlIconHelper instance;

	public static HtmlIconHelper getInstance()
	{

		if (instance == null)
		{
			instance = new HtmlIconHelper();
		}
		return instance;
	}

	public final Spanned getImageSpan(Context c, int res_id)
	{
		// Fixed size in dp; SizedImageGetter converts it to pixels.
		int w = 26;
		int h = 16;
		context = c;
		return Html.fromHtml("<img src='" + res_id + "' align = 'center'/>",
				new SizedImageGetter(w, h), null);

	}

	public final Spanned getSizedImageSpan(Context c, int res_id, int w, int h)
	{
		context = c;
		return Html.fromHtml("<img src='" + res_id + "' align = 'center'/>",
				new SizedImageGetter(w, h), null);

	}

	public final Spanned getFreeRingIcon()
	{
		if (freeRingIcon != null)
		{
			return freeRingIcon;
		}
		freeRingIcon = getSizedImageSpan(MyApplication.getInstance()
				.getApplicationContext(), R.drawable.ringtype_free1, 26, 16);
		return freeRingIcon;
	}

	public final Spanned getColorRingIcon(Context c)
	{
		if (colorRingIcon != null)
		{
			return colorRingIcon;
		}
		// The span is built with whichever context comes with the first call; contexts passed on
		// later calls are not used.
		colorRingIcon = getImageSpan(c,
				R.drawable.ring_colorring);
		return colorRingIcon;
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{

		@Override
		public Drawable getDrawable(String source)
		{
			Drawable drawable = null;

			int id = 0;
			try
			{
				id = Integer.parseInt(source);
			}
			catch (Exception e)
			{
			}

			// A src that fails to parse leaves id at 0 and returns null; otherwise the bounds use
			// the drawable's own intrinsic size.
			if (id > 0)
			{
				drawable = context.getResources().getDrawable(id);
				int hh = drawable.getIntrinsicHeight();
				int ww = drawable.getIntrinsicWidth();
				drawable.setBounds(0, 0, ww, hh);
			}

			return drawable;

		}
	};

	private final class SizedImageGetter implements Html.ImageGetter
	{

		private int width;
		private int height;

		public SizedImageGetter(int w, int h)
		{
			width = w;
			height = h;
		}

		@Override
		public Drawable getDrawable(String source)
		{
			if (context == null)
			{
				return null;
			}

			Drawable drawable = null;
			int id = 0;
			try
			{
				id = Integer.parseInt(source);
			}
			catch (Exception e)
			{
			}
			if (id > 0)
			{
				drawable = context.getResources().getDrawable(id);
				// The requested width and height are treated as dp and converted through
				// DensityUtils.dipToPx for this context, so icon size follows screen density.
				int hh = DensityUtils.dipToPx(height, context);
				int ww = DensityUtils.dipToPx(width, context);
				drawable.setBounds(0, 0, ww, hh);
			}

			return drawable;
		}
	}
}
