/*
 * Shows the local audio list for the edit screen, keeping the base adapter's row binding and
 * tinting each row by its selected flag.
 */
package com.iflytek.kuyin.bizdiyring.editring.selectaudio;

import androidx.core.content.ContextCompat;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioHolder;

import java.util.ArrayList;

public class EditSelectLocalAudioAdapter extends LocalAudioAdapter implements IPlayStatusChange {
    public EditSelectLocalAudioAdapter(Context context, ArrayList<LocalAudioInfo> datas, OnLocalAudioItemListener listener, RecyclerView recyclerView) {
        super(context, datas, listener, recyclerView);
    }

    @Override
    public void onBindViewHolder(LocalAudioHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The color is set after the base binding, so it is the last background applied. Both
        // branches set a color because holders are recycled, and a reused row would otherwise keep
        // an old highlight.
        LocalAudioInfo audioInfo = mAudioInfos.get(position);
        if (audioInfo.mSelect) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lib_view_bg_activity));

        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        }
    }
}
