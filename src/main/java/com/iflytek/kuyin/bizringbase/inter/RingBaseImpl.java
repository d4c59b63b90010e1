/*
 * Implements IRingBase by handing each call to the ring-tag manager, the charge-status manager or
 * the set-ring helpers, or by opening a page or dialog. It keeps no state of its own.
 */
package com.iflytek.kuyin.bizringbase.inter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.inter.IRingBase;
import com.iflytek.corebusiness.inter.ringbase.OnSetRingResultOptListener;
import com.iflytek.corebusiness.inter.ringbase.SetLocalRingResultListener;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.opt.OptRingDialog;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingHelper;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingRequestHelper;
import com.iflytek.kuyin.bizringbase.setlocalring.SetRingHelper;
import com.iflytek.kuyin.bizringbase.videocr.VideoCrH5Fragment;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RingBaseImpl implements IRingBase {
	@Override
	public void clearRingOrderStatus() {
		RingChargeStatusMergeManager.getInstance().clear();
	}

	@Override
	public boolean mergeUserRights(String userId, String colorringId, OnMergeUserRightsListener listener) {
		// getInstance is null-checked here; with no manager the call reports false and the
		// listener is never invoked.
		GetRingTagMgr mgr = GetRingTagMgr.getInstance();
		if (null != mgr) {
			return mgr.mergeUserRights(userId, colorringId, listener);
		}
		return false;
	}

	@Override
	public boolean getRingTag(List<RingResItem> datas, int sceneFrom, OnGetRingTagCompleteListener l) {
		GetRingTagMgr mgr = GetRingTagMgr.getInstance();
		if (null != mgr) {
			return mgr.getRingTag(datas, sceneFrom, l);
		}
		return false;
	}

	@Override
	public void goVideoCRPage(Context context, String title, String fullUrl) {
		// Opens the generic fragment host with VideoCrH5Fragment named in the extras, plus the
		// page title and the URL to load.
		Intent intent = new Intent(context, BaseFragmentActivity.class);
		intent.putExtra("fragment_class_name", VideoCrH5Fragment.class.getName());
		intent.putExtra("key_webview_title", title);
		intent.putExtra("key_webview_url", fullUrl);
		// A random UUID with its four hyphens stripped leaves a 32-character hex id. The same
		// value goes into the intent and into the FT37001 stats event, so the two can be matched.
		String lsid = UUID.randomUUID().toString().replace("-", "");
		intent.putExtra("key_lsid", lsid);
		intent.putExtra("key_from", 1);
		context.startActivity(intent);
		Map<String, String> params = new HashMap<>();
		params.put("d_lsid", lsid);
		StatsHelper.onOptPageEvent("FT37001", params, null);
	}

	@Override
	public void setLocalRing(Context context, int from, String tocken, String ringId, String level,
			boolean showSetRingDialog) {
		SetLocalRingHelper.setLocalRing(context, from, tocken, ringId, level, showSetRingDialog);
	}

	@Override
	public void setRingTone(Context context, String ringId, String ringLevel, boolean showSetRingDialog,
			SetLocalRingResultListener l, OnSetRingResultOptListener rl) {
		SetRingHelper.setRingtone(context, ringId, ringLevel, showSetRingDialog, l, rl);
	}

	@Override
	public boolean needSetRingByPlugin(Context context) {
		// Short-circuits: the plugin setting is checked only when the plugin is installed.
		return SetRingHelper.isPluginInstall(context) && SetRingHelper.needSetRingToneByPlugin();
	}

	@Override
	public void syncSetRingHistory(String format, int type) {
		// A fresh request helper is built for each call, and the format string and type are passed
		// straight through.
		SetLocalRingRequestHelper requestHelper = new SetLocalRingRequestHelper();
		requestHelper.request(format, type);
	}

	@Override
	public void showOptRingDialog(BaseActivity activity, RingResItem ringResItem) {
		// A new dialog is built and shown on every call; it fetches charge status itself once it
		// is created.
		OptRingDialog optRingDialog = new OptRingDialog(activity, ringResItem);
		optRingDialog.show();
	}
}
