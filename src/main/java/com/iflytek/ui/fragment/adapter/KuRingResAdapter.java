package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;

import java.util.List;

/**
 * Rows of the home resources, one layout for the five types (single ring, suit, album, activity,
 * ask-ring): picture, title and description of the entry; a video album shows its play button.
 * A tap on the play button or on the row is told to mListener.
 */
public class KuRingResAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<KuRingResItem> mList;
	public KuRingAdapterListener mListener;

	public KuRingResAdapter(Context context, List<KuRingResItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public KuRingResItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.kuring_tab_item_layout, parent, false);
		}
		final KuRingResItem item = getItem(position);
		String title = item.mResDesc;
		String desc = item.mResDesc;
		String img = item.mImgUrl;
		if (item.isAlbum()) {
			title = item.mAlbumItem.mAlbumName;
			desc = item.mAlbumItem.mAlbumDesc;
			img = item.mAlbumItem.mImgUrl;
		} else if (item.mSingleItem != null) {
			// a single ring, or a suit (its entry carries the suit's title and picture the same way)
			title = item.mSingleItem.mTitle;
			desc = item.mSingleItem.mDesc;
			img = item.mSingleItem.mImgUrl;
		} else if (item.isActivity()) {
			title = item.mActItem.mActName;
			desc = item.mActItem.mIntro;
			img = item.mActItem.mImgUrl;
		} else if (item.isAskRing()) {
			title = item.mAskRingItem.mUserName;
			desc = item.mAskRingItem.mDesc;
			img = item.mAskRingItem.mUserPicUrl;
		}
		((TextView) convertView.findViewById(R.id.title)).setText(title);
		((TextView) convertView.findViewById(R.id.desc)).setText(desc);
		SimpleDraweeView pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
		if (img != null) {
			ImageLoader.load(pic, img);
		} else {
			pic.setImageURI((Uri) null);
		}
		ImageView play = (ImageView) convertView.findViewById(R.id.play_video);
		play.setVisibility(item.isAlbum() && item.mAlbumItem.isVideoAlbum() ? View.VISIBLE : View.GONE);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickPlayVideo(position, item);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickDetail(position, item);
				}
			}
		});
		return convertView;
	}
}
