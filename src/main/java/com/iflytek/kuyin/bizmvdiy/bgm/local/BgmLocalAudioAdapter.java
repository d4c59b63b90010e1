/*
 * Extends the shared local-audio adapter so that selected files stand out with a coloured row
 * background. Binding goes through bindHolder, which lets the base class fill the row first and
 * then sets the background.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.local;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioHolder;

import java.util.ArrayList;

/**
 * 本地铃声 Adapter
 * 
 */
public class BgmLocalAudioAdapter extends LocalAudioAdapter implements IPlayStatusChange {

	@Override
	public void onBindViewHolder(LocalAudioHolder holder, int position) {
		// Routed through bindHolder so that outside callers can trigger the same binding plus
		// highlight.
		bindHolder(holder, position);
	}

	public BgmLocalAudioAdapter(Context context, ArrayList<LocalAudioInfo> fileList,
								OnLocalAudioItemListener audioListener, RecyclerView recyclerView) {
		super(context, fileList, audioListener, recyclerView);
	}

	public void bindHolder(LocalAudioHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// The background is set in both branches because recycled holders keep the colour of the
		// row they last showed.
		if (mAudioInfos.get(position).mSelect) {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
					com.iflytek.kuyin.bizringbase.R.color.lib_view_bg_activity));
		} else {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
		}
	}
}
