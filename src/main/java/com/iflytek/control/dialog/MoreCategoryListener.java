package com.iflytek.control.dialog;

/**
 * Told by the "more categories" popup which category was chosen (its index in the category list)
 * and when the popup closed.
 */
public interface MoreCategoryListener
{
	void onClickMoreCategoryItem(int catIndex);

	void onPopupWindowDismiss();
}
