/*
 * Builds a share pane anchored to the bottom of the screen, and leaves each target's actual share
 * action to subclasses. The constructor stores the listener, source and file type and creates a
 * ShareHelper, but the layout is only inflated on the first show(), so an extension, title or
 * centering flag set before then shapes it. A click on a default share button reports a statistics
 * position and then calls that platform's abstract hook. Cancel tells the ShareListener and hides,
 * and any other click just hides. Dismissal releases and nulls the ShareHelper, and show()
 * recreates it with the saved file type and StatInfo.
 */
package com.iflytek.control.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.ShareHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享框基类
 */
public abstract class BaseShareDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
		ShareHelper.ShareCallback
{
	/**
	 * Set by the first show(); once true, buildLayout never runs again and setShareExtend2 throws.
	 */
	private boolean shown = false;
	protected Context context;
	/**
	 * When true, every show() runs a one-second scale animation on each view collected in
	 * shareViews.
	 */
	public boolean animateViews = false;
	protected ShareListener listener;
	protected ShareHelper shareHelper;
	/**
	 * Filled by buildLayout with the default share and cancel views found in the layout plus any
	 * extension views; only the show animation reads it.
	 */
	private List<View> shareViews = new ArrayList<View>();
	protected String source;
	private ShareExtend shareExtend;
	private StatInfo statInfo;
	/**
	 * Kept so show() can rebuild the ShareHelper after onDismiss has released it.
	 */
	private int shareFileType;
	/**
	 * Kept so buildLayout can apply a title that was set before the title view existed.
	 */
	private String titleText;
	protected TextView titleView;

	/**
	 * @param aListener
	 *            分享回调监听
	 */
	public BaseShareDialog(Context aContext, ShareListener aListener, String aSource, int aShareFileType)
	{
		super(aContext, 0, com.iflytek.phoneshow.R.style.dialog_pop_anim);

		context = aContext;
		listener = aListener;
		source = aSource;

		// Created eagerly; onDismiss nulls it, so it is null between a dismiss and the next
		// show().
		shareHelper = new ShareHelper(aContext, source, aShareFileType);
		shareFileType = aShareFileType;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// The dialog is its own dismiss listener so that onDismiss can release the helper.
		this.setOnDismissListener(this);
	}

	/**
	 * Builds the layout on the first show(), after the extension and title options have been set.
	 */
	private void buildLayout()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(MyApplication.getInstance());
		int layoutId = 0;

		// With no extension, or an extension returning a layout id of zero or below, the default
		// share pane layout is used.
		if (shareExtend != null)
			layoutId = shareExtend.getLayoutId();
		if (layoutId <= 0)
			layoutId = R.layout.share_pane_layout4;

		View v = layoutInflater.inflate(layoutId, null);
		shareViews.clear();// 恢复默认样式，需要重新添加默认控件

		titleView = (TextView) v.findViewById(R.id.title);
		if (titleView != null)
			titleView.setOnClickListener(this);

		// Applies a title that was given before the layout existed; after this, setTitleText
		// updates the view directly.
		if (StringUtils.isNotBlank((CharSequence) titleText))
		{
			titleView.setText(titleText);
		}

		// 以下View是默认的
		View weixinView = v.findViewById(R.id.share_circel_view);
		if (weixinView != null)
		{
			shareViews.add(weixinView);
			weixinView.setOnClickListener(this);
		}
		View friendView = v.findViewById(R.id.share_weixin_view);
		if (friendView != null)
		{
			shareViews.add(friendView);
			friendView.setOnClickListener(this);
		}
		View sinaView = v.findViewById(R.id.share_sina_view);
		if (sinaView != null)
		{
			shareViews.add(sinaView);
			sinaView.setOnClickListener(this);
		}

		View qqView = v.findViewById(R.id.share_qqfriends_view);
		if (qqView != null)
		{
			shareViews.add(qqView);
			qqView.setOnClickListener(this);
		}
		View qZoneView = v.findViewById(R.id.share_qqzone_view);
		if (qZoneView != null)
		{
			shareViews.add(qZoneView);
			qZoneView.setOnClickListener(this);
		}

		View cancelBtn = v.findViewById(R.id.cancel_btn_view);
		if (cancelBtn != null)
		{
			shareViews.add(cancelBtn);
			cancelBtn.setOnClickListener(this);
		}

		// The extension gets the whole inflated view so it can attach its own click handlers, with
		// empty share and content URLs, and its extra views join the animated set.
		if (shareExtend != null)
		{
			shareExtend.onSetClickEvent(v, "", "");
			if (shareExtend.getExtraViews() != null)
			{
				shareViews.addAll(shareExtend.getExtraViews());
			}
		}

		// The wrapper fills the window, and a click on it outside the pane reaches onClick's
		// default branch and hides the dialog.
		LinearLayout layout = new LinearLayout(context);
		layout.setOnClickListener(this);
		layout.addView(v);

		// The cast relies on addView above having given the inflated root LinearLayout params, so
		// this must come after addView; BOTTOM gravity pins the pane to the bottom of the wrapper.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		v.setLayoutParams(params);

		Window window = this.getWindow();
		if (window != null)
			window.setWindowAnimations(R.style.dialog_trans_alpha_anim);
		this.setContentView(layout);
		
		// When centerTitle is false, the title's left alignment is swapped for centring in its
		// parent (only on API 17 and up, where removeRule exists) and the note view is hidden.
		if (!centerTitle)
		{
			View titleLayout = v.findViewById(R.id.title);
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				titleParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				titleLayout.setLayoutParams(titleParams);
			}
			
			
			// 隐藏注意说明
			v.findViewById(R.id.note).setVisibility(View.GONE);
		}

	}

	public BaseShareDialog(Context aContext, ShareListener aListener, String aSource)
	{
		// File type -1 is passed through to ShareHelper as the default.
		this(aContext, aListener, aSource, -1);
	}

	/**
	 * Lets a caller replace the layout and add views of its own; it must be set through
	 * setShareExtend2 before the first show().
	 */
	public interface ShareExtend
	{

		public void onSetClickEvent(View aView, String aShareUrl, String aContentUrl);

		public int getLayoutId();

		public List<View> getExtraViews();
	}

	/**
	 * In this class only onShareCancel is called, from the cancel button.
	 */
	public interface ShareListener
	{

		/**
		 * 分享成功回调
		 */
		public void onShareSuccess(int aShareType);

		/**
		 * 分享失败回调
		 */
		public void onShareFailed(int aShareType);

		public void onShareCancel();
	}

	@Override
	public void setAnalyseParam(StatInfo statInfo)
	{

		// A null StatInfo is ignored and any earlier one is kept. The marker is appended to the
		// passed object's own loc, so passing the same object twice appends it twice, and the
		// helper shares that same object.
		if (statInfo != null)
		{
			this.statInfo = statInfo;
			this.statInfo.loc += "|分享框";

			if (shareHelper != null)
				shareHelper.setStatInfo(this.statInfo);
		}
	}

	protected boolean centerTitle = true;
	
	/**
	 * Only buildLayout reads this, so it takes effect only if called before the first show().
	 */
	public final void setCenterTitle(boolean flag){
		centerTitle = flag;
	}

	protected boolean showCopyLink = true;

	public final void setShowCopyLink(boolean flag){
		showCopyLink = flag;
	}

	/**
	 * Works before or after the first show(): before, the text is stored for buildLayout, and
	 * after, the visible title changes as well.
	 */
	public final void setTitleText(String aText)
	{
		if (titleView != null)
			titleView.setText(aText);

		titleText = aText;
	}

	public final void setShareExtend2(ShareExtend shareExtend)
	{
		if (shown)
			throw new IllegalStateException("setShareExtend()方法必须在show()方法之前调用");

		this.shareExtend = shareExtend;
	}

	@Override
	public void show()
	{
		// The layout is built only once, so later shows reuse it and ignore any extension or
		// centerTitle changes made after that.
		if (!shown)
		{
			buildLayout();
			shown = true;
		}
		super.show();
		if (animateViews)
		{
			for (View view : shareViews)
			{
				// Each view scales from 0.3 up to full size, dips to 0.85 and settles at 0.9 over
				// one second, with X and Y animated together.
				ObjectAnimator toFullAnim1 = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.0f, 0.85f, 0.9f);
				ObjectAnimator toFullAnim2 = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.0f, 0.85f, 0.9f);
				toFullAnim1.setDuration(1000);
				toFullAnim2.setDuration(1000);
				toFullAnim1.start();
				toFullAnim2.start();
			}
		}
		
		// onDismiss releases and nulls the uploader, so showing again after a dismiss needs a new
		// one, created with the original file type and statistics.
		if (shareHelper == null)
		{
			shareHelper = new ShareHelper(context, source, shareFileType);
			if (statInfo != null)
				shareHelper.setStatInfo(statInfo);
		}

		reportStat("301");// 统计分享框显示
	}

	@Override
	public void onClick(View v)
	{

		// Share buttons report their position code and then call the subclass hook without hiding
		// the dialog, so each hook decides whether to close it.
		switch (v.getId())
		{
			// 微信好友分享
			case R.id.share_weixin_view:
			{
				reportStat("303");
				onWeixinFriendClick();
				break;
			}

			// 微信朋友圈分享
			case R.id.share_circel_view:
			{
				reportStat("305");
				onWeixinCircleClick();
				break;
			}

			case R.id.cancel_btn_view:
			{ // 点击取消按钮
				reportStat("15");
				if (listener != null)
					listener.onShareCancel();
				// hide() keeps the dialog and its helper alive, because onDismiss runs only on a
				// dismiss.
				hide();
				break;
			}

			case R.id.share_sina_view:
			{
				reportStat("311");
				onSinaWeiboClick();
				break;
			}

			case R.id.share_qqfriends_view:
			{
				reportStat("307");
				onQqClick();
				break;
			}

			case R.id.share_qqzone_view:
			{
				reportStat("309");
				onQzoneClick();
				break;
			}

			// Any other registered view lands here, including the title and the background
			// wrapper.
			default:
			{
				// 点击分享框背景时，隐藏弹窗
				hide();
			}
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (shareHelper != null)
		{
			shareHelper.release();
			shareHelper = null;
		}
	}

	// stat--------
	private void reportStat(String aPos)
	{
		// Nothing is reported until setAnalyseParam supplies a StatInfo; aPos is sent as the event
		// position, and the StatInfo's own pos is passed alongside it.
		if (statInfo != null)
			StatHelper.getInstance().reportEvent(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj,
					statInfo.objtype, aPos, statInfo.pos, statInfo.ext);
	}

	// 分享接口-------------------
	public abstract void onWeixinCircleClick();
	public abstract void onWeixinFriendClick();
	public abstract void onQqClick();
	public abstract void onQzoneClick();
	public abstract void onSinaWeiboClick();

}
