/*
 * Binds contacts to list rows that show the contact name, its ring name, a play button and a set
 * button. Taps on either button go to the listener along with the row position, and the caller
 * does the actual work. The caller reports playback through refreshUI, which stores the playing
 * position and state and redraws, so only the matching row shows the stop icon.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class MyContactsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ContactInfo> mInfos;
    private OnContactItemClickListener mListener;
    /**
     * -1 means no row is playing, since no position equals it.
     */
    private int mPlayPos = -1;
    private PlayState mPlayState = null;

    public MyContactsAdapter(Context context, List<ContactInfo> infos, OnContactItemClickListener listener) {
        mContext = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        mInfos = (ArrayList<ContactInfo>) infos;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only when
        // there is no view to reuse.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.my_contacts_item, null);
            holder = new ViewHolder();
            holder.mRingtoneTv = (TextView) view.findViewById(R.id.cur_ringtone_name);
            holder.mUserNameTv = (TextView) view.findViewById(R.id.contact_name);
            holder.mPlayCtrl = (ImageView) view.findViewById(R.id.play_ringtone);
            holder.mSetter = (ImageView) view.findViewById(R.id.set_ringtone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContactInfo info = mInfos.get(position);

        if (info.mRingName != null) {
            holder.mRingtoneTv.setText(info.mRingName);
        } else {
            // A contact with no ring name shows the first entry's ring name.
            holder.mRingtoneTv.setText(mInfos.get(0).mRingName);
        }
        // The play button is hidden but keeps its space when there is no ring path, so the rows
        // stay aligned.
        if (info.mRingPath != null && !"".equalsIgnoreCase(info.mRingPath)) {
            holder.mPlayCtrl.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayCtrl.setVisibility(View.INVISIBLE);
        }
        holder.mUserNameTv.setText(info.mName);
        // The click listeners are set again on every bind, because a recycled row would otherwise
        // report its previous position.
        holder.mPlayCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onPlayContactRing(position);
                }
            }
        });
        holder.mSetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSetContactRing(position);
                }
            }
        });
        // The stop icon needs both a matching position and the PLAYING state; a paused or stopped
        // row at mPlayPos shows the start icon.
        if (mPlayPos == position && mPlayState == PlayState.PLAYING) {
            holder.mPlayCtrl.setImageResource(R.drawable.cur_ring_play_stop);
        } else {
            holder.mPlayCtrl.setImageResource(R.drawable.cur_ring_play_start);
        }
        return view;
    }

    public void refreshUI(int pos, PlayState status) {
        mPlayPos = pos;
        mPlayState = status;
        // Redraws every visible row so the previously playing row resets its icon too.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView mRingtoneTv;
        public TextView mUserNameTv;
        public ImageView mPlayCtrl;
        public ImageView mSetter;
    }

    public interface OnContactItemClickListener {
        public void onPlayContactRing(int position);

        public void onSetContactRing(int position);
    }
}
