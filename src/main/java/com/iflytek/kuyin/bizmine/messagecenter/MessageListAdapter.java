/*
 * Binds push messages to RecyclerView rows for one message list. The type string given at
 * construction picks both the row layout and the bind method for every row. Each bind method reads
 * the item at its position as a PushMessage, fills the row, and wires clicks. Delete taps go to
 * the shared listener's onDeleteClick with a code for the type, and row taps go to the type's own
 * listener interface. A dltShowing flag kept on each message drives the delete button: a long
 * press toggles it, a tap while it is shown hides it instead of opening the message, and every
 * bind re-applies it.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.basefunction.fresco.ImageLoader;
import com.iflytek.lib.utility.TimeUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.ListPresenter;

import java.util.List;

/**
 * 消息列表适配器
 * 
 * 
 */
public class MessageListAdapter extends BaseListAdapter<ListPresenter>
{
	private Context context;
	private MessageActionListener listener;
	/**
	 * This must be one of the five strings compared in onCreateViewHolder and onBindViewHolder, so
	 * that the holder created and the bind method chosen agree.
	 */
	private String messageType;

	public MessageListAdapter(Context context, List<?> datas,
			final MessageActionListener listener, String type)
	{
		// The listener also goes to the base adapter, and is kept here so the bind methods can
		// call it and cast it to the type's interface.
		super(context, datas, listener);
		this.context = context;
		this.listener = listener;
		messageType = type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;
		// The interactive and editor types share the common layout and holder class but are bound
		// by different methods.
		if ("interactive_messge_fragment".equals(messageType))
		{
			holder = new MessageCommonViewHolder(
					View.inflate(context, R.layout.biz_mine_message_vh_common_item, null));
		}
		else if ("fans_and_friends".equals(messageType))
		{
			holder = new FansAndFriendsViewHolder(View.inflate(context,
					R.layout.biz_mine_message_vh_fans_friends_item, null));
		}
		else if ("vip_message".equals(messageType))
		{
			holder = new VipMessageViewHolder(View.inflate(context,
					R.layout.biz_mine_message_vh_vip_item, null));
		}
		else if ("ku_editor_message".equals(messageType))
		{
			holder = new MessageCommonViewHolder(View.inflate(context,
					R.layout.biz_mine_message_vh_common_item, null));
		} else if ("subject_message".equals(messageType))
		{
			// Only the subject row is inflated against the parent with attachToRoot false, so its
			// layout params come from the RecyclerView. The other rows inflate with a null root.
			holder = new SubjectViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.biz_mine_message_vh_subject_item, parent, false));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		int mst = ((PushMessage) mItems.get(position)).mst;

