/*
 * Shows the rings of one category or ranking, passed in as "colres", as a plain list of titles and
 * returns the picked ring to the caller. onCreate builds the list and starts the query.
 * onVolleyResponse fills the adapter and keeps the result. The click handler reads the ring back
 * from that result by row position, so list rows and result items must stay in the same order.
 * onDestroy cancels the query so no response reaches a finished activity.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.rankorcolumnres.RankOrColumnResRequest;
import com.iflytek.stat.ServerInfo;

/**
 * 铃声秀选铃声：某一分类（"colres"）下的铃声列表，点选一首后以 "ring_res" 与 "wksrc" 返回。
 */
public class RingShowColumnSelectRingActivity extends Activity implements ProtocolCallbacks.ResponseListener {

	private QueryRankOrColumnResResult mResult;
	private ArrayAdapter<String> mAdapter;
	private QueryHelper mQueryHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a category there is nothing to query, so the activity closes at once with no
		// result set.
		Colres colres = (Colres) getIntent().getSerializableExtra("colres");
		if (colres == null) {
			finish();
			return;
		}
		setTitle(colres.name);
		ListView list = new ListView(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("wksrc", "");
				// Row positions match result indexes because the adapter is filled from index 0 up
				// to size in one pass.
				intent.putExtra("ring_res", mResult.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setContentView(list);
		// 分类按类型2请求，榜单及其他按类型1
		mQueryHelper = new QueryHelper(new RankOrColumnResRequest(colres.targetid, colres.isColumn() ? 2 : 1), this).execute((String) null);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo) {
		// On any failure the list already shown stays as it is, and only a toast is shown.
		if (failed || !(result instanceof QueryRankOrColumnResResult) || result.requestFailed()) {
			Toast.makeText(this, result != null ? result.getReturnDesc() : null, Toast.LENGTH_SHORT).show();
			return;
		}
		mResult = (QueryRankOrColumnResResult) result;
		// Clearing first keeps a second response from adding its titles after the first one's.
		mAdapter.clear();
		for (int i = 0; i < mResult.size(); i++) {
			mAdapter.add(mResult.getItem(i).getTitle());
		}
	}

	@Override
	protected void onDestroy() {
		if (mQueryHelper != null) {
			mQueryHelper.cancel();
		}
		super.onDestroy();
	}
}
