/*
 * Shows a list of Label entries as Labelitem rows. A tap on a row goes to OnDelLabelListener with
 * that row's position and Label. The adapter keeps the list reference it is given. replace swaps
 * in another list and redraws every row.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvdiy.release.label.Label;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter {

    public Context mContext;
    public OnDelLabelListener mListener;
    public ArrayList<Label> mLabels;


    public LabelAdapter(ArrayList<Label> labels, Context context, OnDelLabelListener listener) {
        this.mLabels = labels;
        this.mContext = context;
        this.mListener = listener;
    }


    @Override
    public int getItemCount() {
        return mLabels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Labelitem view = (Labelitem) holder;
        view.refreshView(mLabels.get(position).label);
        // A new click listener is set on each bind. It replaces the one from the holder's previous
        // row, so the captured position matches this bind.
        view.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps on rows do nothing.
                if (mListener != null) {
                    mListener.onDelLabel(position, mLabels.get(position));
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(Labelitem.LAYOUT_ID, null);
        return new Labelitem(view);
    }

    public void replace(ArrayList<Label> labels) {
        this.mLabels = labels;
        notifyDataSetChanged();
    }

    public interface OnDelLabelListener {
        void onDelLabel(int pos, Label label);
    }

}
