/*
 * Fills the author and count parts of a friends-activity row through BaseWorkInfoAdapter's two
 * hooks, initAuthorInfo and initAdditionalInfo. Taps on the author name and on the system note are
 * passed to the listener given to the constructor, along with the row position, so the caller can
 * find the entry. A null entry leaves the row untouched in both hooks.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ChangeTextColorTouchListener;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.UrlHelper;

import java.util.List;

public class FriendsDymInfoAdapter extends BaseWorkInfoAdapter {

	public FriendsDymInfoAdapter(Context c, List<FriendsDymInfo> dymList, ImageFetcher iconFetcher,
			OnRingItemClickListener listener) {
		super(c, dymList, iconFetcher, listener);
	}

	@Override
	protected void initAuthorInfo(ViewHolder viewHolder, FriendsDymInfo dym,
			final int position) {
		if (dym != null) {
			AccountInfo author = dym.mAuthor;
			
			
			if(author != null){
				// 更新作者头像
				if (!UrlHelper.isUrlValid(author.mHeadPicUrl)) {
					// 如果头像的URL不合法，则设置默认头像
					viewHolder.mAuthorIconIv.setImageResource(R.drawable.auther_img);
				} else {
					if (mIconFetcher != null) {
						mIconFetcher.loadImage(author.mHeadPicUrl,
								viewHolder.mAuthorIconIv);
					}
				}
			} else {
				// 否则设置本地的默认头像
				viewHolder.mAuthorIconIv.setImageResource(R.drawable.auther_img);
			}
			
			
			// 更新作者名字
			String authorName = getFormatNickName(dym);			
			viewHolder.mAuthorNameTv.setText(authorName);
			viewHolder.mAuthorNameTv.setOnTouchListener(new ChangeTextColorTouchListener(mContext,
					viewHolder.mAuthorNameTv, R.color.dym_nickname_normal, R.color.dym_nickname_select));
			// The listener captures this bind's position; when a recycled row is bound again, a
			// new listener replaces it.
			viewHolder.mAuthorNameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onClickAuthor(position);
				}
			});

			// 更新作品创建时间
			String strTime = BaseViewEntity.getFormatTime(dym);
			viewHolder.mCreateTimeTv.setText(strTime);

			// 更新作者类型
			String type = dym.getFriendsType();
			// The type appears in square brackets, so a type X shows as [X]; the label is hidden
			// when there is no type.
			if (type == null) {
				viewHolder.mAuthorTypeTv.setVisibility(View.GONE);
			} else {
				viewHolder.mAuthorTypeTv.setVisibility(View.VISIBLE);
				type = "[" + type + "]";
				viewHolder.mAuthorTypeTv.setText(type);
			}

			CharSequence sysNote = formatSysNote(dym, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickSysNick(position);
					}
				}
			}, viewHolder.mAuthorCommentTv);

			viewHolder.mAuthorCommentTv.setClickable(true);
			// LinkMovementMethod lets clickable spans in the returned note respond to taps.
			viewHolder.mAuthorCommentTv.setMovementMethod(LinkMovementMethod
					.getInstance());

			if (sysNote == null) {
				viewHolder.mAuthorCommentTv.setVisibility(View.GONE);
			} else {
				viewHolder.mAuthorCommentTv.setVisibility(View.VISIBLE);
				viewHolder.mAuthorCommentTv.setText(sysNote);
			}

		}
	}
	
	/**
	 * Falls back to the guest string when the author or the formatted name is null; names over 11
	 * characters become their first 11 plus "...", the same rule CommentViewEntity uses for its
	 * hint.
	 */
	private String getFormatNickName(FriendsDymInfo dym){
		String str = null;
		
		AccountInfo author = dym.mAuthor;
		if(author == null){
			str = mContext.getString(R.string.guest);
		} else {
			str = dym.mAuthor.formatNickName();
			if(str == null){
				str = mContext.getString(R.string.guest);
			}else if (str.length() > 11) {
				str = str.substring(0, 11) + "...";
			}
		}
		
		
		return str;
	}

	@Override
	protected void initAdditionalInfo(ViewHolder viewHolder, FriendsDymInfo dym,
			int position) {
		if (dym != null) {
			// Counts that cannot be parsed fall back to 0; each count is shown as
			// getDisPlayCount's text wrapped in parentheses.
			int likeCount = NumberParser.parseInt(dym.mStoreCount, 0);
			String strLikeCount = FriendsDymInfo.getDisPlayCount(likeCount);
			strLikeCount = "(" + strLikeCount + ")";
			viewHolder.mLikeCountTv.setText(strLikeCount);

			int commentCount = NumberParser.parseInt(dym.mCommentCount, 0);
			String strCommentCount = FriendsDymInfo
					.getDisPlayCount(commentCount);
			strCommentCount = "(" + strCommentCount + ")";
			viewHolder.mCommentCountTv.setText(strCommentCount);
		}
	}

}
