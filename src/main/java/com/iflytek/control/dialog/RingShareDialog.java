/*
 * Ring share dialog: setShareInfo stores the ring data and builds the title, then each channel
 * click hands shareHelper the title, content and a link from resolveShareUrl, which prefers
 * customUrl and otherwise derives the link from ringId. Results forward to listener, and success
 * hides the dialog. isWaitingResume and resume let the page close the dialog when it comes back
 * from a share app.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.InviteIdEncoder;
import com.iflytek.utility.StringUtils;

/**
 * 铃声的分享界面
 */
public final class RingShareDialog extends BaseShareDialog
{
	public String customUrl;
	private String shareUrl;
	
	private String ringId;
	private String singerName;
	
	// 分享的标题
	private String shareTitle;
	// 分享的内容
	private String shareContent;
	
	public RingShareDialog(Context context, ShareListener listener, String title)
	{
		super(context, listener, title);
	}
	
	public void setShareInfo(String ringId, String singerName, String shareUrl
			, String ringName, String description)
	{
		this.ringId = ringId;
		this.singerName = singerName;
		this.shareUrl = shareUrl;
		
		// The title is the ring name plus a fixed suffix; a blank ringId is stored as "0", which
		// is what resolveShareUrl then encodes.
		this.shareTitle = ringName + " - " + "铃声";
		this.shareContent = description;
		
		if(StringUtils.isBlank(this.ringId))
		{
			this.ringId = "0";
		}
	}
	
	/**
	 * Whether the dialog is still up when its page comes back (a share sent to another app
	 * returns to it).
	 */
	public boolean isWaitingResume()
	{
		return isShowing();
	}

	/**
	 * The page came back from the share app: the dialog closes.
	 */
	public void resume()
	{
		dismiss();
	}

	@Override
	public void onWeixinCircleClick()
	{
		// The stored shareUrl and the resolved link go in as separate arguments.
		if(shareHelper != null) shareHelper.shareToWeixinCircle(shareTitle, shareContent, shareUrl, this.resolveShareUrl(), this);
	}
	
	@Override
	public void onWeixinFriendClick()
	{
		if(shareHelper != null) shareHelper.shareToWeixinFriend(shareTitle, shareContent, shareUrl, resolveShareUrl(), this);
	}
	
	@Override
	public void onSinaWeiboClick()
	{
		if(shareHelper != null)
		{
			String appName = MyApplication.getInstance().getString(R.string.app_name);
			
			// The Weibo text is the share_ring_to_sinawb template with the app name filled in.
			String msg = String.format(context.getString(R.string.share_ring_to_sinawb), appName);	
			shareHelper.shareToSinaWeibo(shareTitle, shareContent, msg, shareUrl, resolveShareUrl(), this);
		}
	}
	
	@Override
	public void onQqClick()
	{
		if(shareHelper != null) shareHelper.shareToQq(shareTitle, source, resolveShareUrl(), shareContent, this);
	}
	
	@Override
	public void onQzoneClick()
	{
		if(shareHelper != null) shareHelper.shareToQzone(shareTitle, source, resolveShareUrl(), shareContent, this);
	}
	
	/**
	 * 获取真正的分享URL
	 */
	private String resolveShareUrl()
	{
		// customUrl wins when not blank; otherwise InviteIdEncoder builds the link from ringId.
		if(StringUtils.isNotBlank(customUrl))
		{
			return this.customUrl;
		}

		return InviteIdEncoder.getRingShareUrl(this.ringId);
	}
	
	@Override
	public void onShareSuccess(int shareChannelType)
	{
		if(listener != null) listener.onShareSuccess(shareChannelType);
		
		// Success hides rather than dismisses the dialog.
		this.hide();
		if(StringUtils.isNotBlank(customUrl))
		{
		}
	}
	
	@Override
	public void onShareFailed(int errCode)
	{
		if(listener != null) listener.onShareFailed(errCode);
	}
}
