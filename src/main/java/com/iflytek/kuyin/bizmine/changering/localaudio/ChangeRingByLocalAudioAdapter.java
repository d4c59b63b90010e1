/*
 * Binds local audio rows for a ring-changing screen. It reuses the base adapter's row binding,
 * then adds a set-ring button to the selected row. The button's label and top icon depend on the
 * mode given at construction.
 */
package com.iflytek.kuyin.bizmine.changering.localaudio;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioHolder;

import java.util.ArrayList;

public class ChangeRingByLocalAudioAdapter extends LocalAudioAdapter {

    /**
     * Caller-chosen mode, read on every bind to pick the set-ring button's text and icon.
     */
    private int mode;

    public ChangeRingByLocalAudioAdapter(
            Context ctx,
            ArrayList<LocalAudioInfo> itemList,
            LocalAudioAdapter.OnLocalAudioItemListener itemListener,
            RecyclerView recyclerView,
            int setmode) {
        super(ctx, itemList, itemListener, recyclerView);
        this.mode = setmode;
    }

    @Override
    public void onBindViewHolder(LocalAudioHolder holder, int i) {
        // Sends the RecyclerView bind through bindAudioHolder so the selection and mode handling
        // below apply to every row.
        bindAudioHolder(holder, i);
    }

    @Override
    public void bindAudioHolder(LocalAudioHolder localAudioHolder, int i) {
        // The base binding runs first, so the visibility and text set below override whatever it
        // left on a recycled holder.
        super.bindAudioHolder(localAudioHolder, i);
        // Only the selected row shows the options area and button. Other rows use GONE, so a
        // recycled holder never keeps a stale button.
        if (mAudioInfos.get(i).mSelect) {
            localAudioHolder.optionsLayout.setVisibility(View.VISIBLE);
            localAudioHolder.setRingTv.setVisibility(View.VISIBLE);
            // "设为铃声"交给页面（页面的 onClick）
            localAudioHolder.setRingTv.setOnClickListener((View.OnClickListener) mListener);
        } else {
            localAudioHolder.optionsLayout.setVisibility(View.GONE);
            localAudioHolder.setRingTv.setVisibility(View.GONE);
        }
        // Modes 2 and 6 set the call ring, 3 the sms ring, 4 the alarm, 5 the notification
        if (mode == 2 || mode == 6) {
            localAudioHolder.setRingTv.setText(R.string.biz_rb_opt_setphone);
            localAudioHolder.setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone, 0, 0);
        } else if (mode == 3) {
            localAudioHolder.setRingTv.setText(R.string.biz_rb_opt_setsms);
            localAudioHolder.setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms, 0, 0);
        } else if (mode == 4) {
            localAudioHolder.setRingTv.setText(R.string.biz_rb_opt_setalarm);
            localAudioHolder.setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm, 0, 0);
        } else if (mode == 5) {
            localAudioHolder.setRingTv.setText(R.string.biz_rb_opt_setnoti);
            localAudioHolder.setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti, 0, 0);
        }
    }
}
