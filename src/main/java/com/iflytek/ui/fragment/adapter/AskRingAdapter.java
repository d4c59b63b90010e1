/*
 * Binds the user's ask-ring entries (MyAsk) to ListView rows. Each row takes one of three layouts,
 * chosen by the ask type string: a question the user posted ("1"), an answer the user gave ("2"),
 * or someone's answer to the user's question ("3"). When the entry's answer carries a ring
 * resource with a play URL, the row also shows a ring block: title, singer, duration and a play
 * button whose state is read from the app's PlayerService. Adapter-wide state decides which single
 * row expands a menu or download area: selectedPosition, pendingPosition, menuState, playingItem
 * and the last download progress. setSelectedPosition, setPlayPosition and setMenuState change
 * that state and refresh the list, while updateDownloadProgress patches the visible selected row
 * in place. Clicks go through listener objects cached on the views and rebound to the current row;
 * ring actions reach a RingListAdapter.SeekRingCallback and question actions reach an
 * AskActionListener.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/*
 * 我的问铃
 */
public final class AskRingAdapter extends BaseAdapter {

	/** 提问铃声、回答铃声、回铃的铃声公共区域列表项控件 */
	private static final class ViewHolder {
		// ----提问铃声、回答铃声、回铃的铃声公共区域列表项控件----//
		/** 用户头像图片 **/
		SimpleDraweeView userImage;
		/** 状态图标 **/
		ImageView statusIcon;
		/** 用户名字 **/
		TextView userNameView;
		/** 问铃描述 **/
		TextView quizContentView;
		/** 提问时间 **/
		TextView askTimeView;

		// ----提问铃声区域列表项控件----//
		/** 删除问铃文字 **/
		TextView deleteQuizView;
		/** 追加描述文字 **/
		TextView addQuizDescView;
		/** 追加说明文字 **/
		public TextView addOnView;

		// ----回答铃声区域列表项控件----//
		/** [查看回答]文字 **/
		TextView checkAnswerView;
		/** 已有多少人回答 **/
		TextView answerCountView;
		// ----回铃的铃声区域列表项控件----//
		/** 采纳回答文字 **/
		TextView acceptAnswerView;

		// ----铃声信息区域列表项控件----//
		/** 标题布局 **/
		public View titleLayout;
		/** 播放、暂停按钮 **/
		public PlayButton playButton;
		/** 铃声时长控件 **/
		public TextView durationView;
		/** 铃声歌手控件 **/
		public TextView singerView;
		/** 铃声标题控件 **/
		public MultiLineTextView titleView;
		// ----铃声业务区域列表项控件----//
		/** 铃声业务布局 **/
		public View businessLayout;

		// ----菜单区域列表项控件----//
		/** 菜单布局 **/
		public View menuLayout;
		/** 设置彩铃文本 **/
		public TextView setColorRingView;
		/** 设置下载铃声文本 **/
		public TextView setDownloadRingView;
		/** 分享文本 **/
		public TextView shareView;
		/** 展示更多布局 **/
		public View showMoreView;

		// ----下载进度区域列表项控件----//
		/** 下载进度布局 **/
		public View downloadLayout;
		/** 下载进度显示布局 **/
		public View downloadProgressLayout;
		/** 下载控制按钮 **/
		public ImageView downloadControlView;
		/** 下载进度文字 **/
		public TextView downloadProgressText;
		/** 下载进度条 **/
		public ProgressBar downloadProgressBar;

	}

	/**
	 * 列表项点击事件抽象类
	 * 
	 */
	private abstract class PositionClickListener implements View.OnClickListener {

		/** 列表项的下标 **/
		protected int positionValue;

		/** 传给回调的类型值，固定为1 **/
		protected int position = 1;

		/**
		 * 构造函数
		 * 
		 * @param positionValue
		 *            默认的position的下标
		 */
		public PositionClickListener(int positionValue) {
			// The row index this listener reports. The separate position field starts at the fixed
			// value 1 and is handed to the ring callback as its first argument.
			this.positionValue = positionValue;
		}

		/**
		 * position的下标
		 * 
		 * @param positionValue
		 *            使用position的下标
		 */
		public final void setPosition(int positionValue) {
			// Called when a recycled view is bound to another row. The cached listener is reused
			// and only its row index changes, so a click reports the row last bound to the view.
			// position is set back to the same fixed value 1.
			this.position = 1;
			this.positionValue = positionValue;
		}

	}
	
	/**
	 * 播放监听
	 * 
	 */
	private final class PlayListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public PlayListener(int position) {
			super(position);
		}
		
