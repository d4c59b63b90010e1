package com.iflytek.ui.fragment.adapter;

import com.iflytek.http.protocol.queryhomeres.KuRingResItem;

/** Told which home-resource row was tapped: its play button or the row itself. */
public interface KuRingAdapterListener {

	void onClickPlayVideo(int position, KuRingResItem item);

	void onClickDetail(int position, KuRingResItem item);
}
