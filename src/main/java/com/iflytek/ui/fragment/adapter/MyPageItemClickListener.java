package com.iflytek.ui.fragment.adapter;

/** Told the item tapped in the "my page" list: its title's string id. */
public interface MyPageItemClickListener
{
	void onClickMyPageItem(int tag);
}