		// These branches must match those in onCreateViewHolder, because each cast assumes the
		// holder class created for the same type. For example, "vip_message" creates a
		// VipMessageViewHolder and casts to it here.
		if ("interactive_messge_fragment".equals(messageType))
		{
			bindCommonMessage((MessageCommonViewHolder) holder, position);
		}
		else if ("fans_and_friends".equals(messageType))
		{
			bindFansAndFriendsMessage((FansAndFriendsViewHolder) holder, position);
		}
		else if ("vip_message".equals(messageType))
		{
			bindVipMessage((VipMessageViewHolder) holder, position);
		}
		else if ("ku_editor_message".equals(messageType))
		{
			bindKuEditorMessage((MessageCommonViewHolder) holder, position);
		} else if ("subject_message".equals(messageType))
		{
			bindSubjectMessage((SubjectViewHolder) holder, position);
		}
	}

	/**
	 * 
	 * 绑定通用消息
	 *
	 */
	public void bindCommonMessage(final MessageCommonViewHolder holder,
			final int position)
	{
		final PushMessage message = (PushMessage) mItems.get(position);
		final User user = message.user;
		if (user != null)
		{
			// With both flags set the row gets the super crown, with one flag it gets that flag's
			// crown, and with neither the icon is cleared so a recycled row does not keep an old
			// crown.
			if (user.diyvip && user.mvvip)
			{
				holder.vipIcon
						.setImageResource(R.drawable.core_biz_user_icon_super_crown);
			}
			else if (user.diyvip)
			{
				holder.vipIcon
						.setImageResource(R.drawable.core_biz_user_icon_ringvip_crown);
			}
			else if (user.mvvip)
			{
				holder.vipIcon
						.setImageResource(R.drawable.core_biz_user_icon_mvvip_crown);
			}
			else
			{
				holder.vipIcon.setImageDrawable(null);
			}
			ImageLoader.loadImage(holder.headImage, user.usrPic);
			holder.userName.setText(user.usrName);
		}
		else
		{
			// With no user, only an invalid message gets the editor icon and name. A valid message
			// leaves the head and name as the holder last showed them.
			if (message.isInValidInteractiveMsg())
			{
				holder.headImage.setImageResource(R.drawable.biz_mine_ku_editor_icon);
				holder.userName.setText("酷小编");
			}
		}
		// The invalid check wins over the body text. A valid message with a null body leaves the
		// content text unchanged.
		if (message.isInValidInteractiveMsg())
		{
			holder.content.setText("暂不支持该类型消息，请升级客户端");
		}
		else
		{
			if (message.body != null)
			{
				holder.content.setText(message.body.text);
			}
		}
		holder.time.setText(TimeUtils.formatTime(message.createTime));

		// Listeners are cleared when there is no user, because a recycled holder would otherwise
		// still open the user of the row it showed before.
		if (user != null)
		{
			holder.headImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onUserClick(user);
				}
			});
			holder.userName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onUserClick(user);
				}
			});
		}
		else
		{
			holder.headImage.setOnClickListener(null);
			holder.userName.setOnClickListener(null);
		}
		holder.deleteText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Code 1 marks a delete from the interactive list. The bind methods pass 1 to 5,
				// one per list type.
				listener.onDeleteClick(message, position, 1);
			}
		});
		holder.rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// For this type the listener must be an InteractiveMessagePresenter, or the cast
				// fails when a row is tapped.
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteText.setVisibility(View.GONE);
				}
				else
				{
					((InteractiveMessagePresenter) listener).onItemClick(message,
							position);
				}
			}
		});
		// Returning true consumes the long press, so the row's click handler does not also run and
		// undo the toggle.
		holder.rootView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteText.setVisibility(View.GONE);
				}
				else
				{
					message.dltShowing = true;
					holder.deleteText.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		// dltShowing lives on the message and not on the holder, so re-applying it here keeps each
		// row's delete button correct after views are recycled.
		if (message.dltShowing)
		{
			holder.deleteText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteText.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 绑定粉丝和好友消息
	 *
	 * @param holder
	 * @param position
	 */
	public void bindFansAndFriendsMessage(
			final FansAndFriendsViewHolder holder, final int position)
	{
		final PushMessage message = (PushMessage) mItems.get(position);
		final User user = message.user;
		if (user != null)
		{
			if (user.diyvip && user.mvvip)
			{
				holder.vipIcon
						.setImageResource(R.drawable.core_biz_user_icon_super_crown);
			}
			else if (user.diyvip)
			{
				holder.vipIcon
						.setImageResource(R.drawable.core_biz_user_icon_ringvip_crown);
			}
			else if (user.mvvip)
			{
				holder.vipIcon
						.setImageResource(R.drawable.core_biz_user_icon_mvvip_crown);
			}
			else
			{
				holder.vipIcon.setImageDrawable(null);
			}
			ImageLoader.loadImage(holder.headImage, user.usrPic);
			holder.userName.setText(user.usrName);
		}
		else
		{
			if (message.isInValidFansAndFriendsMsg())
			{
				holder.headImage.setImageResource(R.drawable.biz_mine_ku_editor_icon);
				holder.userName.setText("酷小编");
			}
		}
		// Only two mst values have fixed phrases: 9 picks the first and 10 the second. A valid
		// message with any other mst keeps the content the recycled row already had.
		if (message.isInValidFansAndFriendsMsg())
		{
			holder.content.setText(" 暂不支持该类型消息，请升级客户端");
		}
		else
		{
			if (message.mst == 9)
			{
				holder.content.setText(" 关注了你");
			}
			else if (message.mst == 10)
			{
				holder.content.setText(" 加入了酷音");
			}
		}
		holder.time.setText(TimeUtils.formatTime(message.createTime));
		holder.deleteText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Code 2 marks a delete from the fans-and-friends list.
				listener.onDeleteClick(message, position, 2);
			}
		});

		if (user != null)
		{
			holder.headImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onUserClick(user);
				}
			});
			holder.userName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onUserClick(user);
				}
			});
		}
		else
		{
			holder.headImage.setOnClickListener(null);
			holder.userName.setOnClickListener(null);
		}
		holder.rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on this type casts the listener to FansAndFriendsActionListener.
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteText.setVisibility(View.GONE);
				}
				else
				{
					((FansAndFriendsActionListener) listener).onItemClick(message,
							position);
				}
			}
		});
		holder.rootView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteText.setVisibility(View.GONE);
				}
				else
				{
					message.dltShowing = true;
					holder.deleteText.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		if (message.dltShowing)
		{
			holder.deleteText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteText.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定会员消息
	 *
	 * @param holder
	 * @param position
	 */
	public void bindVipMessage(final VipMessageViewHolder holder,
			final int position)
	{
		final PushMessage message = (PushMessage) mItems.get(position);
		int mst = message.mst;
		// An invalid VIP message shows upgrade texts in both the content and the title. A valid
		// one shows its body text and a title looked up from its mst.
		if (message.isInValidVipMsg())
		{
			holder.contentView.setText("请升级客户端");
		}
		else
		{
			if (message.body != null)
			{
				holder.contentView.setText(message.body.text);
			}
		}
		if(message.isInValidVipMsg())
		{
			holder.titleView.setText("暂不支持该类型消息");
		}else
		{
			holder.titleView.setText(com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr.getMessageTitle(message.mst));
		}
		holder.timeView.setText(TimeUtils.formatTime(message.createTime));
		// The icon is picked by mst group. For example, mst 15 falls in the second group and gets
		// the MV icon. An mst in no group leaves the icon as it was.
		if (message.isInValidVipMsg())
		{
			holder.iconView.setImageResource(R.drawable.biz_mine_ku_editor_icon);
		}
		else if (mst == 13 || mst == 14 || mst == 18)
		{
			holder.iconView.setImageResource(R.drawable.biz_mine_vip_message_ring_icon);
		}
		else if (mst == 11 || mst == 12 || mst == 15 || mst == 16)
		{
			holder.iconView.setImageResource(R.drawable.biz_mine_vip_message_mv_icon);
		}
		else if (mst == 17 || mst == 26)
		{
			holder.iconView.setImageResource(R.drawable.biz_mine_vip_message_works_icon);
		}
		holder.deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Code 3 marks a delete from the VIP list.
				listener.onDeleteClick(message, position, 3);
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on this type casts the listener to VipActionListener.
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteView.setVisibility(View.GONE);
				}
				else
				{
					((VipActionListener) listener).onItemClick(message, position);
				}
			}
		});
		holder.layout.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteView.setVisibility(View.GONE);
				}
				else
				{
					message.dltShowing = true;
					holder.deleteView.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		if (message.dltShowing)
		{
			holder.deleteView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定酷编消息
	 * 
	 * @param holder
	 * @param position
	 */
	public void bindKuEditorMessage(final MessageCommonViewHolder holder,
			final int position)
	{
		final PushMessage message = (PushMessage) mItems.get(position);
		int mst = message.mst;
		final User user = message.user;
		// Unlike the common binding, a message with no user always gets the editor icon and name
		// here, whether or not it is valid.
		if (user != null)
		{
			ImageLoader.loadImage(holder.headImage, user.usrPic);
			holder.userName.setText(user.usrName);
		}
		else
		{
			holder.headImage.setImageResource(R.drawable.biz_mine_ku_editor_icon);
			holder.userName.setText("酷小编");
		}
		if (message.isInValidKuEditorMsg())
		{
			holder.content.setText("暂不支持该类型消息，请升级客户端");
		}
		else
		{
			// The body is read without a null check on this path.
			holder.content.setText(message.body.text);
		}
		if (user != null)
		{
			holder.headImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onUserClick(user);
				}
			});
			holder.userName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onUserClick(user);
				}
			});
		}
		else
		{
			holder.headImage.setOnClickListener(null);
			holder.userName.setOnClickListener(null);
		}
		holder.time.setText(TimeUtils.formatTime(message.createTime));
		holder.rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on this type casts the listener to KuEditorActionListener.
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteText.setVisibility(View.GONE);
				}
				else
				{
					((KuEditorActionListener) listener).onItemClick(message, position);
				}
			}
		});

		holder.deleteText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Code 4 marks a delete from the editor list.
				listener.onDeleteClick(message, position, 4);
			}
		});
		holder.rootView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteText.setVisibility(View.GONE);
				}
				else
				{
					message.dltShowing = true;
					holder.deleteText.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		if (message.dltShowing)
		{
			holder.deleteText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteText.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定专题消息
	 *
	 * @param holder
	 * @param position
	 */
	public void bindSubjectMessage(final SubjectViewHolder holder,
			final int position)
	{
		final PushMessage message = (PushMessage) mItems.get(position);
		holder.subjectLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap on this type casts the listener to SubjectActionListener.
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteView.setVisibility(View.GONE);
				}
				else
				{
					((SubjectActionListener) listener).onItemClick(message, position);
				}
			}
		});

		holder.deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Code 5 marks a delete from the subject list.
				listener.onDeleteClick(message, position, 5);
			}
		});
		// A valid subject message shows its push title and text. With a null body, both keep the
		// values the recycled row had.
		if(message.isInValidSubjectMsg())
		{
			holder.titleView.setText("暂不支持该类型消息");
			holder.contentView.setText("请升级客户端");
		}else
		{
			if(message.body != null)
			{
				holder.titleView.setText(message.body.pushtitle);
				holder.contentView.setText(message.body.text);
			}
		}

		holder.timeView.setText(TimeUtils.formatTime(message.createTime));

		holder.subjectLayout.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (message.dltShowing)
				{
					message.dltShowing = false;
					holder.deleteView.setVisibility(View.GONE);
				}
				else
				{
					message.dltShowing = true;
					holder.deleteView.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		// The same re-apply step as the other bind methods keeps the delete button in step with
		// the message's flag.
		if (message.dltShowing)
		{
			holder.deleteView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteView.setVisibility(View.GONE);
		}
	}
}