		@Override
		public void onClick(View view) {
			// Sends the fixed value 1 and the row index to the ring callback; with no
			// SeekRingCallback set, the click does nothing.
			if (listener != null) {
				listener.onPlayClick(position, positionValue);
			}

		}

	}

	/**
	 * 展示更多监听
	 * 
	 */
	private final class ShowMoreListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public ShowMoreListener(int position) {
			super(position);
		}
		
		@Override
		public void onClick(View view) {
			// Same pattern as the play listener: the fixed value 1 plus the row index go to
			// onShowMoreClick.
			if (listener != null) {
				listener.onShowMoreClick(position, positionValue);
			}

		}

	}
	
	/**
	 * 标题区域监听
	 * 
	 */
	private final class TitleListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public TitleListener(int position) {
			super(position);
		}
		
		@Override
		public void onClick(View view) {
			// Unlike play and show-more, the title click passes only the row index.
			if (listener != null) {
				listener.onTitleClick(positionValue);
			}

		}

	}

	/** Context **/
	private Context context;

	/** 问铃项目的数据列表 **/
	private ArrayList<MyAsk> asks;

	/** 设置彩铃文本 **/
	private String colorRingText;

	/** 设置彩铃(XXXX)文本 **/
	private String colorRingWithNumText;
	/** 采纳铃声图片 */
	private Drawable acceptIcon;
	/** 已解决图标 */
	private Drawable hasSolveIcon;
	/** 未解决图标 */
	private Drawable notSolveIcon;
	/** 暂停按钮的背景图 */
	private Drawable playPauseIcon;
	/** 播放开始按钮的背景图 */
	private Drawable playStartIcon;
	/** 下载时暂停按钮的图标 */
	private Drawable pauseControlIcon;
	/** 下载时开始按钮的图标 */
	private Drawable startControlIcon;
	/** 铃声操作回调接口 **/
	RingListAdapter.SeekRingCallback listener;
	/** 问铃操作回调接口 **/
	private AskActionListener callback;
	/** 铃声列表View **/
	private ListView listView;

	/** 第一项的ViewHolder **/
	private ViewHolder lastHolder;

	/** 选中的位置 */
	public int selectedPosition = -1;

	/** 将要播放的位置 */
	private int pendingPosition = -1;

	/** 选中项业务区域的状态：0菜单，1下载中，2下载暂停 */
	public int menuState;

	/** 正在播放或将要播放的项 **/
	public PlayableItem playingItem;

	/* 下载进度条 */
	private int downloadProgress;

	/* 下载进度最大值 */
	private int downloadMax;

	/**
	 * 问铃列表项点击回调接口
	 * 
	 */
	public interface AskActionListener {
		/**
		 * 查看回答
		 * 
		 * @param positionValue
		 *            position的下标
		 */
		void onCheckAnswer(int positionValue);

		/**
		 * 追加描述
		 * 
		 * @param position
		 *            position的下标
		 */
		void onAddQuizDesc(int position);

		/**
		 * 删除问铃
		 * 
		 * @param position
		 *            position的下标
		 */
		void onDeleteQuiz(int position);

		/**
		 * 采纳回答
		 * 
		 * @param position
		 *            position的下标
		 */
		void onAcceptAnswer(int position);

		/**
		 * 点击用户头像
		 * 
		 * @param position
		 *            position的下标
		 */
		void onUserImageClick(int position);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param askRingListFragment
	 *            铃声操作回调接口
	 * @param askDetailFragment
	 *            问铃操作回调接口
	 * @param askRingList
	 *            问铃列表
	 * @param listView
	 *            铃声列表View
	 */
	public AskRingAdapter(Context context, RingListAdapter.SeekRingCallback askRingListFragment,
			AskActionListener askDetailFragment, ArrayList<MyAsk> askRingList, ListView listView) {

		// The ListView is kept so updateDownloadProgress can reach the selected row's child view
		// without rebinding the whole list.
		this.listener = askRingListFragment;
		this.callback = askDetailFragment;
		this.context = context;
		this.asks = askRingList;
		this.listView = listView;

		// Both colour ring menu strings are resolved once here from the context's resources.
		colorRingWithNumText = context.getResources().getString(R.string.work_menu_colorring_with_nub);
		colorRingText = context.getResources().getString(R.string.work_menu_colorring);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return asks == null ? 0 : asks.size();
	}

	@Override
	public Object getItem(int position) {
		return asks == null ? null : asks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift whenever entries before a row are inserted
		// or removed.
		return asks == null ? 0L : position;
	}

	/**
	 * getView lazily loads several icons through Resources.getDrawable(int), which the platform
	 * marks deprecated; hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// View recycling. A new row view is inflated, its child views are looked up once, and the
		// ViewHolder is stored in the root view's plain tag; a recycled view hands that holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.seekring_aboutme_item, null);
			// 用户头像图片
			holder.userImage = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
			// 采纳答案文字
			holder.acceptAnswerView = (TextView) convertView.findViewById(R.id.accpet_answer);
			// 提问时间
			holder.askTimeView = (TextView) convertView.findViewById(R.id.ask_ring_time);
			// 追加说明文字
			holder.addOnView = ((TextView) convertView.findViewById(R.id.quiz_add_on));
			// 查看回答文字
			holder.checkAnswerView = (TextView) convertView.findViewById(R.id.check_answer);
			// 删除问铃文字
			holder.deleteQuizView = (TextView) convertView.findViewById(R.id.del_quiz);
			// 已有多少人回答文字
			holder.answerCountView = (TextView) convertView.findViewById(R.id.answer_count);
			// 追加描述文字
			holder.addQuizDescView = (TextView) convertView.findViewById(R.id.add_quiz_desc);
			// 状态图标
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.not_solve);
			// 用户名文本
			holder.userNameView = (TextView) convertView.findViewById(R.id.quiz_user_name_tv);
			// 问铃内容文本
			holder.quizContentView = (TextView) convertView.findViewById(R.id.quiz_tv);
			// 标题布局
			holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
			// 播放、暂停按钮
			holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
			// 铃声时长
			holder.durationView = (TextView) convertView.findViewById(R.id.ringitem_duration);
			// 歌手
			holder.singerView = (TextView) convertView.findViewById(R.id.ringitem_singer);
			// 铃声标题
			holder.titleView = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
			// 铃声业务布局
			holder.businessLayout = convertView.findViewById(R.id.work_business_layout);

			// 1.菜单区域
			holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			holder.setColorRingView = (TextView) convertView.findViewById(R.id.work_set_colorring);
			holder.setDownloadRingView = (TextView) convertView.findViewById(R.id.work_set_download_ring);
			holder.shareView = (TextView) convertView.findViewById(R.id.work_set_share);
			holder.showMoreView = convertView.findViewById(R.id.work_show_more);
			// 2.下载进度区域
			holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControlView = (ImageView) convertView.findViewById(R.id.work_download_control);
			holder.downloadProgressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind of row 0 replaces lastHolder with the holder currently showing that row.
		if (position == 0) {
			lastHolder = holder;
		}

		// asks is read without a null check here. getView is only called for positions below
		// getCount, which is 0 when asks is null.
		MyAsk myAsk = asks.get(position);
		QueryAskRingListResult.AskRingItem askRingItem = myAsk.mAskRingItem;
		QueryAskRingListResult.AnswerInfo answerInfo = myAsk.mAnswerInfo;

		RingResItem ringResItem = null;
		String askType = myAsk.mAskType;
		// The ring resource comes only from the answer. With no answer, ringResItem stays null and
		// the ring block below is hidden.
		if (answerInfo != null) {
			ringResItem = answerInfo.mRingItem;
		} else {
			// An empty AnswerInfo is substituted so the type 2 and 3 branches can read avatar URL,
			// content, time and taken flag without null checks. The list entry itself still holds
			// null, which the listener section checks separately.
			answerInfo = new QueryAskRingListResult.AnswerInfo();
		}

		// 提问
		if ("1".equals(askType)) {
			// Type 1 is a question posted by the current user, so the avatar comes from the
			// question and the header is the fixed text 我 求.
			ImageLoader.loadImage(holder.userImage, askRingItem.mUserPicUrl);
				
			String USER_NAME = "我";
			String ASK_ADD = "求";
			String content = USER_NAME + " " + ASK_ADD;

			SpannableString spannableString = new SpannableString(content);
			int color = Color.parseColor("#9f9f9f");
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			// content is "我 求", three characters long. The span runs from index 1 to 3, greying
			// the space and 求 while 我 keeps the default colour; the span flag is passed as a raw
			// int.
			spannableString.setSpan(colorSpan, USER_NAME.length(), content.length(), 17);
			holder.userNameView.setText(spannableString);

			// 未解决, 等待回答
			if ("1".equals(askRingItem.mAskStatus) || "0".equals(askRingItem.mAskStatus)) {

				// 业务区域隐藏
				holder.businessLayout.setVisibility(View.GONE);

				if (notSolveIcon == null) {
					notSolveIcon = context.getResources().getDrawable(R.drawable.not_solve);
				}
				// Statuses 0 and 1 share this branch, but only status 1 shows the not-solved icon.
				// For status 0, updateStatusIcon gets false for both flags and hides the icon.
				updateStatusIcon(holder, "1".equals(askRingItem.mAskStatus), notSolveIcon, false);

				// 采纳答案文字隐藏
				holder.acceptAnswerView.setVisibility(View.GONE);

				// 追加描述文字显示
				holder.addQuizDescView.setVisibility(View.VISIBLE);
				// 查看回答文字显示
				holder.checkAnswerView.setVisibility(View.VISIBLE);

				// 已有多少人回答文字
				holder.answerCountView.setText(buildAnsweredText(askRingItem.mAnswerCount));

				// 问铃内容文本
				if (StringUtils.isBlank((CharSequence) askRingItem.mDesc)) {
					holder.quizContentView.setVisibility(View.GONE);
				} else {
					// Visibility must be set back to VISIBLE because a recycled view may come from
					// a row that hid this text.
					holder.quizContentView.setVisibility(View.VISIBLE);
					holder.quizContentView.setText(askRingItem.mDesc);
				}

				// 提问时间
				holder.askTimeView.setText(StringUtils.formatRelativeTime(askRingItem.mUpdateTime));

				// 删除问铃文字
				holder.deleteQuizView.setVisibility(View.VISIBLE);

				// 已解决
			} else if ("2".equals(askRingItem.mAskStatus)) {
				// 业务区域隐藏
				holder.businessLayout.setVisibility(View.GONE);

				// Solved questions (status 2) show the solved icon and hide the add-description
				// and delete links; checking answers stays available.
				if (hasSolveIcon == null) {
					hasSolveIcon = context.getResources().getDrawable(R.drawable.has_solve);
				}
				updateStatusIcon(holder, true, hasSolveIcon, false);

				// 采纳答案文字隐藏
				holder.acceptAnswerView.setVisibility(View.GONE);
				// 追加描述文字隐藏
				holder.addQuizDescView.setVisibility(View.GONE);
				// 查看回答文字显示
				holder.checkAnswerView.setVisibility(View.VISIBLE);

				// 已有多少人回答文字
				holder.answerCountView.setText(buildAnsweredText(askRingItem.mAnswerCount));

				// 问铃内容文本
				if (StringUtils.isBlank((CharSequence) askRingItem.mDesc)) {
					holder.quizContentView.setVisibility(View.GONE);
				} else {
					holder.quizContentView.setVisibility(View.VISIBLE);
					holder.quizContentView.setText(askRingItem.mDesc);
				}

				// 提问时间
				holder.askTimeView.setText(StringUtils.formatRelativeTime(askRingItem.mUpdateTime));

				// 删除问铃文字
				holder.deleteQuizView.setVisibility(View.GONE);

			}

			// 追加说明文字
			if (StringUtils.isBlank((CharSequence) askRingItem.mAppendDesc)) {
				// Append text is shown under a fixed label followed by a line break. A blank value
				// hides the view so a recycled row does not keep old text.
				holder.addOnView.setVisibility(View.GONE);
			} else {
				// 追加说明
				holder.addOnView.setVisibility(View.VISIBLE);
				holder.addOnView.setText("追加说明：\n" + askRingItem.mAppendDesc);

			}

			// 回答
		} else if ("2".equals(askType)) {
			// Type 2 is an answer written by the current user. The append, accept, add-description
			// and delete controls are hidden; the header, content and time come from the answer
			// and its question.
			holder.addOnView.setVisibility(View.GONE);
			// 采纳答案文字隐藏
			holder.acceptAnswerView.setVisibility(View.GONE);
			// 追加描述文字
			holder.addQuizDescView.setVisibility(View.GONE);
			// 删除问铃文字 隐藏
			holder.deleteQuizView.setVisibility(View.GONE);
			// 查看回答文字显示
			holder.checkAnswerView.setVisibility(View.VISIBLE);
			// 用户头像图片
			ImageLoader.loadImage(holder.userImage, answerInfo.mUserPicUrl);
				
			// 图标
			updateStatusIcon(holder, false, null, answerInfo.mIsTaked);

			// 用户名
			holder.userNameView.setText(buildAnswerText("我", askRingItem.mDesc,
					"回答" + askRingItem.mUserName));

			// 已有多少人回答文字
			holder.answerCountView.setText(buildAnsweredText(askRingItem.mAnswerCount));
			// 问铃内容文本
			if (StringUtils.isBlank((CharSequence) answerInfo.mContent)) {
				holder.quizContentView.setVisibility(View.GONE);
			} else {
				holder.quizContentView.setVisibility(View.VISIBLE);
				holder.quizContentView.setText(answerInfo.mContent);
			}

			// 提问时间
			holder.askTimeView.setText(StringUtils.formatRelativeTime(answerInfo.mAnswerTime));

			// 回铃的铃声
		} else if ("3".equals(askType)) {
			// Type 3 is another user's answer to the current user's question. The accept link is
			// made visible first, and the checks below may hide it again.
			holder.addOnView.setVisibility(View.GONE);
			// 删除问铃文字 隐藏
			holder.deleteQuizView.setVisibility(View.GONE);
			holder.addQuizDescView.setVisibility(View.GONE);
			holder.acceptAnswerView.setVisibility(View.VISIBLE);
			holder.checkAnswerView.setVisibility(View.VISIBLE);

			// 图标
			updateStatusIcon(holder, false, null, answerInfo.mIsTaked);

			// 采纳答案文字 已被采纳
			if (answerInfo.mIsTaked) {
				// An answer that has already been taken never offers accepting again.
				holder.acceptAnswerView.setVisibility(View.GONE);
			} else {
				// 问铃尚未解决
				if (!"2".equals(askRingItem.mAskStatus)) {
					// Accepting is offered only while the question is not solved and the answer is
					// not the logged-in user's own. When logged out, or when either id is null,
					// isOwnUser stays false and the link shows.
					String USER_ID = answerInfo.mUserId;
					ConfigInfo loginInfo = SdkManager.getInstance().getConfigInfo();
					boolean isOwnUser = false;
					if (loginInfo.isLogin()) {
						if (loginInfo.getUserId() != null && USER_ID != null) {
							if (USER_ID.equals(loginInfo.getUserId())) {
								isOwnUser = true;
							}
						}
					}
					// 不是自己的
					if (!isOwnUser) {
						holder.acceptAnswerView.setVisibility(View.VISIBLE);
					} else {
						holder.acceptAnswerView.setVisibility(View.GONE);
					}
				} else {
					holder.acceptAnswerView.setVisibility(View.GONE);
				}

			}

			// 已有多少人回答文字
			holder.answerCountView.setText(buildAnsweredText(askRingItem.mAnswerCount));
			// 问铃内容具体
			if (StringUtils.isBlank((CharSequence) answerInfo.mContent)) {
				holder.quizContentView.setVisibility(View.GONE);
			} else {
				holder.quizContentView.setVisibility(View.VISIBLE);
				holder.quizContentView.setText(answerInfo.mContent);

			}

			// 提问时间
			holder.askTimeView.setText(StringUtils.formatRelativeTime(answerInfo.mAnswerTime));

			// 用户名
			holder.userNameView.setText(buildAnswerText(answerInfo.mUserName, askRingItem.mDesc, "答复我"));

			// 用户头像图片
			ImageLoader.loadImage(holder.userImage, answerInfo.mUserPicUrl);

		}

		// This block runs after the type branches and overrides their businessLayout setting. With
		// no ring, or a ring without a play URL, both the title and business areas are hidden.
		if (ringResItem == null) {
			holder.titleLayout.setVisibility(View.GONE);
			holder.businessLayout.setVisibility(View.GONE);
		} else {
			if (!ringResItem.hasPlayUrl()) {
				holder.titleLayout.setVisibility(View.GONE);
				holder.businessLayout.setVisibility(View.GONE);
			} else {

				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.titleView.setRingTitle(ringResItem.getTitle(), RecommendRingHelper.getInstance()
						.getResIconFlags(ringResItem), ringResItem.isSmsRing(), OptAndRingStatusManager
						.getInstance().isDiyOpen());
				// Singer and description are joined with a middle dot. Singer A with description B
				// gives "A · B"; a blank singer gives " · B"; a blank description leaves just the
				// singer, or an empty string.
				String SINGER = ringResItem.mSinger;
				String DESC = ringResItem.mRingResDesc;
				SINGER = StringUtils.isBlank((CharSequence) SINGER) ? "" : SINGER;
				if (!StringUtils.isBlank((CharSequence) DESC)) {
					SINGER = String.format("%1$s · %2$s", SINGER, DESC);
				}
				holder.singerView.setText(SINGER);

				// 3.提取播放状态，设置播放区域 UI
				boolean isPlaying = false;
				boolean isPrepared = false;

				// do/while(false) is a block that break can leave early. Both flags stay false
				// unless this row is the pending play row, playingItem is set and the
				// PlayerService exists.
				do {
					if (playingItem == null || pendingPosition != position) {
						break;
					}

					PlayerService service = MyApplication.getInstance().getPlayerService();
					if (service == null) {
						break;
					}

					PlayableItem currentItem = service.currentItem;
					PlayState playState = service.player.getPlayState();
					// Items are compared by reference, so playingItem must be the very object the
					// service holds, not an equal copy. PLAYING counts as playing; PREPARE or
					// OPENING counts as loading.
					isPlaying = playingItem == currentItem && playState == PlayState.PLAYING;
					isPrepared = playingItem == currentItem && (playState == PlayState.PREPARE || playState == PlayState.OPENING);

					// When the service holds a local music item, the loading state is cleared;
					// isPlaying keeps its value.
					if (currentItem instanceof LocalMusicItem) {
						isPrepared = false;
						break;
					}

				} while (false);

				// The three button states are chosen in priority order: playing shows progress,
				// loading shows the spinner, and anything else shows the start icon.
				if (isPlaying) {
					int progress = MyApplication.getInstance().getPlayerService().getPlayProgress();
					holder.playButton.setPlayProgress(progress);
				} else if (isPrepared) {
					holder.playButton.showLoading();
				} else {
					if (playStartIcon == null) {
						playStartIcon = context.getResources().getDrawable(R.drawable.kuring_ring_play_start);
					}
					holder.playButton.setPlayStatusIcon(playStartIcon);
				}

				// The pause background is loaded once, shared by all rows and set on every bind
				// whatever the play state.
				if (playPauseIcon == null) {
					playPauseIcon = context.getResources().getDrawable(R.drawable.kuring_ring_play_pause);
				}
				holder.playButton.setPauseBgImg(playPauseIcon);
				holder.durationView.setText(ringResItem.mDuration);

				// 4.设置业务布局操作区间
				if (isSelectedPosition(position)) {
					// Only the selected row expands its business area. menuState picks the
					// content: 0 is the menu, 1 is an active download with progress, 2 is a paused
					// download.
					switch (menuState) {

					// 显示菜单
					case 0:
						((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
						// 1.菜单布局
						holder.businessLayout.setVisibility(View.VISIBLE);
						holder.menuLayout.setVisibility(View.VISIBLE);
						holder.downloadLayout.setVisibility(View.GONE);
						holder.downloadProgressLayout.setVisibility(View.GONE);

						// For cool ring resources, the colour ring button is passed to the helper;
						// the menu text itself is set again after the switch.
						if (isSelectedPosition(position) && ringResItem != null && ringResItem.isCoolRingRes()) {
							ColorRingButtonHelper.updateColorRingButton(context, holder.setColorRingView,
									holder.setColorRingView, false);
						}

						break;

					// 正在下载, 设置下载布局
					case 1:
						holder.businessLayout.setVisibility(View.VISIBLE);
						holder.menuLayout.setVisibility(View.GONE);
						holder.downloadLayout.setVisibility(View.VISIBLE);
						holder.downloadProgressLayout.setVisibility(View.VISIBLE);
						// The values are the last ones stored by updateDownloadProgress, so a
						// rebind shows current progress. For example, progress 30 and max 120 set
						// the bar's max to 120 and its progress to 30.
						holder.downloadProgressText.setText(ProgressFormatter.percentText(downloadProgress, downloadMax));
						holder.downloadProgressBar.setMax(downloadMax);
						holder.downloadProgressBar.setProgress(downloadProgress);

						if (pauseControlIcon == null) {
							pauseControlIcon = context.getResources().getDrawable(
									R.drawable.btn_download_control_pause);
						}

						holder.downloadControlView.setImageDrawable(pauseControlIcon);

						break;

					// 设置下载暂停的布局
					case 2:
						// The paused layout only swaps the control icon to start; the progress
						// text and bar keep what this view last showed.
						holder.businessLayout.setVisibility(View.VISIBLE);
						holder.menuLayout.setVisibility(View.GONE);
						holder.downloadLayout.setVisibility(View.VISIBLE);
						holder.downloadProgressLayout.setVisibility(View.VISIBLE);

						if (startControlIcon == null) {
							startControlIcon = context.getResources().getDrawable(
									R.drawable.btn_download_control_start);
						}

						holder.downloadControlView.setImageDrawable(startControlIcon);

						break;

					// Any other menuState leaves the business views as they were.
					default:
						break;
					}
				} else {
					// Unselected rows never show the business area, whatever menuState holds.
					holder.businessLayout.setVisibility(View.GONE);
				}

				// 彩铃
				holder.setColorRingView.setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(context,
						ringResItem));
			}
		}

		// 添加监听
		if (holder != null) {

			// 采纳按钮
			AcceptAnswerListener acceptListerner = (AcceptAnswerListener) holder.acceptAnswerView
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			// Each listener is created once per view and kept under a keyed tag. Later binds only
			// retarget it with setPosition, so recycled rows report their new index without
			// allocating new listeners.
			if (acceptListerner == null) {
				acceptListerner = new AcceptAnswerListener(position);
				holder.acceptAnswerView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, acceptListerner);
			} else {
				acceptListerner.setPosition(position);
			}
			holder.acceptAnswerView.setOnClickListener(acceptListerner);

			// 用户头像
			UserImageListener userImageListerner = (UserImageListener) holder.userImage
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (userImageListerner == null) {
				userImageListerner = new UserImageListener(position);
				holder.userImage.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, userImageListerner);
			} else {
				userImageListerner.setPosition(position);
			}
			holder.userImage.setOnClickListener(userImageListerner);

			// 追加描述文字
			AddQuizDescListener addQuizDescListerner = (AddQuizDescListener) holder.addQuizDescView
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (addQuizDescListerner == null) {
				addQuizDescListerner = new AddQuizDescListener(position);
				holder.addQuizDescView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, addQuizDescListerner);
			} else {
				addQuizDescListerner.setPosition(position);
			}
			holder.addQuizDescView.setOnClickListener(addQuizDescListerner);

			// 查看回答文本
			CheckAnswerListener checkAnswerListerner = (CheckAnswerListener) holder.checkAnswerView
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (checkAnswerListerner == null) {
				checkAnswerListerner = new CheckAnswerListener(position);
				holder.checkAnswerView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, checkAnswerListerner);
			} else {
				checkAnswerListerner.setPosition(position);
			}
			holder.checkAnswerView.setOnClickListener(checkAnswerListerner);

			// 删除问铃文本
			DeleteQuizListener deleteQuizListerner = (DeleteQuizListener) holder.deleteQuizView
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (deleteQuizListerner == null) {
				deleteQuizListerner = new DeleteQuizListener(position);
				holder.deleteQuizView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, deleteQuizListerner);
			} else {
				deleteQuizListerner.setPosition(position);
			}
			holder.deleteQuizView.setOnClickListener(deleteQuizListerner);

			// Entries without an answer return here, and the title, play and menu listeners below
			// are left untouched. This checks the entry's own mAnswerInfo, not the empty one
			// created above.
			if (asks == null || asks.get(position) == null || asks.get(position).mAnswerInfo == null) {
				return convertView;
			}

			RingResItem ringItem = asks.get(position).mAnswerInfo.mRingItem;
			if (ringItem != null) {

				// 标题
				TitleListener titleListerner = (TitleListener) (holder.titleLayout.getTag());
				// Title, play and show-more listeners use the plain view tag rather than the keyed
				// one.
				if (titleListerner == null) {
					titleListerner = new TitleListener(position);
					holder.titleLayout.setTag(titleListerner);
				} else {
					titleListerner.setPosition(position);
				}
				holder.titleLayout.setOnClickListener(titleListerner);
				
				// 播放、暂停按钮
				PlayListener buttonListerner = (PlayListener) (holder.playButton.getTag());
				if (buttonListerner == null) {
					buttonListerner = new PlayListener(position);
					holder.playButton.setTag(buttonListerner);
				} else {
					buttonListerner.setPosition(position);
				}
				// The duration text shares the play listener, so tapping the duration acts like
				// tapping the button.
				holder.playButton.setOnClickListener(buttonListerner);
				// 铃声时长控件
				holder.durationView.setOnClickListener(buttonListerner);

				// Menu actions are wired only on the selected row. The anonymous listeners capture
				// this row's position at bind time and are replaced on every bind.
				if (selectedPosition == position) {
					// 1.菜单区域

					// (1)设置彩铃
					if (RecommendRingHelper.getInstance().canSetAsColorRing(ringItem)) {
						// The colour ring entry is shown only when the helper allows setting this
						// ring; its click reports the row.
						holder.setColorRingView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onSetColorRingClick(position);
								}
								return;
							}
						});

						holder.setColorRingView.setVisibility(View.VISIBLE);
					} else {
						holder.setColorRingView.setVisibility(View.GONE);
					}

					// (2)下载设置铃声
					if (ringItem.isCanSetLocal()) {
						holder.setDownloadRingView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									// The first argument to onSetLocalRingClick is the fixed value
									// 1.
									listener.onSetLocalRingClick(1, position);
								}
								return;
							}
						});

						holder.setDownloadRingView.setVisibility(View.VISIBLE);
					} else {
						holder.setDownloadRingView.setVisibility(View.GONE);
					}

					// (3)分享
					if (ringItem.isCanShare()) {
						// The share entry appears only for rings that allow sharing.
						holder.shareView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onShareClick(position);
								}
								return;
							}
						});

						holder.shareView.setVisibility(View.VISIBLE);
					} else {
						holder.shareView.setVisibility(View.GONE);
					}

					// (4)展示更多
					ShowMoreListener showMoreListerner = (ShowMoreListener) (holder.showMoreView.getTag());
					if (showMoreListerner == null) {
						showMoreListerner = new ShowMoreListener(position);
						holder.showMoreView.setTag(showMoreListerner);
					} else {
						showMoreListerner.setPosition(position);
					}
					holder.showMoreView.setOnClickListener(showMoreListerner);

					// 2.下载进度区域
					// （1）下载控制
					holder.downloadControlView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The download control click passes no row index to the callback.
							if (listener != null) {
								listener.onDownloadControlClick();
							}

							return;
						}
					});

				} else {
					if (holder != null) {
						// Unselected rows clear every menu and download listener, so a recycled
						// view that was once the selected row cannot trigger actions for its old
						// index.
						holder.menuLayout.setOnClickListener(null);
						holder.setColorRingView.setOnClickListener(null);
						holder.setDownloadRingView.setOnClickListener(null);
						holder.shareView.setOnClickListener(null);
						holder.showMoreView.setOnClickListener(null);
						holder.downloadProgressLayout.setOnClickListener(null);
						holder.downloadControlView.setOnClickListener(null);

						if (holder.downloadProgressText != null) {
							holder.downloadProgressText.setOnClickListener(null);
						}
					}
				}
			}

		}

		return convertView;
	}

	public final void updateDownloadProgress(int progress, int max) {
		// The values are stored so the next bind of a downloading row redraws them. The selected
		// row is then updated in place when visible, without a full notifyDataSetChanged.
		downloadProgress = progress;
		downloadMax = max;

		if (selectedPosition >= 0) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int headerCount = listView.getHeaderViewsCount();
			// Converts an adapter row to a child index. selectedPosition 7, first visible position
			// 5 and one header give 7 - (5 - 1) = 3.
			int index = selectedPosition - (firstVisiblePosition - headerCount);

			View view = listView.getChildAt(index);
			// getChildAt returns null for an index outside the visible children, so an off-screen
			// selected row is skipped and picks up the stored values on its next bind.
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					holder.downloadProgressText.setText(ProgressFormatter.percentText(downloadProgress, downloadMax));
					holder.downloadProgressBar.setMax(max);
					holder.downloadProgressBar.setProgress(progress);
				}

			}
		}
	}

	/**
	 * 采纳回答文字点击事件
	 * 
	 */
	private final class AcceptAnswerListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public AcceptAnswerListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View view) {
			// Accepting reports only the row index, to the AskActionListener rather than the ring
			// callback.
			if (callback != null) {
				callback.onAcceptAnswer(positionValue);
			}

		}

	}

	/**
	 * 回答多少条回答
	 * 
	 * @param count
	 *            [查看回答]回答数
	 * @return 富文本字缓冲区
	 */
	private static SpannableString buildAnsweredText(String count) {
		String TOTAL_PREFIX = "已有";
		String TOTAL_SUFFIX = "条答复";

		// For count "12" the text is 已有12条答复.
		String content = String.format("%1$s%2$s%3$s", TOTAL_PREFIX, count, TOTAL_SUFFIX);
		SpannableString spannableString = new SpannableString(content);

		int color = Color.parseColor("#3091f2");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		// The span starts at index 2, the length of the prefix 已有, and covers the count; "12"
		// highlights indices 2 to 4 in blue. count must not be null, because its length sets the
		// span end.
		spannableString.setSpan(colorSpan, 2, count.length() + 2, 18);

		return spannableString;

	}

	/**
	 * 创建答案文本
	 * 
	 * @param userName
	 *            回答者姓名
	 * @param quizContent
	 *            问铃描述
	 * @param rest
	 *            剩下内容文本
	 * @return 富文本字缓冲区
	 */
	private static SpannableString buildAnswerText(String userName, String quizContent, String rest) {
		StringBuilder builder = new StringBuilder();
		// A null name becomes empty, so the grey span starts at index 0 and covers the whole text.
		userName = userName == null ? "" : userName;
		// Layout is name, space, rest, then the question in double quotes. Name 我, rest 回答X and
		// question Q give 我 回答X"Q", and the span from index 1 greys everything after the name. A
		// null question is appended by StringBuilder as the text null.
		String content = builder.append(userName).append(" ").append(rest).append("\"").append(quizContent)
				.append("\"").toString();
		SpannableString styledText = new SpannableString(content);
		int color = Color.parseColor("#9f9f9f");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		styledText.setSpan(colorSpan, userName.length(), content.length(), 17);
		return styledText;
	}

	/***
	 * 判断当前位置是否选中
	 * 
	 * @param position
	 *            当前位置
	 * @return true代表选中，false代表没选中
	 */
	private boolean isSelectedPosition(int position) {
		return position == selectedPosition;
	}

	/** 设置选中的位置 */
	public final void setSelectedPosition(int index) {
		// Changes the selection without resetting menuState, then rebinds all visible rows.
		selectedPosition = index;
		notifyDataSetChanged();
	}

	public final void setPlayPosition(int position) {
		// pendingPosition marks the row whose play button follows the player. Moving to another
		// row also selects it and resets its area to the menu: with row 2 selected,
		// setPlayPosition(5) selects row 5 with menuState 0, and a second call with 5 keeps the
		// current menuState.
		pendingPosition = position;
		if (selectedPosition != position) {
			selectedPosition = position;
			menuState = 0;
		}

		notifyDataSetChanged();
	}

	/** 设置选中项业务区域的状态，变化时刷新列表 */
	public final void setMenuState(int state) {
		// Refreshes only on an actual change, so repeated calls with the same state do not rebind
		// the list.
		if (menuState != state) {
			menuState = state;
			notifyDataSetChanged();
		}
	}

	/**
	 * 提问铃声状态图标
	 * 
	 * @param holder
	 *            问铃列表项对象
	 * @param isSolved
	 *            true 代表显示传入的解决状态图标，false代表采纳铃声图标
	 * @param solveStatus
	 *            解决状态图标
	 * @param isAccepted
	 *            是否已采纳
	 */
	private void updateStatusIcon(ViewHolder holder, boolean isSolved, Drawable solveStatus, boolean isAccepted) {
		// 设置图标区域列表项
		if (isSolved || isAccepted) {
			// isSolved takes precedence: with both flags true, the given solveStatus drawable is
			// shown, not the accept icon. solveStatus is only read when isSolved is true, so
			// callers pass null otherwise.
			holder.statusIcon.setVisibility(View.VISIBLE);
			if (isSolved) {
				holder.statusIcon.setImageDrawable(solveStatus);
			} else {
				if (acceptIcon == null) {
					// The accept icon is loaded on first use and shared by every row.
					acceptIcon = context.getResources().getDrawable(R.drawable.acceptring_icon);
				}
				holder.statusIcon.setImageDrawable(acceptIcon);
			}

		} else {
			// With neither flag set, the icon is hidden rather than left showing a recycled row's
			// image.
			holder.statusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 用户头像图片点击事件
	 * 
	 */
	private final class UserImageListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public UserImageListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View view) {
			// The avatar click reports the row to the AskActionListener; nothing happens if none
			// was given.
			if (callback != null) {
				callback.onUserImageClick(positionValue);
			}

		}

	}

	/**
	 * 追加描述文字点击事件
	 * 
	 */
	private final class AddQuizDescListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public AddQuizDescListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View view) {
			// The add-description click passes the row index to the AskActionListener.
			if (callback != null) {
				callback.onAddQuizDesc(positionValue);
			}

		}
	}

	/**
	 * [查看回答]文字点击事件
	 * 
	 */
	private final class CheckAnswerListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public CheckAnswerListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View view) {
			// The check-answer link is visible for all three ask types, so this listener fires
			// from any row.
			if (callback != null) {
				callback.onCheckAnswer(positionValue);
			}

		}
	}

	/**
	 * 删除问铃文字点击事件
	 * 
	 */
	private final class DeleteQuizListener extends PositionClickListener {

		/**
		 * 构造函数
		 * 
		 * @param position
		 *            默认的position的下标
		 */
		public DeleteQuizListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View view) {
			// The delete link is visible only on unsolved questions, but the listener is attached
			// on every bind.
			if (callback != null) {
				callback.onDeleteQuiz(positionValue);
			}

		}
	}
}
