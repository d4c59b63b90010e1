/*
 * Handles the cdv_share action by reading a ShareItem from the first element of the JSON argument
 * array, then showing a share dialog or sharing directly through ShareHelper, and reporting the
 * result later through the callback. A shareType that is blank or "0" opens a dialog, a ring
 * dialog when audioUrl is set and a coupon dialog otherwise. The types "1" to "5" go straight to
 * one target through ShareHelper. Across all branches, whether audioUrl is blank decides between
 * treating the share as a ring or as the activity itself, both for the StatInfo and for the
 * analytics event. mShareHelper is the only state kept between calls, and it is released when a
 * new direct share starts, when a share finishes, and in onDestroy.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.control.dialog.BaseShareDialog;
import com.iflytek.control.dialog.CouponShareDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.phoneshow.cordova.plugin.BasePlugin;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.ShareHelper;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class SharePlugin extends BasePlugin {
    private static final String ACTION_SHARE = "cdv_share";

    /**
     * The helper for the current direct share. It is kept as a field so that its listener and
     * onDestroy can release it.
     */
    private ShareHelper mShareHelper;

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {
        return ACTION_SHARE;
    }

	@Override
    public boolean execute(String action, String args,
            CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if (ACTION_SHARE.equals(action)) {
            result = share(args, callbackContext);
            // A false result from share is answered with "0" at once. A true result means a dialog
            // or helper listener will answer the page later.
            if (!result) {
                callbackContext.error("0");

            }
        } else {
            callBackError(callbackContext, action);
        }
        return result;
    }

    private boolean share(String args, final CallbackContext callbackContext) {
        // Blank args give a null item, which makes share return false. Only element 0 of the array
        // is read.
        ShareItem item = StringUtils.isNotBlank(args) ? JSONArray.parseArray(args).getObject(0, ShareItem.class) : null;
        if (item != null) {
            // The host must be a KuRingCordovaActivity because this cast requires it.
            KuRingCordovaActivity activity = (KuRingCordovaActivity) cordova.getActivity();
            if (activity == null) {
                return false;
            }
            String curLoc = NewStat.LOCTYPE_ACT;
            String actId = activity.getActId();
            String actTitle = activity.getActTitle();
            StatInfo statInfo;
            // A non-blank audioUrl makes the ring (item.workId, OBJTYPE_RING) the shared object.
            // Otherwise the activity itself (actId, OBJTYPE_ACT) is recorded.
            if (StringUtils.isNotBlank(item.audioUrl)) {
                statInfo = new StatInfo(activity.getLoc(), actId, actTitle, 
                        curLoc, item.workId, NewStat.OBJTYPE_RING, 0);
            } else {
                statInfo = new StatInfo(activity.getLoc(), actId, actTitle, 
                        curLoc, actId, NewStat.OBJTYPE_ACT, 0);
            }
            // 告知页面分享的结果：1 已分享，0 未分享
            BaseShareDialog.ShareListener paneListener = new BaseShareDialog.ShareListener() {
                @Override
                public void onShareSuccess(int aShareType) {
                    callbackContext.success("1");
                }

                @Override
                public void onShareFailed(int aShareType) {
                    callbackContext.error("0");
                }

                @Override
                public void onShareCancel() {
                    callbackContext.error("0");
                }
            };
            // A blank or "0" shareType lets the user pick the target in a dialog instead of
            // sharing straight to one target.
            if (StringUtils.isBlank(item.shareType) || "0".equals(item.shareType)) {
                if (StringUtils.isNotBlank(item.audioUrl)) {
					RingShareDialog ringShareDialog = new RingShareDialog(activity, paneListener, item.picUrl);
					ringShareDialog.setCenterTitle(false);
					ringShareDialog.setShareInfo(item.workId, null, item.audioUrl, item.title, item.description);
					// customUrl is set separately from setShareInfo so that the dialog gets the
					// page's webUrl.
					ringShareDialog.customUrl = item.webUrl;
					ringShareDialog.setAnalyseParam(statInfo);
					ringShareDialog.show();
                } else {
                    CouponShareDialog couponShareDialog = new CouponShareDialog(activity, paneListener, item.webUrl,
                            item.title, item.description, item.picUrl, (byte) 0);
                    couponShareDialog.setCenterTitle(false);
                    couponShareDialog.setAnalyseParam(statInfo);
                    couponShareDialog.show();
                }
                // Returns as soon as the dialog is shown, and paneListener later answers "1" or
                // "0".
                return true;
            } else {
                // Releases any helper left over from an earlier direct share before a new one is
                // created, so that only one helper is live at a time.
                if (mShareHelper != null) {
                    mShareHelper.release();
                    mShareHelper = null;
                }
                mShareHelper = new ShareHelper(activity, item.picUrl, -1);
                ShareHelper.OnShareListener callback = new ShareHelper.OnShareListener() {
                    @Override
                    public void onShareSuccess(int i) {
                    	// Each outcome releases and clears the helper before answering, so a
                    	// finished share leaves nothing for onDestroy to release.
                    	if (mShareHelper != null) {
                    		mShareHelper.release();
                    		mShareHelper = null;
                    	}
                    	callbackContext.success("1");
                    }

                    @Override
                    public void onShareFailed(int i) {
                    	if (mShareHelper != null) {
                    		mShareHelper.release();
                    		mShareHelper = null;
                    	}
                    	callbackContext.error("0");
                    }
                };
                
                // The stat info must be set before any share call, which is why it comes before
                // the shareType branches.
                mShareHelper.setStatInfo(statInfo);
                // For the types "1" and "2", a non-blank audioUrl selects the audio share variant
                // and a blank one selects the web page variant.
                if ("1".equals(item.shareType)) {
                    if (StringUtils.isNotBlank(item.audioUrl)) {
                        mShareHelper.shareAudioToWeixin(item.title, item.description,
                                item.audioUrl, item.webUrl, callback);
                    } else {
                        mShareHelper.shareWebToWeixin(item.title, item.description,
                                item.webUrl, callback);
                    }
                    // Analytics fire right after the share is started, with one event id per type:
                    // "305" for 1, "303" for 2, "307" for 3, "309" for 5 and "311" for 4.
                    analyse(activity, item, "305");
                    return true;
                } else if ("2".equals(item.shareType)) {
                    // 微信分享
                    if (StringUtils.isNotBlank(item.audioUrl)) {
                        mShareHelper.shareAudioToWeixinCircle(item.title, item.description,
                                item.audioUrl, item.webUrl, callback);
                    } else {
                        mShareHelper.shareWebToWeixinCircle(item.title, item.description,
                                item.webUrl, callback);
                    }
                    analyse(activity, item, "303");
                    return true;
                } else if ("3".equals(item.shareType)) {
                    // qq分享
                    mShareHelper.shareToQq(item.title, item.picUrl, item.webUrl,
                            item.description, callback);
                    analyse(activity, item, "307");
                    return true;
                } else if ("5".equals(item.shareType)) {
                    // qq空间分享
                    mShareHelper.shareToQzone(item.title, item.picUrl, item.webUrl,
                            item.description, callback);
                    analyse(activity, item, "309");
                    return true;
                }else if ("4".equals(item.shareType)) {
					// 新浪微博分享
					if (StringUtils.isNotBlank(item.audioUrl)) {
						// An audio share of type "4" gets an extra text built by inserting the
						// app_name string into the share_ring_to_sinawb format string.
						String shareText = String
								.format(MyApplication.getInstance()
										.getString(
												R.string.share_ring_to_sinawb),
										MyApplication.getInstance().getString(
												R.string.app_name));
						mShareHelper.shareAudioToSinaWeibo(item.title, item.description,
								shareText, item.audioUrl, item.webUrl, callback);
					} else {
						// In the web branch, item.description is passed both as the description
						// and as the share text.
						mShareHelper.shareWebToSinaWeibo(item.title, item.description,
								item.description, item.webUrl, callback);
					}
					analyse(activity, item, "311");
					return true;
				}
            }
        }
        // Reached for a null item, a missing activity, or an unrecognised shareType such as "6".
        // In the last case the new helper stays in mShareHelper until the next direct share or
        // onDestroy.
        return false;
    }
    
    /**
     * Records a ring event keyed by workId when audioUrl is set, and a plain event otherwise. A
     * null item or activity records nothing.
     */
    private void analyse(KuRingCordovaActivity activity, ShareItem item, String eventId) {
    	if (item != null && activity != null) {
    		if (StringUtils.isNotBlank(item.audioUrl)) {
    			activity.analyseRing(eventId, item.workId);
    		} else {
    			activity.analyse(eventId);
    		}
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Releases a helper still held when the plugin is destroyed, for example after an
    	// unrecognised shareType or an unfinished share.
    	if (mShareHelper != null) {
    		mShareHelper.release();
    		mShareHelper = null;
    	}
    }
}
