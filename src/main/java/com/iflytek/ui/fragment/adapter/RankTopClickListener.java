package com.iflytek.ui.fragment.adapter;

import com.iflytek.http.protocol.rank.RankTop;

/** Told when a chart row of RankTopAdapter is tapped: its position in the list and the chart. */
public interface RankTopClickListener {
	void onClickRankTop(int pos, RankTop top);
}
