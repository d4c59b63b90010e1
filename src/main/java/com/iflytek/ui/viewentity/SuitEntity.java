/*
 * Turns the home resources into the suit list. onHomeRes keeps only suit-type items that carry a
 * single item, copies each into a SuitItem and a display name, and the list view shows those
 * names. mSuits and mNames are filled together, so a row index is also the index of its SuitItem,
 * which onItemClick passes to SuitListActivity.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.SuitListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab's suit page: the suits of the home resources by name; a tap opens the suit's
 * rings (SuitListActivity).
 */
public class SuitEntity extends HomeResPageEntity implements AdapterView.OnItemClickListener {

	/**
	 * Parallel to mNames: entry i is the suit shown in row i.
	 */
	private final List<SuitItem> mSuits = new ArrayList<SuitItem>();
	/**
	 * The adapter's own backing list; clearing and adding here changes what the list shows once
	 * the adapter is notified.
	 */
	private final List<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public SuitEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.suit_list_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.suit_ring_list);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mNames);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void onHomeRes(List<KuRingResItem> items) {
		mSuits.clear();
		mNames.clear();
		for (KuRingResItem item : items) {
			if (KuRingResItem.RESTYPE_SUIT.equals(item.mResType) && item.mSingleItem != null) {
				SuitItem suit = new SuitItem();
				// A missing single-item id falls back to the resource number, so the suit still
				// has an id to query its rings by.
				suit.mId = item.mSingleItem.mId != null ? item.mSingleItem.mId : item.mResNo;
				suit.mName = item.mSingleItem.mTitle;
				suit.mImgUrl = item.mSingleItem.mImgUrl;
				suit.mDesc = item.mSingleItem.mDesc;
				mSuits.add(suit);
				// A null title becomes an empty row text, which keeps mNames the same length as
				// mSuits.
				mNames.add(suit.mName != null ? suit.mName : "");
			}
		}
		// mAdapter is made in createView, so createView must have run before this.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, SuitListActivity.class);
		intent.putExtra(SuitListEntity.EXTRA_SUIT, mSuits.get(position));
		mActivity.startActivity(intent);
	}
}
