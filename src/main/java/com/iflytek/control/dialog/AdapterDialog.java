/*
 * Shows a ListDialogAdapter's rows in a full-width list anchored to the bottom of the screen.
 * build() must run before show(), because the list and the window layout are set up there rather
 * than in the constructor.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.control.dialog.adapter.ListDialogAdapter;

/**
 * 底部弹出的选项列表：选项来自 ListDialogAdapter，点击一项交给它的 listener。
 */
public class AdapterDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final ListDialogAdapter mAdapter;

	public AdapterDialog(Context context, ListDialogAdapter adapter) {
		super(context);
		mAdapter = adapter;
		// Removing the title has to happen before setContentView, which build() calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 搭建列表，返回自身以便 show() */
	public AdapterDialog build() {
		ListView listView = new ListView(getContext());
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a listener, closing is left to it, since it receives this dialog. Without one, a
		// tap only dismisses.
		if (mAdapter.listener != null) {
			mAdapter.listener.onClickStringItem(position, this);
		} else {
			dismiss();
		}
	}
}
