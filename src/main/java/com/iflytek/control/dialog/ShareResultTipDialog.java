/*
 * Shows a dialog listing share result messages, one per row, with a single button that closes it.
 * Each string from the list is wrapped in a map under the key "tip", which SimpleAdapter binds to
 * the row's text view. The window width is 90 percent of the screen width, so the context must be
 * an Activity.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.iflytek.ringdiyclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareResultTipDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private LayoutInflater mLayoutInflater;
	private List<String> mList;
	private ListView mListView;
	private Button mImageButton;

	public ShareResultTipDialog(Context context, List<String> list) {
		super(context, R.style.shareResultDialogTheme);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
		createDialog();
	}

	private void createDialog() {
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = getWindow().getAttributes(); 
		getWindow().setAttributes(p);
		mView = mLayoutInflater.inflate(R.layout.share_resulttip_layout,null);
		this.setContentView(mView);
		p.x = 0;
		p.y = 0;
		// The cast truncates: a 1080-pixel screen gives 972.
		p.width = (int) (d.getWidth() * 0.9);
		initView();
		setCancelable(true);
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.share_resulttip_listview);
		mImageButton = (Button) mView.findViewById(R.id.share_resulttip_positive_btn);
		mImageButton.setOnClickListener(this);
		// With a null list no adapter is set, so the list shows nothing while the button still
		// closes the dialog.
		if (mList != null) {
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < mList.size(); i++) {
					HashMap<String, String> mp = new HashMap<String, String>();
					mp.put("tip", mList.get(i));
					mylist.add(mp);
			}
			SimpleAdapter mSimpleAdapter = new SimpleAdapter(mContext, mylist, R.layout.share_resulttip_item_layout,
					new String[] { "tip" }, new int[] { R.id.share_result_tip_id });
			mListView.setAdapter(mSimpleAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mImageButton) {
			dismiss();
		}
	}
}
