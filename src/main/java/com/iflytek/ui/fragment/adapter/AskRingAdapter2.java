/*
 * Binds one ask-ring question and its list of answers to a ListView: row 0 shows the question
 * header and every later row shows one answer, with its ring when it has one. Each row inflates
 * the same layout, and getView switches between the header half and the answer half by setting
 * visibility. A controller drives expansion through setExpandedPosition or setSelectedPosition,
 * then setDownloadState and updateDownloadProgress, and each of these rebinds or repaints rows.
 * Selection, download progress and playback markers are shared adapter fields that getView reads
 * on every bind. Clicks go to DetailActionListener with an index into the answer list, which is
 * the list position minus one.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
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
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * Answer indexes and list positions differ by one throughout: selectedPosition, previousPosition,
 * requestedPosition and every listener position count answers, while getView's position counts
 * rows including the header.
 */
public final class AskRingAdapter2 extends BaseAdapter {

    /**
     * Holds the views of both row kinds, because every row, header or answer, comes from the
     * answer_ring_item layout. A recycled view can therefore be rebound as either kind.
     */
    private static final class ViewHolder {

        public TextView answerContentText;
        public SimpleDraweeView answerUserImage;
        public TextView answerTimeText;
        public TextView answerNameText;
        public TextView answerFloorText;
        public ImageView acceptRingIcon;
        
        public TextView answerCountText;
        
        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;

        public TextView setColorRingText;
        public TextView downloadRingText;
        public TextView shareText;

        public View headerAskLayout;
        public View footAnswerLayout;
        public SimpleDraweeView userImage;
        public TextView quizUserNameText;
        public TextView quizContentText;
        public TextView quizAddOnText;
        public TextView rewardCountText;
        public View answerContentView;
        public MultiLineTextView ringTitle;
        public TextView ringDuration;
        public TextView ringSinger;
        public PlayButton ringPlayButton;
        public View ringTitleLayout;
        public View businessLayout;
        public View menuLayout;
        public View showMoreView;
        public View downloadLayout;
        public View downloadProgressLayout;

    }

    /**
     * Every method that takes a position receives the answer index (row position minus one).
     * onDetailClickAskerHead takes none because only row 0 has an asker.
     */
    public interface DetailActionListener {
        void onDetailClickDownloadCtrl(int position);
        void onDetailClickDownload(int position);
        void onDetailClickShare(int position);
        void onDetailClickSetColorRing(int position);
        void onDetailClickComment(int position);
        void onDetailClickUserHead(int position);
        void onDetailPlayRing(int position);
        void onDetailClickOpenRingMenu(int position);
        void onDetailClickAskerHead();
        void onDetailClickQustion(int position);
    }

