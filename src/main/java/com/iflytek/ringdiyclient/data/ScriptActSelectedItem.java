/*
 * Represents one selectable entry of a list dialog, holding a numeric id and the title the dialog
 * shows through getTitle; both start unset, as 0 and null.
 */
package com.iflytek.ringdiyclient.data;

import com.iflytek.control.dialog.ListSelectedDialog;

/**
 * 上下文菜单中的一项：编号与标题（由ScrpitContextMenuListParser从xml菜单读出）
 */
public class ScriptActSelectedItem extends ListSelectedDialog.BaseSelectedItem {

	private int mId;
	private String mTitle;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
