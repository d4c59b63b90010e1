/*
 * Makes each row of a downloaded-ring list show its menu, action and operate views, and reports
 * taps on the action and menu views to a DownloadRingListener. Binding runs the base binding
 * first. It then shows or hides the selected layout and divider from the item's mSelect flag, and
 * last attaches click listeners tied to that row's item and position. The same listener object
 * goes to the base class and is also kept here, so it serves both the base OnLocalAudioListener
 * callbacks and the two callbacks added below.
 */
package com.iflytek.kuyin.bizmine.myring.download;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioHolder;

import java.util.ArrayList;

public class MyDownloadRingAdapter extends LocalAudioAdapter {
    /**
     * Kept with the narrower type so that onItemClick and onItemMenuClick can be reached. It may
     * be null, and both click handlers check for that.
     */
    private DownloadRingListener listener;

    public MyDownloadRingAdapter(Context context, ArrayList<LocalAudioInfo> audioInfos, DownloadRingListener digBirdListener, RecyclerView recyclerView) {
        super(context, audioInfos, digBirdListener, recyclerView);
        this.listener = digBirdListener;
    }

    @Override
    public void onBindViewHolder(LocalAudioHolder holder, int position) {
        // Routes through bindAudioHolder so the override below runs for every row the RecyclerView
        // binds.
        bindAudioHolder(holder, position);
    }

    @Override
    public LocalAudioHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAudioHolder(viewGroup, viewType);
    }

    @Override
    public LocalAudioHolder createAudioHolder(ViewGroup viewGroup, int viewType) {

        // View.inflate with a null parent does not apply the XML root's layout params at inflate
        // time.
        LocalAudioHolder localAudioHolder = new LocalAudioHolder(View.inflate(mContext, R.layout.biz_rb_localring_item, null));
        // These three views are made visible once per holder, and binding never hides them again.
        localAudioHolder.menuView.setVisibility(View.VISIBLE);
        localAudioHolder.itemActionView.setVisibility(View.VISIBLE);
        localAudioHolder.operateLayout.setVisibility(View.VISIBLE);
        return localAudioHolder;
    }

    @Override
    public void bindAudioHolder(LocalAudioHolder holder, final int position) {
        super.bindAudioHolder(holder, position);
        final LocalAudioInfo info = mAudioInfos.get(position);
        // Both branches set both views because holders are recycled. A row whose mSelect is false
        // must hide views that a selected row showed earlier in the same holder.
        if (info.mSelect) {
            holder.selectedLayout.setVisibility(View.VISIBLE);
            holder.selectedDivider.setVisibility(View.VISIBLE);
        } else {
            holder.selectedLayout.setVisibility(View.GONE);
            holder.selectedDivider.setVisibility(View.GONE);
        }
        // A new listener is made on each bind and captures this bind's info and position, so a
        // recycled holder reports the item it now shows.
        holder.itemActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.onItemClick(info, position);
                }
            }
        });
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemMenuClick(info, position);
                }
            }
        });
    }

    /**
     * Adds two row-tap callbacks to the base local-audio callbacks. The fragment in this package
     * implements it and forwards every callback to its presenter.
     */
    public interface DownloadRingListener extends LocalAudioAdapter.OnLocalAudioListener {

        void onItemClick(LocalAudioInfo info, int position);

        void onItemMenuClick(LocalAudioInfo info, int position);
    }
}
