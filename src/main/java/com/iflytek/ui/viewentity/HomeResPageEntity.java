package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResRequest;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the recommend tab that lists some of the home resources (the recommend tab's
 * QueryHomeResResult): the one the application holds, else the kept one, else the first page asked
 * from the server. The subclass picks its entries in onHomeRes.
 */
abstract class HomeResPageEntity extends BaseBLIViewEntity implements HttpResponseListener<BaseResult> {

	private boolean mLoading;

	HomeResPageEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	/** The entries of the home resources this page shows, from the held list. */
	protected abstract void onHomeRes(List<KuRingResItem> items);

	public void loadData() {
		if (mLoading) {
			return;
		}
		QueryHomeResResult held = MyApplication.getInstance().mHomeResResult;
		if (held == null && CacheForEverHelper.read("key_kuring_tab") instanceof QueryHomeResResult) {
			held = (QueryHomeResResult) CacheForEverHelper.read("key_kuring_tab");
		}
		if (held != null && !held.isEmpty()) {
			onHomeRes(new ArrayList<KuRingResItem>(held.mKuRingResList));
			return;
		}
		mLoading = true;
		QueryHomeResRequest req = new QueryHomeResRequest();
		HttpRequestSender.send(req, this, req.getPostContent());
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode, RequestStat stat) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				if (result instanceof QueryHomeResResult && result.requestSuccess()
						&& !((QueryHomeResResult) result).isEmpty()) {
					CacheForEverHelper.save((QueryHomeResResult) result);
					onHomeRes(((QueryHomeResResult) result).mKuRingResList);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestCode, String msg, RequestStat stat) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
			}
		});
	}
}
