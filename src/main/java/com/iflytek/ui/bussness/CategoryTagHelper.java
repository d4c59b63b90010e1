package com.iflytek.ui.bussness;

/**
 * The statistics tag of a ring category the user is looking at (kept in MyApplication.mCategoryTag):
 * "cat_" and the category id; the new-ring category is tagged "new" by its page.
 */
public final class CategoryTagHelper {

	private CategoryTagHelper() {
	}

	public static String getTag(String categoryId) {
		if (categoryId == null || categoryId.length() == 0) {
			return null;
		}
		return "cat_" + categoryId;
	}
}
