/*
 * Backs a popup that shows HTML text with links. The constructor stores its inputs and extends the
 * text, ToggleSpan handles link taps, and ContentHeightUpdater sizes the content container.
 * Whatever shows the popup has to set contentView, textView and popup, because dismiss, onClick
 * and the height update read them.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;

/**
 * 显示一段带有HTML格式链接的文本的弹出窗口
 */
public final class ExpandableTextHelper implements View.OnClickListener
{
	/** 所属Activity */
	public Activity activity;
	
	/** 内容区域的容器视图，点击时关闭窗口 */
	public View contentView;
	
	/** 显示文本的控件 */
	public TextView textView;
	
	/** 显示文本，构造时在末尾追加收起链接 */
	public String text;
	
	/** 弹出内容的总高度（像素），容器视图的高度为其减去文本控件的高度 */
	public int collapsedHeight;
	
	/** 用于日志统计的位置标识 */
	private String locTag;

	/** 用于网页标题栏的标题 */
	private String title;
	
	/** 用于判断是否正在显示 */
	public PopupWindow popup;
	
	public ExpandableTextHelper(Activity baseActivity, String titleText, String contentText, int collapsedHeight, String locTag)
	{
		this.activity = baseActivity;
		this.title = titleText;
		// Two lines below, the stored text gets an HTML anchor appended after two spaces, so it
		// shows as a separate trailing link.
		this.text = contentText;
		this.collapsedHeight = collapsedHeight;
		// 添加收起链接
        this.text = this.text + "  <a href=\"www.collapse-link.example\">\u6536\u8d77</a>";
        this.locTag = locTag;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == contentView)
		{
			dismiss();
		}
	}
	
	public final void dismiss()
	{
		if (popup != null)
		{
			popup.dismiss();
			// Clearing the reference makes later calls do nothing.
			popup = null;
		}
	}
	
	/**
	 * Span部件相应点击事件
	 */
	public final class ToggleSpan extends ClickableSpan
	{
		private boolean closeMode = false;
		private String url;
		
		/**
		 * Sets close mode on the span passed in, which need not be this one.
		 */
		public void setCloseMode(ToggleSpan span)
		{
			span.closeMode = true;
		}
		
		public ToggleSpan(String url)
		{
			this.url = url;
		}
		
		@Override
		public void onClick(View widget)
		{
			// A close-mode span only dismisses the popup. Any other span opens the web page for
			// its own url, passing the helper's title as both title and subtitle, plus the
			// location tag.
			if (closeMode)
			{
				dismiss();
			}
			else
			{
				Intent intent = new Intent(activity, KuRingCordovaActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("sub_title", title);
				intent.putExtra("link_url", this.url);
				intent.putExtra("tag_loc", locTag);
				// An AnimationActivity gets the slide animations. Any other activity starts the
				// page with the default transition.
				if(activity instanceof AnimationActivity)
		    	{
		    		((AnimationActivity) activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		    	}
		    	else
		    	{
		    		activity.startActivity(intent);
		    	}
			}
		}
	
		@Override
		public void updateDrawState(TextPaint ds)
		{
			// 取消下划线
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			
			// 收起链接使用高亮颜色
			if (closeMode)
			{
			    ds.setColor(activity.getResources().getColor(R.color.open_kuyin_vip_phonenum_color));
			}
		}
	}
	
	static final class ContentHeightUpdater implements Runnable
	{
		final ExpandableTextHelper helper;
		
		ContentHeightUpdater(ExpandableTextHelper expandabletexthelper)
		{
			helper = expandabletexthelper;
		}

		@Override
		public final void run()
		{
			LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)helper.contentView.getLayoutParams();
			// Gives the container the space the text leaves, e.g. collapsedHeight 600 and a text
			// height of 200 leaves 400 pixels. getHeight is 0 until the text view has been laid
			// out, so this must run after layout. The cast requires the container to sit in a
			// LinearLayout.
			layoutparams.height = helper.collapsedHeight - helper.textView.getHeight();
		    helper.contentView.setLayoutParams(layoutparams);
		}
	}
}