    /**
     * Header data for row 0. It may be null, in which case the header row only has its visibility
     * set and shows whatever the recycled view last held.
     */
    private QueryAskRingListResult.AskRingItem askRingItem;
    /**
     * Held by reference as passed in, so the caller must call notifyDataSetChanged after changing
     * it. getCount calls size() on it, so it must be non-null.
     */
    private List<QueryAskRingListResult.AnswerInfo> answerList;
    /**
     * Used only by updateDownloadProgress to reach the on-screen child of the selected row without
     * a full rebind.
     */
    private ListView listView;
    private Context context;
    DetailActionListener detailListener;
    /**
     * Built from the application instance rather than the passed context, and used for every row
     * inflation.
     */
    private LayoutInflater inflater;
    /**
     * The context must be non-null because the two menu labels are resolved from its resources
     * during construction.
     */
    public AskRingAdapter2(Context context, QueryAskRingListResult.AskRingItem askRingItem, List<QueryAskRingListResult.AnswerInfo> buyers,
                                ListView listView, DetailActionListener listener) {

        this.askRingItem = askRingItem;
        this.context = context;
        answerList = buyers;
        this.listView = listView;
        detailListener = listener;
        inflater = LayoutInflater.from(MyApplication.getInstance());
        colorRingWithNumLabel = context.getResources().getString(
                R.string.work_menu_colorring_with_nub);
        colorRingLabel = context.getResources().getString(
                R.string.work_menu_colorring);
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * An empty answer list still yields a count of 1, so the header row is always shown.
     */
    @Override
    public final int getCount() {
        // 第一行是提问头部
        return answerList.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Returns two different types: the question item for row 0, which may be null, and an
        // AnswerInfo for every other row. Callers must check which one they got.
        return position == 0 ? askRingItem : answerList.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Binds a row in three stages: it reuses or creates the holder; it fills either the header or
     * the answer with its ring, play state and menu state; then, for answer rows, it wires click
     * listeners. Because views are recycled, each visibility that differs between rows is set
     * explicitly rather than assumed.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int mPosition = 0;
        String imgUrl = null;
        AnswerInfo buyerInfo;
        RingResItem ring;
        // On first creation every view is looked up once and the holder is stored as the plain
        // tag. updateDownloadProgress depends on that tag to find the holder again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.answer_ring_item, null);

            holder.headerAskLayout = convertView.findViewById(R.id.header_ask_layout);
            holder.footAnswerLayout = convertView.findViewById(R.id.foot_answer_layout);
            holder.userImage = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
            holder.quizUserNameText = (TextView) convertView.findViewById(R.id.quiz_user_name_tv);
            holder.quizContentText = (TextView) convertView.findViewById(R.id.quiz_content);
            holder.quizAddOnText = (TextView) convertView.findViewById(R.id.quiz_add_on);
            holder.rewardCountText = (TextView) convertView.findViewById(R.id.reward_count);
            holder.answerCountText = (TextView) convertView.findViewById(R.id.answer_count);
            holder.answerContentView = convertView.findViewById(R.id.answer_content1);
            holder.answerUserImage = (SimpleDraweeView) convertView.findViewById(R.id.answer_user_img1);
            holder.answerNameText = (TextView) convertView.findViewById(R.id.answer_name_tv1);
            holder.answerTimeText = (TextView) convertView.findViewById(R.id.answer_time);
            holder.answerFloorText = (TextView) convertView.findViewById(R.id.answer_floor);
            holder.answerContentText = (TextView) convertView.findViewById(R.id.answer_content_tv1);
            holder.acceptRingIcon = (ImageView) convertView.findViewById(R.id.accpetringicon);

            holder.businessLayout = convertView
                    .findViewById(R.id.work_business_layout);
            holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
            holder.setColorRingText = (TextView) convertView.
                    findViewById(R.id.work_set_colorring);


            holder.downloadRingText = (TextView) convertView
                    .findViewById(R.id.work_set_download_ring);
            holder.shareText = (TextView) convertView
                    .findViewById(R.id.work_set_share);
            holder.showMoreView = convertView
                    .findViewById(R.id.work_show_more);

            holder.ringTitleLayout = convertView.findViewById(R.id.ringitem_title_layout);
            holder.ringPlayButton = (PlayButton) convertView
                    .findViewById(R.id.ringitem_play_btn);
            holder.ringDuration = (TextView) convertView
                    .findViewById(R.id.ringitem_duration);
            holder.ringSinger = (TextView) convertView
                    .findViewById(R.id.ringitem_singer);
            holder.ringTitle = (MultiLineTextView) convertView
                    .findViewById(R.id.ringitem_title);

            holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
            holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
            holder.downloadControl = (ImageView) convertView
                    .findViewById(R.id.work_download_control);
            holder.downloadProgressText =  (TextView) convertView
                    .findViewById(R.id.work_download_progress_text);

            holder.downloadProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.work_download_progressdlg_pb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 0 is the question header, and every other position is an answer at index position -
        // 1.
        if (position == 0) {
            if (askRingItem != null) {
                ImageLoader.displayImage(holder.userImage, askRingItem.mUserPicUrl);
                {

                    // A null name is replaced with an empty string so that the span indices below
                    // stay valid.
                    String nickName = askRingItem.mUserName;
                    if (nickName == null) {
                        nickName = "";
                    }

                    String showText =nickName+" 求";
                    SpannableString spanStr = new SpannableString(showText);
                    int textColor = Color.parseColor("#9f9f9f");
                    ForegroundColorSpan span = new ForegroundColorSpan(textColor);
                    // Only the suffix after the name is greyed. For the name "Ann" (3 chars) the
                    // text "Ann 求" has length 5, so the span covers 3 to 5 and the name keeps the
                    // default colour.
                    spanStr.setSpan(span, nickName.length(), showText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.quizUserNameText.setText(spanStr);
                }
                holder.quizContentText.setText(askRingItem.mDesc);
                // The appended description is shown only when it is not blank, after a fixed label
                // and a newline.
                if (!StringUtils.isBlank(askRingItem.mAppendDesc)) {
                    String addon = String.format("追加说明：\n%s", askRingItem.mAppendDesc);
                    holder.quizAddOnText.setText(addon);
                } else {
                    holder.quizAddOnText.setVisibility(View.GONE);
                }

                holder.rewardCountText.setText(askRingItem.mRewards);

                // The answer count is a string in the model. It is parsed with 0 as the fallback
                // argument before the unit suffix is added.
                int ans = NumberParser.parseInt(askRingItem.mAnswerCount, 0);
                holder.answerCountText.setText(ans + "条");

                // A new listener is attached on each bind of the header. It takes no position
                // because there is only one asker.
                holder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailListener.onDetailClickAskerHead();
                    }
                });
            }

            // Both halves are set on every bind, because this view may last have been used for an
            // answer row.
            holder.headerAskLayout.setVisibility(View.VISIBLE);
            holder.footAnswerLayout.setVisibility(View.GONE);
        } else {
            // mPosition is the answer index that the selection and playback fields are compared
            // against.
            mPosition = position - 1;
            buyerInfo = answerList
                    .get(mPosition);

            if (buyerInfo != null) {
                // imgUrl starts as null, so an answer without a picture URL passes null to the
                // image loader.
                if (buyerInfo.mUserPicUrl != null) {
                    imgUrl = buyerInfo.mUserPicUrl;
                }
                ImageLoader.displayImage(holder.answerUserImage, imgUrl);
                holder.answerNameText.setText(buyerInfo.mUserName);
                holder.answerTimeText.setText(StringUtils.formatRelativeTime(buyerInfo.mAnswerTime));
                // Uses the row position itself, so the first answer (row 1) shows floor 1.
                holder.answerFloorText.setText((position) + "楼");
                holder.answerContentText.setText(buyerInfo.mContent);
                // The accepted-answer icon is set both ways so that a recycled view does not keep
                // the mark of an earlier answer.
                if (buyerInfo.mIsTaked) {
                    holder.acceptRingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.acceptRingIcon.setVisibility(View.GONE);
                }
                // The ring section appears only when the answer carries a ring that has a play
                // URL. Otherwise the title and the business menu are hidden together.
                if ((ring = buyerInfo.mRingItem) != null && ring.hasPlayUrl()) {
                    holder.ringTitleLayout.setVisibility(View.VISIBLE);
                    holder.ringTitle.setRingTitle(ring.getTitle()
                            ,RecommendRingHelper.getInstance().getResIconFlags(ring)
                            ,ring.isSmsRing()
                            ,OptAndRingStatusManager.getInstance().isDiyOpen());
                    String tem = ring.mSinger;
                    String duration = ring.mRingResDesc;
                    // A blank singer becomes an empty string, and the description is appended
                    // after a separator only when it is present. For example, a null singer with
                    // the description "Rock" gives " · Rock".
                    tem = StringUtils.isBlank(tem) ? "" : tem;
                    if (StringUtils.isBlank(duration)) {
                        holder.ringSinger.setText(tem);
                    } else {

                        // 歌手 · 铃声描述
                        holder.ringSinger
                                .setText(String.format("%1$s · %2$s", tem,
                                        duration));
                    }

                    boolean playing = false;
                    boolean buffering = false;
                    // Playback state is worked out only for the row whose index equals
                    // requestedPosition, and only while playingItem is set. The row counts as
                    // playing or buffering only when playingItem is the same object as the
                    // service's current item.
                    if (playingItem != null && requestedPosition == mPosition) {
                        PlayerService imService = MyApplication.getInstance().getPlayerService();
                        if (imService != null) {
                            PlayableItem item1 = imService.currentItem;
                            PlayState state = imService.player.getPlayState();
                            playing = (playingItem == item1 && state == PlayState.PLAYING);
                            buffering = (playingItem == item1 && (state == PlayState.PREPARE || state == PlayState.OPENING));
                            // Local music items never show the loading state, even while preparing
                            // or opening.
                            if (item1 instanceof LocalMusicItem) {
                                buffering = false;
                            }
                        }
                    }
                    // Picks one of three looks: a progress ring while playing, a spinner while
                    // buffering, and otherwise the start icon.
                    if (playing) {
                        int playProgress = MyApplication.getInstance().getPlayerService().getPlayProgress();
                        holder.ringPlayButton.setPlayProgress(playProgress);
                    } else if (buffering) {
                        holder.ringPlayButton.showLoading();
                    } else {
                        holder.ringPlayButton
                                .setPlayStatusIcon(R.drawable.kuring_ring_play_start);
                    }
                    holder.ringPlayButton
                            .setPauseBgImg(R.drawable.kuring_ring_play_pause);
                    holder.ringDuration.setText(ring.mDuration);


                    // The selected answer shows the business layout in the form chosen by
                    // downloadState. Any other value of downloadState leaves the layouts as the
                    // recycled view last had them.
                    if (isSelectedPosition(mPosition)) {
                        switch (downloadState) {
                            case STATE_SHOW_MENU:
                                // When the reported SDK version is 14 or higher the menu expands
                                // with an animation. Otherwise the bottom margin is reset to 0 so
                                // the layout is fully visible without one.
                                if (RingResAdapter.getSdkVersion() >= 14) {

                                    ExpandAnimation ea = new ExpandAnimation(
                                            holder.businessLayout);
                                    holder.businessLayout
                                            .startAnimation(ea);
                                } else {
                                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder
                                            .businessLayout
                                            .getLayoutParams();
                                    layoutParam.bottomMargin = 0;
                                }
                                holder.businessLayout
                                        .setVisibility(View.VISIBLE);
                                holder.menuLayout
                                        .setVisibility(View.VISIBLE);
                                holder.downloadLayout.setVisibility(View.GONE);
                                holder.downloadProgressLayout
                                        .setVisibility(View.GONE);

                                // For cool-ring resources the colour-ring button is refreshed
                                // through the helper, with the same text view passed for both of
                                // its view arguments.
                                if (isSelectedPosition(mPosition)
                                        && ring != null
                                        && ring.isCoolRingRes()) {
                                    ColorRingButtonHelper.updateColorRingButton(context,
                                            holder.setColorRingText,
                                            holder.setColorRingText, false);

                                }

                                break;
                            // While downloading, the menu is swapped for the progress layout,
                            // which is filled from the stored progress and max. The control shows
                            // the pause image.
                            case STATE_DOWNLOAD_PROGRESS:
                                holder.businessLayout
                                        .setVisibility(View.VISIBLE);
                                holder.menuLayout
                                        .setVisibility(View.GONE);
                                holder.downloadLayout.setVisibility(View.VISIBLE);
                                holder.downloadProgressLayout
                                        .setVisibility(View.VISIBLE);
                                holder.downloadProgressText
                                        .setText(ProgressFormatter
                                                .percentText(
                                                        downloadProgress,
                                                        downloadMax));

                                holder.downloadProgressBar
                                        .setMax(downloadMax);
                                holder.downloadProgressBar
                                        .setProgress(downloadProgress);

                                holder.downloadControl
                                        .setImageResource(R.drawable.btn_download_control_pause);
                                break;

                            // Paused keeps the progress layout but does not refresh the text or
                            // the bar, so they keep the values last drawn. The control switches to
                            // the start image.
                            case STATE_PAUSE:
                                holder.businessLayout
                                        .setVisibility(View.VISIBLE);
                                holder.menuLayout
                                        .setVisibility(View.GONE);
                                holder.downloadLayout.setVisibility(View.VISIBLE);
                                holder.downloadProgressLayout
                                        .setVisibility(View.VISIBLE);

                                holder.downloadControl
                                        .setImageResource(R.drawable.btn_download_control_start);
                                break;
                        }
                    } else {
                        // 上一个展开项在这里收起，其余项直接隐藏菜单
                        if (RingResAdapter.getSdkVersion() >= 14) {
                            // Collapse animation for the row that was expanded before. With
                            // animationPending true the row animates once and previousPosition is
                            // cleared, so later rebinds do not replay it. With it false the row is
                            // simply hidden and animationPending is set to true again. For
                            // example, moving selection from 2 to 5 leaves previousPosition at 2,
                            // and the next bind of answer 2 animates it closed.
                            if (mPosition == previousPosition) {
                                if (animationPending) {
                                    CollapseAnimation ca = new CollapseAnimation(
                                            holder.businessLayout);
                                    holder.businessLayout
                                            .startAnimation(ca);
                                    previousPosition = -1;
                                } else {
                                    holder.businessLayout
                                            .setVisibility(View.GONE);
                                    animationPending = true;
                                }
                            } else {
                                holder.businessLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.businessLayout.setVisibility(View.GONE);
                        }
                    }

                    // The colour-ring menu title is recomputed for every ring row, whether
                    // selected or not.
                    holder.setColorRingText
                            .setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(context, ring));
                } else {
                    holder.ringTitleLayout.setVisibility(View.GONE);
                    holder.businessLayout.setVisibility(View.GONE);
                }
            }

            // pos is the answer index that every listener below reports. Each listener object is
            // cached in a keyed view tag and retargeted with setPosition, so a recycled view
            // reuses one instance instead of creating a new one on each bind.
            final int pos = position-1;
            QuestionClickListener tagObj = (QuestionClickListener) holder.answerContentView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (tagObj == null) {
                tagObj = new QuestionClickListener(pos);
                holder.answerContentView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, tagObj);
            }else {
                tagObj.setPosition(pos);
            }
            holder.answerContentView.setOnClickListener(tagObj);

