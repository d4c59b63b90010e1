/*
 * Lists ring resources with a running number, title, singer and deadline. The selected row shows a
 * play button and a bar with set and delete actions in place of its number. Selection is stored in
 * selectedPosition, with -1 for none. playingPosition and playingItem are package-private and only
 * read here. getView compares them with the PlayerService's current item and state to draw the
 * play button as progress, loading or a start icon. Title, play, set and delete clicks go through
 * listeners reused via view tags to RingResActionListener, and a title click toggles the selection
 * and redraws the list.
 */
package com.iflytek.ui.fragment.crmanager;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.common.util.CollectionUtils;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerStatus;

import java.util.List;

/**
 * 彩铃管理列表适配器
 * 
 */
public final class RingResAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<RingResItem> ringList;
	private RingResActionListener actionListener;
	/**
	 * -1 means no row is selected. ItemClickListener sets it to the tapped row or clears it on a
	 * second tap.
	 */
	int selectedPosition = -1;
	
	/**
	 * Row tied to the player, with -1 for none. The play button only shows progress or loading for
	 * this row.
	 */
	int playingPosition = -1;
	/**
	 * Compared by reference with the service's current item to confirm the player still holds this
	 * row's media.
	 */
	PlayableItem playingItem;
	
	public RingResAdapter(Context context, List<RingResItem> ringList, RingResActionListener actionListener) {
		this.context = context;
		this.ringList = ringList;
		this.actionListener = actionListener;
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(CollectionUtils.isEmpty(ringList)) {
			return 0;
		}
		return ringList.size();
	}

	@Override
	public Object getItem(int position) {
		return ringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingItemViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cr_item_layout, null);

            holder = new RingItemViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.titleView = (TextView) convertView.findViewById(R.id.ringitem_title);
            holder.singerView = (TextView) convertView.findViewById(R.id.ringitem_singer);
            holder.indexView = (TextView) convertView.findViewById(R.id.ringitem_index);
            holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
            holder.deadLineView = (TextView) convertView.findViewById(R.id.dead_line_tv);
            holder.businessLayout = convertView.findViewById(R.id.work_business_layout);
            holder.setColorRingView = (TextView) convertView.findViewById(R.id.work_set_colorring);
            holder.deleteView = (TextView) convertView.findViewById(R.id.work_set_delete);

            convertView.setTag(holder);
        } else {
            holder = (RingItemViewHolder) convertView.getTag();
        }

        holder.indexView.setText(String.valueOf(position + 1));
        // 曲目序号
        if (position >= 999) {
            holder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        } else {
            holder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        }

        RingResItem item = ringList.get(position);

        // Each listener sits in the default tag of its own child view. That tag is separate from
        // the holder tag on convertView.
        ItemClickListener itemclick = (ItemClickListener) holder.titleLayout.getTag();
        if (itemclick == null) {
            itemclick = new ItemClickListener(position, item);
            holder.titleLayout.setTag(itemclick);
        } else {
            itemclick.setData(position, item);
        }
        holder.titleLayout.setOnClickListener(itemclick);

        PlayClickListener playclick = (PlayClickListener) holder.playButton.getTag();
        if (playclick == null) {
            playclick = new PlayClickListener(position, item);
            holder.playButton.setTag(playclick);
        } else {
            playclick.setData(position, item);
        }
        holder.playButton.setOnClickListener(playclick);

        SetColorRingClickListener setcrclick = (SetColorRingClickListener) holder.setColorRingView.getTag();
        if (setcrclick == null) {
            setcrclick = new SetColorRingClickListener(position, item);
            holder.setColorRingView.setTag(setcrclick);
        } else {
            setcrclick.setData(position, item);
        }
        holder.setColorRingView.setOnClickListener(setcrclick);

        DeleteClickListener deleteclick = (DeleteClickListener) holder.deleteView.getTag();
        if (deleteclick == null) {
            deleteclick = new DeleteClickListener(position, item);
            holder.deleteView.setTag(deleteclick);
        } else {
            deleteclick.setData(position, item);
        }
        holder.deleteView.setOnClickListener(deleteclick);

        holder.titleView.setText(item.getTitle());
        holder.singerView.setText(item.mSinger);
        holder.deadLineView.setText(context.getString(R.string.ring_item_dead_line, item.mDeadLine));

        /* 选中的item显示播放按钮和操作栏 */
        if (position == selectedPosition) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.indexView.setVisibility(View.GONE);
            holder.businessLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.indexView.setVisibility(View.VISIBLE);
            holder.businessLayout.setVisibility(View.GONE);
        }

        // While this row is playing, the button shows live progress and the method returns early,
        // skipping the start icon set below.
        if (position == playingPosition) {
            // handle playing
            boolean currentPlaying = false;
            currentPlaying = isItemPlaying(position);
            // Progress is read from the player service only while playing; otherwise it is 0 and
            // unused.
            int currentProgress = !currentPlaying ? 0 : MyApplication.getInstance().getPlayerService().getPlayProgress();

            if (currentPlaying) {
                holder.playButton.setPlayProgress(currentProgress);
                holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);
                return convertView;
            }
        }

        // Reached only when the row is not playing. The playing row shows a spinner while its
        // media opens and the start icon otherwise. Every other row gets the start icon, so a
        // recycled view never keeps a spinner.
        if (position == playingPosition) {
            boolean opening = false;
            opening = isItemOpening(position);

            if (opening) {
                holder.playButton.showLoading();
            } else {
                holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
            }
        } else {
            holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
        }

        holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);

        return convertView;
    }
	
	/**
	 * 该item对应的媒体正在打开或准备中
	 * 
	 * @param position
	 *            item索引位置
	 * @return 是否正在打开
	 */
	private boolean isItemOpening(int position) {
		// True only if this is playingPosition, a player service exists, its current item is not a
		// LocalMusicItem, the player is in PREPARE or OPENING, and that item is the same object as
		// playingItem.
		boolean isOpening = false;
		if (playingPosition == position) {
			PlayerService service = MyApplication.getInstance().getPlayerService();
			if (service != null) {
				PlayableItem playableItem = service.currentItem;
				// Local music items never count as opening, so they go straight to the start icon
				// and never show a spinner.
				if (!(playableItem instanceof LocalMusicItem)) {
					PlayState status = service.player.getPlayState();
					if (status != null) {
						if (status == PlayState.PREPARE || status == PlayState.OPENING) {
							if (playableItem == playingItem) {
								isOpening = true;
							}
						}
					}
				}
			}
		}
		return isOpening;
	}

	/**
	 * 该item对应的媒体正在播放
	 * 
	 * @param position
	 *            item 索引位置
	 * @return 是否正在播放
	 */
	private boolean isItemPlaying(int position) {
		boolean isPlaying = false;

		// Like isItemOpening, but requires the PLAYING state and does not exclude local music
		// items.
		if (playingPosition == position) {
			PlayerService service = MyApplication.getInstance().getPlayerService();

			if (service != null) {
				PlayState status = service.player.getPlayState();
				PlayableItem playableItem = service.currentItem;
				if (status != null) {
					if (status == PlayState.PLAYING) {
						if (playableItem == playingItem) {
							isPlaying = true;
						}
					}
				}
			}
		}

		return isPlaying;
	}

	public interface RingResActionListener {

		public void onDelete(RingResItem ringItem);

		public void onSetColorRing(RingResItem ringItem);

		public void onItemClick(int position);
	}

	/**
	 * Keeps the position and item of the row it is bound to. setData lets getView rebind a
	 * recycled listener without creating a new one.
	 */
	private abstract class BaseRingItemClickListener implements View.OnClickListener {

		protected RingResItem item;

		protected int position;

		public BaseRingItemClickListener(int position, RingResItem item) {
			setData(position, item);
		}

		public void setData(int position, RingResItem item) {
			this.position = position;
			this.item = item;
		}
	}

	private final class DeleteClickListener extends BaseRingItemClickListener {

		public DeleteClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onDelete(item);
			}
		}
	}

	private final class SetColorRingClickListener extends BaseRingItemClickListener {

		public SetColorRingClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onSetColorRing(item);
			}
		}
	}

	private final class PlayClickListener extends BaseRingItemClickListener {

		public PlayClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				// Reports the row through the same onItemClick callback as a title tap, but leaves
				// selectedPosition as it is.
				actionListener.onItemClick(position);
			}
		}
	}

	private final class ItemClickListener extends BaseRingItemClickListener {

		public ItemClickListener(int position, RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				// 再次点击已选中的Item，取消选中
                if (selectedPosition != -1 && selectedPosition == position) {
                    selectedPosition = -1;
                    if (PlayerStatus.isPlayerActive()) {
                        actionListener.onItemClick(position);
                    }
                } else {
                    selectedPosition = position;
                    actionListener.onItemClick(position);
                }

				// Redraws all rows so the old and new selection swap between number and play
				// button. Nothing happens, not even a selection change, when there is no action
				// listener.
				notifyDataSetChanged();
			}
		}
	}

	private final class RingItemViewHolder {

		public TextView titleView;
		public TextView singerView;
		public PlayButton playButton;
		public TextView indexView;
		public View titleLayout;

		public View businessLayout;
		public TextView setColorRingView;
		public TextView deleteView;

		public TextView deadLineView;// 到期日期显示

	}
}
