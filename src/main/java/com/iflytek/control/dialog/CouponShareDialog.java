/*
 * Coupon share dialog that hands a title, description and icon URL to shareHelper for WeChat
 * friend or circle, Sina Weibo, QQ and Qzone. Both constructors fill the same fields after the
 * superclass call; the second passes no drawable to super and stores a null description as an
 * empty string. WeChat clicks always go through isWeixinInstalled, while QQ and Qzone clicks check
 * isQqInstalled only when requireAppInstalled is set; a failed check shows a toast and nothing is
 * shared. Results come back through onShareSuccess and onShareFailed, which forward them to
 * listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public final class CouponShareDialog extends BaseShareDialog
{
	public CouponShareDialog(Context context, ShareListener listener
			, String iconUrl, String title, String description, String shareTitle)
	{
		// The shareTitle argument goes to the superclass, while title becomes this dialog's own
		// shareTitle field, which every share call uses.
		super(context, listener, shareTitle, R.drawable.coupon_share_icon);
		
		this.imageUrl = iconUrl;
		this.shareTitle = title;
		// appId is read here because isQqInstalled passes it to OpenApiFactory.
		this.appId = context.getString(R.string.tencent_open_platform_app_id);
		this.shareContent = description;
	}
	
	public CouponShareDialog(Context context, ShareListener listener
			, String iconUrl, String title, String description, String shareTitle, byte chong)
	{
		super(context, listener, shareTitle);
		
		this.imageUrl = iconUrl;
		this.shareTitle = title;
		this.appId = context.getString(R.string.tencent_open_platform_app_id);
		// Unlike the first constructor, a null description becomes "", so onSinaWeiboClick then
		// picks this empty text over the title.
		this.shareContent = (description == null) ? "" : description;
	}
	
	@Override
	public void onWeixinCircleClick()
	{
		// When WeChat is missing, the check itself shows a toast and nothing is shared; both
		// requireAppInstalled branches make the same call.
		if(isWeixinInstalled())
		{
			if(requireAppInstalled)
			{
				if(shareHelper != null) shareHelper.shareToWeixinCircle(shareTitle, shareContent, imageUrl, this);
			}
			else
			{
				if(shareHelper != null) shareHelper.shareToWeixinCircle(shareTitle, shareContent, imageUrl, this);
			}
		}
	}
	
	@Override
	public void onWeixinFriendClick()
	{
		if(isWeixinInstalled())
		{
			if(requireAppInstalled)
			{
				if(shareHelper != null) shareHelper.shareToWeixinFriend(shareTitle, shareContent, imageUrl, this);
			}
			else
			{
				if(shareHelper != null) shareHelper.shareToWeixinFriend(shareTitle, shareContent, imageUrl, this);
			}
		}
	}
	
	@Override
	public void onSinaWeiboClick()
	{
		if(shareHelper != null)
		{
			String content = "";
			// Weibo text is customText if not blank, else shareContent if non-null, else
			// shareTitle; e.g. customText null and shareContent "" gives "", since only null falls
			// through to the title.
			if(StringUtils.isNotBlank(customText))
			{
				content = this.customText;
			}
			else
			{
				if(shareContent != null)
				{
					content = this.shareContent;
				}
				else
				{
					content = this.shareTitle;
				}
			}
			
			shareHelper.shareToSinaWeibo(shareTitle, shareContent, content, imageUrl, this);
		}
	}
	
	@Override
	public void onQqClick()
	{
		// With requireAppInstalled the share goes out only if QQ is installed; without it, the
		// dialog is hidden first and the share runs with no install check.
		if(requireAppInstalled)
		{
			if(isQqInstalled())
			{
				if(shareHelper != null) shareHelper.shareToQq(shareTitle, source, imageUrl, shareContent, this);
			}
		}
		else
		{
			this.hide();
			if(shareHelper != null) shareHelper.shareToQq(shareTitle, source, imageUrl, shareContent, this);
		}
	}
	
	@Override
	public void onQzoneClick()
	{
		// Same install rule as onQqClick, but the dialog is not hidden before sharing.
		if(requireAppInstalled)
		{
			if(isQqInstalled())
			{
				if(shareHelper != null) shareHelper.shareToQzone(shareTitle, source, imageUrl, shareContent, this);
			}
		}
		else
		{
			if(shareHelper != null) shareHelper.shareToQzone(shareTitle, source, imageUrl, shareContent, this);
		}
	}
	
	@Override
	public void onShareSuccess(int shareChannelType)
	{
		if(listener != null) listener.onShareSuccess(shareChannelType);
		
		// Success closes the dialog only when requireAppInstalled is false; otherwise it stays up.
		if(requireAppInstalled == false) this.dismiss();
	}
	
	@Override
	public void onShareFailed(int errCode)
	{
		if(listener != null) listener.onShareFailed(errCode);
	}
	
	/**
	 * Set by the caller before any click; it switches the QQ and Qzone install checks and whether
	 * success dismisses the dialog.
	 */
	public boolean requireAppInstalled;
	
	/**
	 * When not blank, it replaces the text part of Sina Weibo posts.
	 */
	public String customText;
	private String imageUrl;
	private String appId;

	private String shareTitle;
	private String shareContent;
	
	private boolean isWeixinInstalled()
	{
		String weixinId = this.context.getString(R.string.share_WEIXIN_APP_ID);
		// A WeChat API instance is built on every check from the share_WEIXIN_APP_ID string; only
		// its isWXAppInstalled answer is used.
		IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, weixinId, true);
		
		if(weixinApi.isWXAppInstalled() == false)
		{
			Toast.makeText(context, "未安装微信，请选择其他方式邀请", Toast.LENGTH_SHORT).show();
		}
		else
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isQqInstalled()
	{
		// Returns true only when mobile QQ is reported installed; otherwise it shows a toast and
		// returns false.
		IOpenApi api = OpenApiFactory.getInstance(context, appId);
		if(api.isMobileQQInstalled() == false)
		{
			Toast.makeText(context, "未安装QQ，请选择其他方式邀请", Toast.LENGTH_SHORT).show();
		}
		else
		{
			return true;
		}
		
		return false;
	}
}