            UserHeadClickListener userhead = (UserHeadClickListener) holder.answerUserImage.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if(userhead == null){
                userhead = new UserHeadClickListener(pos);
                holder.answerUserImage.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, userhead);
            }else {
                userhead.setPosition(pos);
            }
            holder.answerUserImage.setOnClickListener(userhead);



            // Rows without an answer or without a ring return here with the answer half shown. For
            // these rows the ring-menu, play and action listeners are not rebound.
            AnswerInfo answer = answerList.get(pos);
            if (answer == null) {
                holder.headerAskLayout.setVisibility(View.GONE);
                holder.footAnswerLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            RingResItem ringItem = answer.mRingItem;
            if (ringItem == null) {
                holder.headerAskLayout.setVisibility(View.GONE);
                holder.footAnswerLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            // The ring menu listener is forwarded to onDetailClickOpenRingMenu with the answer
            // index when the title layout is tapped.
            OpenRingMenuClickListener openRingMenu = (OpenRingMenuClickListener) holder.ringTitleLayout.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if(openRingMenu == null){
                openRingMenu = new OpenRingMenuClickListener(pos);
                holder.ringTitle.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, openRingMenu);
            }else {
                openRingMenu.setPosition(pos);
            }
            holder.ringTitleLayout.setOnClickListener(openRingMenu);


            // This listener is kept in the play button's plain tag. The same instance serves both
            // the play button and the duration text, so tapping either one starts playback for
            // this answer.
            PlayRingClickListener playingClickListener = (PlayRingClickListener) holder.ringPlayButton.getTag();
            if (playingClickListener == null) {
                playingClickListener = new PlayRingClickListener(pos);
                holder.ringPlayButton.setTag(playingClickListener);
            }else {
                playingClickListener.setPosition(pos);
            }
            holder.ringPlayButton.setOnClickListener(playingClickListener);
            holder.ringDuration.setOnClickListener(playingClickListener);

            // Rows that are not selected have every menu and download listener cleared. This stops
            // a hidden menu on a recycled view from firing for the answer it showed before.
            if (selectedPosition != pos) {
                if (holder == null) return convertView;

                // 清除铃声操作菜单的点击监听
                holder.menuLayout.setOnClickListener(null);
                holder.setColorRingText.setOnClickListener(null);
                holder.downloadRingText.setOnClickListener(null);
                holder.shareText.setOnClickListener(null);
                holder.showMoreView.setOnClickListener(null);
                // 清除下载进度视图的点击监听
                holder.downloadProgressLayout.setOnClickListener(null);

                holder.downloadControl.setOnClickListener(null);
                if (holder.downloadProgressText != null) {
                    holder.downloadProgressText.setOnClickListener(null);
                }
            } else {
                // 按钮处理
                if (RecommendRingHelper.getInstance().canSetAsColorRing(ringItem)) {


                    SetColorRingClickListener setColorClickListener = (SetColorRingClickListener) holder.setColorRingText
                            .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                    if (setColorClickListener == null) {
                        setColorClickListener = new SetColorRingClickListener(pos);
                        holder.setColorRingText.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                                setColorClickListener);
                    } else {
                        setColorClickListener.setPosition(pos);
                    }
                    holder.setColorRingText.setOnClickListener(setColorClickListener);
                    holder.setColorRingText.setVisibility(View.VISIBLE);

                } else {
                    holder.setColorRingText.setVisibility(View.GONE);
                }

                // 下载铃音
                if (ringItem.isCanSetLocal()) {

                    // The download and share listeners are anonymous and capture the final pos, so
                    // they are recreated on each bind of the selected row.
                    holder.downloadRingText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            detailListener.onDetailClickDownload(pos);
                        }
                    });

                    holder.downloadRingText.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadRingText.setVisibility(View.GONE);
                }

                // 处理分享
                if (ringItem.isCanShare()) {
                    holder.shareText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            detailListener.onDetailClickShare(pos);
                        }
                    });

                    holder.shareText.setVisibility(View.VISIBLE);
                } else {
                    holder.shareText.setVisibility(View.GONE);
                }

                // This listener is cached in the plain tag of the show-more view and forwards to
                // onDetailClickComment.
                CommentClickListener commentClickListener = (CommentClickListener) holder.showMoreView.getTag();
                if (commentClickListener == null) {
                    commentClickListener = new CommentClickListener(pos);
                    holder.showMoreView.setTag(commentClickListener);
                } else {
                    commentClickListener.setPosition(pos);
                }

                holder.showMoreView.setOnClickListener(commentClickListener);

                // 处理下载控制
                holder.downloadControl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        detailListener.onDetailClickDownloadCtrl(pos);
                    }
                });

            }

            // Reached only for answers that have a ring: the answer half is shown and the header
            // half is hidden.
            holder.headerAskLayout.setVisibility(View.GONE);
            holder.footAnswerLayout.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

    private String       colorRingWithNumLabel;
    private String       colorRingLabel;
    /**
     * Gates the collapse animation for previousPosition. It starts as true so the first collapse
     * animates.
     */
    private boolean      animationPending = true;
    /**
     * Answer index of the row that was selected before the last change, or -1 when there is
     * nothing left to collapse.
     */
    private int          previousPosition = -1;
    /**
     * Answer index of the expanded row, or -1 when none is expanded. It is public and can be
     * written directly, but only the setters below trigger a rebind.
     */
    public int          selectedPosition = -1;

    // 正在播放的铃声
    public PlayableItem             playingItem;
    /**
     * Set by setExpandedPosition. It limits playback state display to that answer index.
     */
    private int          requestedPosition = -1;

    // 展开菜单
    public static final int STATE_SHOW_MENU = 0;

    // 下载进行中
    public static final int STATE_DOWNLOAD_PROGRESS = 1;

    // 下载暂停了
    public static final int STATE_PAUSE = 2;

    // 当前下载状态
    public int          downloadState;


    /**
     * Takes an answer index, not a list position.
     */
    private boolean isSelectedPosition(int position) {
        return position == selectedPosition;
    }

    /**
     * Kept so that a full rebind in the download-progress state redraws the same numbers that
     * updateDownloadProgress last applied.
     */
    private int downloadProgress; // 当前下载进度
    private int downloadMax; // 下载的最大的进度

    /**
     * Stores the values, then repaints only the selected row's visible child without calling
     * notifyDataSetChanged. This avoids restarting the expand animation that a rebind in the menu
     * state would run.
     */
    public final void updateDownloadProgress(int progress, int max) {
        downloadProgress = progress;
        downloadMax = max;

        if (selectedPosition >= 0) {
            // 换算为列表中可见子视图的下标，加 1 跳过提问头部
            final int adjustedPosition = selectedPosition
                    - (listView.getFirstVisiblePosition() - listView
                    .getHeaderViewsCount()) + 1;
            View view = listView.getChildAt(adjustedPosition);

            // When the selected row is scrolled off screen, getChildAt returns null and only the
            // stored values change. The next bind of that row draws them.
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    holder.downloadProgressText.setText(ProgressFormatter.percentText(
                            downloadProgress, downloadMax));
                    holder.downloadProgressBar.setMax(max);

                    holder.downloadProgressBar
                            .setProgress(progress);
                }
            }
        }
    }

    /**
     * Records the old selection for the collapse animation and always rebinds, even when the
     * position is unchanged. Unlike setExpandedPosition it leaves downloadState and
     * requestedPosition as they are.
     */
    public final void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;

        notifyDataSetChanged();
    }

    /**
     * Always marks the position for playback display. On an actual change it also moves the
     * selection, remembers the old one for collapsing and resets the state to the plain menu. For
     * example, selected 4 with a call for 1 gives previous 4, selected 1 and STATE_SHOW_MENU.
     */
    public final void setExpandedPosition(int position) {
        requestedPosition = position;

        // 选中项变化时记录上一个位置，并恢复为菜单状态
        if (selectedPosition != position) {
            previousPosition = selectedPosition;
            selectedPosition = position;
            downloadState = STATE_SHOW_MENU;
        }

        notifyDataSetChanged();
    }

    /**
     * Rebinds only when the state actually changes, so repeated calls with the same state cost
     * nothing.
     */
    public final void setDownloadState(int state) {
        if (downloadState != state) {
            downloadState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Base for the cached row listeners. The position is mutable so getView can retarget an
     * existing instance to whichever answer the recycled view now shows.
     */
    private abstract class ItemClickListener implements View.OnClickListener{

        protected int position;

        public ItemClickListener(int position){
            this.position = position;
        }

        public final void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Each concrete listener forwards its stored answer index to one DetailActionListener method,
     * and does nothing when no listener was supplied.
     */
    private final class QuestionClickListener extends ItemClickListener{

        public QuestionClickListener(int position){
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(detailListener!=null){
                detailListener.onDetailClickQustion(position);
            }

        }
    }

    private final class UserHeadClickListener extends ItemClickListener{
        public UserHeadClickListener(int position){
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(detailListener!=null){
                detailListener.onDetailClickUserHead(position);
            }

        }
    }

    private final class OpenRingMenuClickListener extends ItemClickListener{
        public OpenRingMenuClickListener(int position){
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(detailListener!=null){
                detailListener.onDetailClickOpenRingMenu(position);
            }

        }
    }

    /**
     * Shared by the play button and the duration text of an answer row.
     */
    private final class PlayRingClickListener extends ItemClickListener{
        public PlayRingClickListener(int position){
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(detailListener!=null){
                detailListener.onDetailPlayRing(position);
            }

        }
    }

    private final class CommentClickListener extends ItemClickListener{
        public CommentClickListener(int position){
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(detailListener!=null){
                detailListener.onDetailClickComment(position);
            }

        }
    }

    /**
     * Attached only while its row is selected and the ring can be set as a colour ring. Otherwise
     * getView clears it.
     */
    private final class SetColorRingClickListener extends ItemClickListener{
        public SetColorRingClickListener(int position){
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(detailListener!=null){
                detailListener.onDetailClickSetColorRing(position);
            }

        }
    }
}
