package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.stat.RequestStat;

/**
 * Receives first-page responses and forwards them to the entity on the UI thread.
 */
class KuRingTabEntity$KuRingTabHttpRequestListener implements HttpResponseListener 
{
	final KuRingTabEntity entity;

	KuRingTabEntity$KuRingTabHttpRequestListener(KuRingTabEntity entity)
	{
		this.entity = entity;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestType, RequestStat stat)
	{

		entity.stopTimer(requestType);
		// A null result takes the error path with code -1.
		if(result == null){
			onHttpRequestError(-1, requestType, null, null);
		}else{
			final BaseResult baseResult = result;
			entity.mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					entity.onRequestKuRingResSuccess((QueryHomeResResult) baseResult);
				}
			});
		
		}
	}

	/**
	 * Ends the refresh both directly and through MSG_REFRESH_COMPLETE, then shows the failure
	 * toast.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestType, String detailMessage, RequestStat stat)
	{
		entity.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				entity.mUIHandler.obtainMessage(KuRingTabEntity.MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
				entity.mListView.onRefreshComplete();
				
				entity.toast(2131493294, "KuRingTabFragment::11");
				
			}
		});
	}

}
