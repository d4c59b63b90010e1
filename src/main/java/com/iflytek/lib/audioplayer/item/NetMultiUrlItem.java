/*
 * Wraps an ordered URL list, addressed by index, for the multi-URL player. Lookups return marker
 * strings instead of throwing.
 */
package com.iflytek.lib.audioplayer.item;

import com.iflytek.lib.audioplayer.PlayerType;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

public class NetMultiUrlItem extends PlayableItem {
	private static final long serialVersionUID = 1701277087958939790L;

	public static final String URL_LIST_EMPTY = "url_list_empty";
	public static final String URL_LIST_NO_NEXT = "url_list_no_next";

	private List<String> mUrlList;

	/**
	 * The caller's list is stored without copying, so later changes to it are seen here.
	 */
	public NetMultiUrlItem(List<String> list) {
		mUrlList = list;
	}

	public boolean canPlayIndexUrl(int index)
	{
		return ListUtils.isIndexValid(mUrlList, index);
	}

	/**
	 * Callers must check the result against URL_LIST_EMPTY and URL_LIST_NO_NEXT before using it as
	 * a URL. The empty check comes first.
	 */
	public String getIndexUrl(int index) {
		if (ListUtils.isEmpty(mUrlList)) {
			return URL_LIST_EMPTY;
		} else if (!ListUtils.isIndexValid(mUrlList, index)) {
			return URL_LIST_NO_NEXT;
		}

		return mUrlList.get(index);
	}
	
	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Url;
	}

	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeMultiUrl;
	}

	public int getFormat() {
		return 0;
	}

	@Override
	public boolean isTheSame(PlayableItem item) {
		// Always false, so two instances never count as the same item.
		return false;
	}

}
