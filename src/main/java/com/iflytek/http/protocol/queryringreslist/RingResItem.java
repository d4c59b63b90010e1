/*
 * Holds one ring resource and fills it either from a fastjson JSONObject in the constructor or
 * from an XML pull parser in parse, keeping most values as the raw strings the server sent. The
 * three fields mOperator, mFeeInfo and mDeadLine are pipe-separated, and the index returned by
 * getSimType picks one of their three sections, so isCanSetColorRing, getFee and getDeadLine all
 * go through the same split. Several display getters work out text once and cache it in fields for
 * later calls. The item is also its own download and playback source: getDownloadItemList wraps it
 * in one download item, while createPlayableItem and getCacheFilePath choose between a local file,
 * the AAC URL and the plain audio URL.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.downloaditem.RingresDownloadItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.autonextcompat.RingFileNameHelper;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RingResItem implements DownloadItemProvider, PlayItemInfo, Serializable {

	private static final long serialVersionUID = -7104349759808563758L;

	/**
	 * At least one colon must appear, so "0:57" or "1：02:03" match but a bare "57" does not, and
	 * getRingItemDuration then reports 0.
	 */
	private static final String DURATION_REGEXP = "([0-9]+([\\u003a]|[\\uff1a]))+[0-9]+"; // 支持全角和半角的“:”

	// 资源ID
	private String mId;
	// recommendname
	public String mRecommendName;
	// icon 1(新) 2(热) 3(新+热) 其他
	private String mIcon;
	private String mType;
	private String mDymId;

	public boolean mIsPraised;

	/**
	 * 是否可送人
	 */
	public String mCanSend;
	/**
	 * 是否可分享
	 */
	public String mCanShare;
	/**
	 * 标签
	 */
	public List<String> mLabels;
	/**
	 * mobile music id
	 */
	public String mMobileMusicID;

	/**
	 * Keeps the cached display text out of fastjson output, so only the raw mPlayCount is
	 * serialized.
	 */
	@JSONField(serialize = false)
	private String showPlayCount;

	/**
	 * Formats mPlayCount on the first call and reuses the result afterwards, so a later change to
	 * mPlayCount is not reflected here.
	 */
	public String getShowPlayCount() {
		if (showPlayCount == null) {
			showPlayCount = NumberFormatter.formatCountText(mPlayCount);
		}
		return showPlayCount;
	}

	/**
	 * Cache for formatSinger; null means not yet computed.
	 */
	private String formatedSinger;

	/**
	 * Computed once and cached, so later edits to mSinger or mRingResDesc do not change the
	 * result. Singer "A" with desc "B" gives "A · B"; a blank singer with desc "B" gives " · B"; a
	 * blank desc leaves the singer alone, or "" when it is also blank.
	 */
	public String formatSinger() {
		if (null != formatedSinger) {
			return formatedSinger;
		}

		String formatedSinger = mSinger;
		if (StringUtils.isBlank(formatedSinger)) {
			formatedSinger = "";
		}

		// The description is appended only when it is not blank, so an item with no description
		// shows the singer without a separator.
		String ringDesc = mRingResDesc;
		if (!StringUtils.isBlank(ringDesc)) {
			formatedSinger = String.format("%1$s · %2$s", formatedSinger, ringDesc);

		}
		this.formatedSinger = formatedSinger;
		return formatedSinger;
	}

	/**
	 * True only when mVisible is "1", ignoring case; a null or blank value counts as visible to
	 * everyone.
	 */
	public boolean isOnlyMeSee() {
		boolean isOnlyMeSee = false;
		if (!StringUtils.isBlank(mVisible) && mVisible.equalsIgnoreCase("1")) {
			isOnlyMeSee = true;
		}
		return isOnlyMeSee;
	}

	public String mVisible;

	/**
	 * 标示是否可设置本地和贝壳，为空，或者值为“1”，则可以设置，其他值都不可以设置
	 */
	public String mSetLocal;

	/**
	 * @return 是否可设置本地
	 */
	public boolean isCanSetLocal() {
		// A missing or blank flag allows the action, and a present flag allows it only when it
		// equals "1" ignoring case; isCanShare and isCanSend follow the same rule.
		return StringUtils.isBlank(mSetLocal) ? true : ((mSetLocal.equalsIgnoreCase("1")) ? true : false);
	}

	/**
	 * @return 是否可分享
	 */
	public boolean isCanShare() {
		return StringUtils.isBlank(mCanShare) ? true : ((mCanShare.equalsIgnoreCase("1")) ? true : false);
	}

	/**
	 * @return 是否可送人
	 */
	public boolean isCanSend() {
		return StringUtils.isBlank(mCanSend) ? true : ((mCanSend.equalsIgnoreCase("1")) ? true : false);
	}

	/**
	 * 标示是否短信铃音，值为“1”则短信铃音，其他值或空则非短信铃音
	 */
	public String mIsSmsRing;

	/**
	 * 判断是否短信铃音
	 */
	public boolean isSmsRing() {
		return StringUtils.isNotBlank(mIsSmsRing) && "1".equalsIgnoreCase(mIsSmsRing);
	}

	/**
	 * Defaults to "1", so an item whose source never sends a ring type is treated as an ordinary
	 * ring by isCoolRingRes and isCanSetColorRing.
	 */
	public String mRingType = "1";

	public RingResItem() {

	}

	/**
	 * Copies only id, icon, type, picture, title, size, the two URLs and the download count; every
	 * other field keeps its default, including mRingType "1".
	 */
	public RingResItem(RingResItem other) {
		this.mId = other.mId;
		this.mIcon = other.mIcon;
		this.mType = other.mType;
		this.mPicUrl = other.mPicUrl;
		this.mTitle = other.mTitle;
		this.mSize = other.mSize;
		this.mAudioUrl = other.mAudioUrl;
		this.mAACUrl = other.mAACUrl;
		this.mDownloadCount = other.mDownloadCount;
	}

	/**
	 * Only keys present in the object are applied, so absent keys leave the field defaults in
	 * place.
	 */
	public RingResItem(JSONObject obj) {
		if (obj.containsKey("id")) {
			this.setId(obj.getString("id"));
		}
		if (obj.containsKey("icon")) {
			this.setIcon(obj.getString("icon"));
		}
		if (obj.containsKey("dymid")) {
			this.setDymId(obj.getString("dymid"));
		}
		if (obj.containsKey("title")) {
			this.setTitle(obj.getString("title"));
		}
		if (obj.containsKey("size")) {
			this.setSize(obj.getString("size"));
		}
		if (obj.containsKey("audiourl")) {
			this.setAudioUrl(obj.getString("audiourl"));
		}
		if (obj.containsKey("aacurl")) {
			this.setAACUrl(obj.getString("aacurl"));
		}
		if (obj.containsKey("downloadcount")) {
			this.setDownloadCount(obj.getString("downloadcount"));
		}
		// When both keys are present, "type" wins over "worktype".
		if (obj.containsKey("type") || obj.containsKey("worktype")) {
			this.setType(obj.containsKey("type") ? obj.getString("type") : obj.getString("worktype"));
		}
		if (obj.containsKey("likecount")) {
			this.setLikeCount(obj.getString("likecount"));
		}
		if (obj.containsKey("picurl")) {
			this.setPicUrl(obj.getString("picurl"));
		}
		if (obj.containsKey("singer")) {
			this.mSinger = (obj.getString("singer"));
		}
		if (obj.containsKey("duration")) {
			this.mDuration = (obj.getString("duration"));
		}
		if (obj.containsKey("fee")) {
			this.mFeeInfo = (obj.getString("fee"));
		}
		if (obj.containsKey("deadline")) {
			this.mDeadLine = (obj.getString("deadline"));
		}
		if (obj.containsKey("ringtype")) {
			this.mRingType = (obj.getString("ringtype"));
		}
		if (obj.containsKey("operator")) {
			this.mOperator = (obj.getString("operator"));
		}
		if (obj.containsKey("recommendname")) {
			this.mRecommendName = (obj.getString("recommendname"));
		}
		if (obj.containsKey("recommendid")) {
			this.mRecommendId = (obj.getString("recommendid"));
		}
		if (obj.containsKey("addtime")) {
			this.mAddToThemeTime = (obj.getString("addtime"));
		}
		// Only the parsed integer is stored on this path, with 0 for unparsable text;
		// mDiyRingCount stays null, unlike in parse.
		if (obj.containsKey("diyringcount")) {
			mDiyRingCountInt = NumberParser.parseInt(obj.getString("diyringcount"), 0);
		}
		if (obj.containsKey("imgurl")) {
			this.mCoverImgUrl = (obj.getString("imgurl"));
		}
		if (obj.containsKey("sourcetype")) {
			this.mSourceType = (obj.getString("sourcetype"));
		}
		if (obj.containsKey("createdtime")) {
			this.mCreatedTime = (obj.getString("createdtime"));
		}
		if (obj.containsKey("worktext")) {
			this.mWorkText = (obj.getString("worktext"));
		}
		if (obj.containsKey("introduction")) {
			this.mIntroduction = (obj.getString("introduction"));
		}
		if (obj.containsKey("isuncheck")) {
			this.mIsUnCheck = (obj.getString("isuncheck"));
		}
		if (obj.containsKey("commentcount")) {
			this.mCommentCount = (obj.getString("commentcount"));
		}
		if (obj.containsKey("listencount")) {
			this.mPlayCount = (obj.getString("listencount"));
		}
		if (obj.containsKey("aword")) {
			this.mRingResDesc = (obj.getString("aword"));
		}
		if (obj.containsKey("imagedesc")) {
			this.mImgDesc = (obj.getString("imagedesc"));
		}
		if (obj.containsKey("praisedtimes")) {
			this.mPraiseTimes = NumberParser.parseInt(obj.getString("praisedtimes"), 0);
		}
		if (obj.containsKey("sharetimes")) {
			this.mShareTimes = NumberParser.parseInt(obj.getString("sharetimes"), 0);
		}
		// The author is nested as an object; a key whose value is not an object yields null from
		// getJSONObject and is skipped.
		if (obj.containsKey("author")) {
			com.alibaba.fastjson.JSONObject authorObj = obj.getJSONObject("author");
			if (null != authorObj) {
				this.mAuthor = new AuthorItem(authorObj);
			}
		}

		if (obj.containsKey("visible")) {
			mVisible = obj.getString("visible");
		}
		if (obj.containsKey("smsring")) {
			this.mIsSmsRing = obj.getString("smsring");
		}
		// Only sets the flag to true; any other value leaves the default false.
		if (obj.containsKey("isuserlike")) {
			String isLikeStr = obj.getString("isuserlike");
			if (StringUtils.isNotBlank(isLikeStr) && isLikeStr.equalsIgnoreCase("1")) {
				mIsLike = true;
			}
		}
		if (obj.containsKey("setlocal")) {
			this.mSetLocal = obj.getString("setlocal");
		}
		if (obj.containsKey("canshare")) {
			this.mCanShare = obj.getString("canshare");
		}
		if (obj.containsKey("cansend")) {
			this.mCanSend = obj.getString("cansend");
		}
		if (obj.containsKey("mobileMusicID")) {
			this.mMobileMusicID = obj.getString("mobileMusicID");
		}
		if (obj.containsKey("rt")) {
			this.rt = obj.getString("rt");
		}
		// Each entry is cast to String and blank entries are dropped, so ["a", "", "b"] becomes a
		// two-element list.
		if (obj.containsKey("labels")) {
			JSONArray labels = obj.getJSONArray("labels");
			if (null != labels) {
				mLabels = new ArrayList<>();
				for (Object labelObj : labels) {
					String label = (String) labelObj;
					if (StringUtils.isNotBlank(label)) {
						mLabels.add(label);
					}
				}
			}
		}
	}

	/**
	 * @return 是否是用户赞过的铃声，true是，false否
	 */
	public boolean isLike() {
		return mIsLike;
	}

	/**
	 * 设置是否是用户赞过的铃声
	 * 
	 * @param isLike
	 *            true是，false否
	 */
	public void setLike(boolean isLike) {
		this.mIsLike = isLike;
	}

	public boolean mIsLike = false;

	/**
	 * @return 资源ID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 设置资源ID
	 * 
	 * @param id
	 *            资源ID
	 */
	public void setId(String id) {
		this.mId = id;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public String getIcon() {
		return mIcon;
	}

	/**
	 * @return 是否是新资源
	 */
	public boolean isNewIcon() {
		return ("1".equals(mIcon) || "3".equals(mIcon)) ? true : false;
	}

	/**
	 * @return 是否是热门资源
	 */
	public boolean isHotIcon() {
		return ("2".equals(mIcon) || "3".equals(mIcon)) ? true : false;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setDymId(String dymId) {
		mDymId = dymId;
	}

	public String getDymId() {
		return mDymId;
	}

	public String getType() {
		return mType;
	}

	private String mPicUrl;

	public void setPicUrl(String picUrl) {
		mPicUrl = picUrl;
	}

	/**
	 * Picks the first non-blank of mImgDesc, mCoverImgUrl and mPicUrl in that order, and returns
	 * null when all three are blank.
	 */
	public String getPicUrl() {
		if (!StringUtils.isBlank(mImgDesc))
			return mImgDesc;

		if (!StringUtils.isBlank(mCoverImgUrl))
			return mCoverImgUrl;

		if (!StringUtils.isBlank(mPicUrl))
			return mPicUrl;
		return null;

	}

	private String mTitle;

	public String getTitle() {
		return mTitle;
	}

	private String formatedTitle = null;

	/**
	 * Cuts the title at the first occurrence of the marker string and caches the result, so "abc"
	 * followed by the marker and anything after it gives "abc". A null title returns "" without
	 * caching.
	 */
	public String getFormatedTitle() {
		String formatedTitle;
		if (mTitle == null) {
			formatedTitle = "";
		} else if (this.formatedTitle != null) {
			formatedTitle = this.formatedTitle;
		} else {
			formatedTitle = mTitle;
			int indexOf = formatedTitle.indexOf("_酷音铃声");
			if (indexOf >= 0) {
				formatedTitle = formatedTitle.substring(0, indexOf);
			}
			this.formatedTitle = formatedTitle;
		}
		return formatedTitle;
	}

	public void setTitle(String mtitle) {
		this.mTitle = mtitle;
		// Clears the cache so the next getFormatedTitle call works the title out again.
		formatedTitle = null;
	}

	private String mSize;

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		this.mSize = size;
	}

	private String mAudioUrl;

	public String getAudioUrl() {
		return mAudioUrl;
	}

	/**
	 * Either URL is enough, which matches createPlayableItem returning null only when both are
	 * blank.
	 */
	public boolean hasPlayUrl() {
		return StringUtils.isNotBlank(mAudioUrl) || StringUtils.isNotBlank(mAACUrl);
	}

	public void setAudioUrl(String url) {
		mAudioUrl = url;
	}

	private String mAACUrl;

	public String getAACUrl() {
		return mAACUrl;
	}

	public void setAACUrl(String aacUrl) {
		mAACUrl = aacUrl;
	}

	private String mDownloadCount;

	public String getDownloadCount() {
		return mDownloadCount;
	}

	public void setDownloadCount(String count) {
		this.mDownloadCount = count;
	}

	/**
	 * A null or unparsable count is treated as 0, so it becomes "1"; "41" becomes "42".
	 */
	public void increaseDownloadCount() {
		int downloadCount = 0;

		try {
			downloadCount = Integer.parseInt(mDownloadCount);
		} catch (Exception err) {
		}

		downloadCount++;

		mDownloadCount = String.valueOf(downloadCount);
	}

	public int mLikeCount;

	/**
	 * Unparsable or null text sets the count to 0 instead of throwing.
	 */
	public void setLikeCount(String count) {
		try {
			mLikeCount = Integer.parseInt(count);
		} catch (Exception err) {
			mLikeCount = 0;
		}
	}

	public int getLikeCount() {
		return mLikeCount;
	}

	/**
	 * Clamps at zero, so a count of 3 with addCount -5 becomes 0.
	 */
	public void addLikeCount(int addCount) {
		mLikeCount += addCount;
		if (mLikeCount < 0)
			mLikeCount = 0;
	}

	public String mDuration;

	private List<DownloadItem> mDownloadList;

	/**
	 * singer
	 */
	public String mSinger;
	/**
	 * fee
	 */
	public String mFeeInfo;
	/**
	 * deadline
	 */
	public String mDeadLine;
	/**
	 * 定制关系
	 */
	public String mOperator;
	/**
	 * 推荐资源Id
	 */
	public String mRecommendId;

	/**
	 * 添加到视图的时间
	 */
	public String mAddToThemeTime;

	/**
	 * 主题，名集篮子，名集列表中的定制铃声数
	 * 
	 */
	public String mDiyRingCount;

	/**
	 * 封面图片地址
	 */
	public String mCoverImgUrl;

	/**
	 * 来源类型
	 */
	public String mSourceType;
	/**
	 * 资源创建时间
	 */
	public String mCreatedTime;

	/**
	 * 作词
	 */
	public String mWorkText;
	/**
	 * introduction
	 */
	public String mIntroduction;

	public String mIsUnCheck;
	/**
	 * 评论数
	 */
	public String mCommentCount;
	/**
	 * 分享次数
	 */
	public int mShareTimes;
	/**
	 * 赞次数
	 */
	public int mPraiseTimes;
	/**
	 * 播放次数
	 */
	public String mPlayCount;

	/**
	 * 名集铃声描述
	 */
	public String mRingResDesc;

	public int mDiyRingCountInt = 0;

	/**
	 * 带图片名集铃声封面描述
	 */
	public String mImgDesc;

	public AuthorItem mAuthor;

	/**
	 * Same rule as the first check in isCanSetColorRing: blank or "1" means an ordinary ring.
	 */
	public boolean isCoolRingRes() {
		return StringUtils.isBlank(mRingType) || "1".equals(mRingType);
	}

	/**
	 * 按 IMSI 前缀区分运营商，1、2、3 对应 mOperator 中的三段，0 为未知
	 */
	public static int getSimType(String imsi) {
		if (StringUtils.isNotBlank(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				return 1;
			}
			if (imsi.startsWith("46001")) {
				return 2;
			}
			if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * Ordinary rings always pass. For type "2", mOperator must split on "|" into exactly three
	 * flags. With "1|0|1", simType 2 reads "0" and returns false, simType 3 returns true, and an
	 * unknown simType such as 0 falls back to the first flag.
	 */
	public boolean isCanSetColorRing(int simType) {
		if (StringUtils.isBlank(mRingType) || "1".equals(mRingType)) {
			return true;
		}
		// Any ring type other than blank, "1" or "2" is refused here, as is a type "2" item with
		// no operator data.
		if ("3".equalsIgnoreCase(mRingType) || !"2".equals(mRingType) || mOperator == null) {
			return false;
		}
		String[] operators = mOperator.split("\\|");
		if (operators.length != 3) {
			return false;
		}
		if (simType > 0 && simType <= 3) {
			return "1".equals(operators[simType - 1]);
		}
		return "1".equals(operators[0]);
	}

	/**
	 * Unlike isCanSetColorRing, an unknown simType returns true whenever the operator data has
	 * three sections, without checking any flag.
	 */
	public boolean hasCRInfoAtOperator(int simType) {
		if (mOperator == null) {
			return false;
		}
		String[] operators = mOperator.split("\\|");
		if (operators.length != 3) {
			return false;
		}
		if (simType > 0 && simType <= 3) {
			return "1".equals(operators[simType - 1]);
		}
		return true;
	}

	/**
	 * Needs mDeadLine to split into exactly three sections. A known simType returns its own
	 * section only when hasCRInfoAtOperator allows it, otherwise null; an unknown simType gets the
	 * first section. With mDeadLine "x|y|z" and mOperator "1|0|1", simType 2 returns null and
	 * simType 3 returns "z".
	 */
	public String getDeadLine(int simType) {
		String deadLine = null;
		if (mDeadLine != null) {
			String[] sections = StringUtils.split(mDeadLine, "|");
			if (sections != null && sections.length == 3) {
				if (simType > 0 && simType <= 3) {
					if (hasCRInfoAtOperator(simType)) {
						deadLine = sections[simType - 1];
					}
				} else {
					deadLine = sections[0];
				}
			}
		}
		return deadLine;
	}

	/**
	 * Same selection as getDeadLine but over mFeeInfo, so the fee also depends on mOperator. With
	 * fee "2|3|5" and operator "1|1|0", simType 2 gives "3" and simType 3 gives null.
	 */
	public String getFee(int simType) {
		String fee = null;
		if (mFeeInfo != null) {
			String[] sections = StringUtils.split(mFeeInfo, "|");
			if (sections != null && sections.length == 3) {
				if (simType > 0 && simType <= 3) {
					if (hasCRInfoAtOperator(simType)) {
						fee = sections[simType - 1];
					}
				} else {
					fee = sections[0];
				}
			}
		}
		return fee;
	}

	/**
	 * 是否是彩铃
	 */
	public boolean isNormalCR() {
		return "2".equals(mRingType);
	}

	/**
	 * 是否是度加资源
	 */
	public boolean isDuJiaResource() {
		return "1".equals(mSourceType);
	}

	/**
	 * 标签优先级 
	 * 同时有新和热，展示热 
	 * 有新 展示新 
	 * 有热 展示热 
	 *
	 */
	public int isNewOrHotRing() {
		// Hot is checked first, so icon "3" (new and hot) returns 8, "1" returns 4 and any other
		// value returns 0.
		if (isHotIcon()) {
			return 8;
		} else if (isNewIcon()) {
			return 4;
		} else {
			return 0;
		}
	}

	public int labelSize() {
		return mLabels != null ? mLabels.size() : 0;
	}

	/**
	 * The caller must leave the parser at the start of this item; endName must not be null because
	 * it is compared on every end tag. Unknown tags are passed over, and later tags with the same
	 * name overwrite earlier values.
	 */
	public static RingResItem parse(XmlPullParser xmlPullParser, String endName) throws XmlPullParserException, IOException {
		RingResItem pResItem = new RingResItem();

		int eventId = xmlPullParser.getEventType();
		// Stops at the end tag named endName, ignoring case, or at the end of the document,
		// whichever comes first; the parser is left on that end tag.
		while (eventId != XmlPullParser.END_DOCUMENT) {
			String eventName = xmlPullParser.getName();
			if (eventName == null) {
				// do nothing
			} else if (eventId == XmlPullParser.START_TAG) {
				if ("id".equalsIgnoreCase(eventName)) {
					pResItem.setId(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("icon".equalsIgnoreCase(eventName)) {
					pResItem.setIcon(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("dymid".equalsIgnoreCase(eventName)) {
					pResItem.setDymId(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("title".equalsIgnoreCase(eventName)) {
					pResItem.setTitle(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("size".equalsIgnoreCase(eventName)) {
					pResItem.setSize(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("audiourl".equalsIgnoreCase(eventName)) {
					pResItem.setAudioUrl(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("aacurl".equalsIgnoreCase(eventName)) {
					pResItem.setAACUrl(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("downloadcount".equalsIgnoreCase(eventName)) {
					pResItem.setDownloadCount(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("type".equalsIgnoreCase(eventName) || "worktype".equalsIgnoreCase(eventName)) {
					pResItem.setType(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("likecount".equalsIgnoreCase(eventName)) {
					pResItem.setLikeCount(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("picurl".equalsIgnoreCase(eventName)) {// 图片地址
					pResItem.setPicUrl(XmlTextReader.readText(xmlPullParser, eventName, null));
				} else if ("singer".equalsIgnoreCase(eventName)) {// 歌手
					pResItem.mSinger = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("duration".equalsIgnoreCase(eventName)) {
					pResItem.mDuration = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("fee".equalsIgnoreCase(eventName)) {// 资费
					pResItem.mFeeInfo = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("deadline".equalsIgnoreCase(eventName)) {// 资费信息
					pResItem.mDeadLine = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("ringtype".equalsIgnoreCase(eventName)) {// 铃声类型1：普通铃声
																	// 2:彩铃
					pResItem.mRingType = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("operator".equalsIgnoreCase(eventName)) {// 定制关系：移动，联通，电信
					pResItem.mOperator = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("recommendname".equalsIgnoreCase(eventName)) {
					pResItem.mRecommendName = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("recommendid".equalsIgnoreCase(eventName)) {
					pResItem.mRecommendId = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("addtime".equalsIgnoreCase(eventName)) {
					pResItem.mAddToThemeTime = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("diyringcount".equalsIgnoreCase(eventName)) {
					pResItem.mDiyRingCount = XmlTextReader.readText(xmlPullParser, eventName, null);
					// 计算mDiyRingCountInt;
					pResItem.mDiyRingCountInt = NumberParser.parseInt(pResItem.mDiyRingCount, 0);
				} else if ("imgurl".equalsIgnoreCase(eventName)) {
					pResItem.mCoverImgUrl = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("sourcetype".equalsIgnoreCase(eventName)) {
					pResItem.mSourceType = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("createdtime".equalsIgnoreCase(eventName)) {
					pResItem.mCreatedTime = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("worktext".equalsIgnoreCase(eventName)) {
					pResItem.mWorkText = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("introduction".equalsIgnoreCase(eventName)) {
					pResItem.mIntroduction = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("isuncheck".equalsIgnoreCase(eventName)) {
					pResItem.mIsUnCheck = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("commentcount".equalsIgnoreCase(eventName)) {
					pResItem.mCommentCount = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("listencount".equalsIgnoreCase(eventName)) {
					pResItem.mPlayCount = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("aword".equalsIgnoreCase(eventName)) {
					pResItem.mRingResDesc = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("imagedesc".equalsIgnoreCase(eventName)) {
					pResItem.mImgDesc = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("visible".equalsIgnoreCase(eventName)) {
					pResItem.mVisible = XmlTextReader.readText(xmlPullParser, eventName, null);
				} else if ("isuserlike".equalsIgnoreCase(eventName)) {
					// The text is dereferenced directly here, unlike the null checks used for this
					// flag in the JSON constructor.
					pResItem.mIsLike = XmlTextReader.readText(xmlPullParser, eventName, null).equalsIgnoreCase("1");
				}
			} else if (eventId == XmlPullParser.END_TAG) {
				if (endName.equalsIgnoreCase(eventName)) {
					break;
				}
			}
			eventId = xmlPullParser.next();
		}
		return pResItem;
	}

	/**
	 * 获取铃声的时长毫秒数
	 * 
	 * @return 0 表示不知道时长，其他数字表示毫秒
	 */
	public long getRingItemDuration() {
		// Strips ASCII spaces and writes the stripped text back into mDuration, then checks it
		// against DURATION_REGEXP and returns 0 for blank or non-matching text.
		if (StringUtils.isBlank(mDuration)) {
			return 0;
		}

		/*
		 * 支持半角和全角冒号分隔，如: 0:57 0：57 0:0:5:57
		 */
		// 去空格
		mDuration = mDuration.replaceAll("[\\u0020]+", "");
		// 是否符合格式
		Pattern pattern = Pattern.compile(DURATION_REGEXP);
		Matcher matcher = pattern.matcher(mDuration);
		if (!matcher.matches()) {
			return 0;
		}

		// A run of colons of one width counts as a single separator, and half- and full-width
		// colons can be mixed in one value.
		String[] sections = mDuration.split("[\\u003a]+|[\\uff1a]+");

		int sec = 0;
		// Walks the sections from the right, multiplying each by 60 raised to its position:
		// "1:0:5" gives 5 + 0*60 + 1*3600 = 3605 seconds.
		for (int index = sections.length - 1, exp = 0; index >= 0; --index, ++exp) {
			int time = Integer.valueOf(sections[index]);
			sec += time * Math.pow(60, exp);
		}

		// Converts to milliseconds, so "0:57" returns 57000.
		return sec * 1000;
	}

	@Override
	public List<DownloadItem> getDownloadItemList() {
		// The list is built once and the same instance is returned afterwards, so callers share
		// and can change it.
		if (mDownloadList != null && !mDownloadList.isEmpty())
			return mDownloadList;

		if (mDownloadList != null)
			mDownloadList.clear();
		else
			mDownloadList = new ArrayList<DownloadItem>();

		// The single entry wraps this item itself.
		RingresDownloadItem item = new RingresDownloadItem(this);

		mDownloadList.add(item);

		return mDownloadList;
	}

	@Override
	public PlayableItem createPlayableItem() {
		AbstractPlayableItem item = null;
		// The temporary path is based on whichever cache path getCacheFilePath selects.
		String cachePath = getCacheFilePath();
		String tempCachePath = StoragePaths.getInstance().getTempFileName(cachePath);

		String url = getAudioUrl();
		String aacUrl = getAACUrl();

		// With no AAC URL the plain audio URL is the only source, and if it is blank too there is
		// nothing to play, so null is returned.
		if (StringUtils.isBlank(aacUrl)) {
			if (StringUtils.isBlank(url)) {
				return null;
			}
			// check file exist.
			String ringName = RingFileNameHelper.buildRingFileName(this, url);
			// A local file named from this item and the URL is preferred over the network.
			if (null != ringName && new File(ringName).exists()) {
				item = new LocalMusicItem(ringName);
			} else {
				// Streams from the URL after FreeFlowHelper rewrites its host, and passes the
				// temporary cache path through setUrl.
				String replacedUrl = FreeFlowHelper.replaceHost(MyApplication.getInstance().getApplicationContext(), url);
				NetUrlItem netItem = new NetUrlItem(replacedUrl);
				item = netItem;
				netItem.setUrl(tempCachePath);
			}
		} else {
			// Even when an AAC URL exists, a local file built from the plain audio URL wins and is
			// returned at once.
			if (StringUtils.isNotBlank(url)) {
				// check file exist.
				String ringM4aName = RingFileNameHelper.buildRingFileName(this, url);
				if (null != ringM4aName && new File(ringM4aName).exists()) {
					item = new LocalMusicItem(ringM4aName);
					return item;
				}
			}

			// 使用 aac
			// check file exist.
			String ringAacName = RingFileNameHelper.buildRingFileName(this, aacUrl);
			// Next comes a local file for the AAC URL, and only then an AAC network stream, which
			// also gets a codec value.
			if (null != ringAacName && new File(ringAacName).exists()) {
				item = new LocalMusicItem(ringAacName);
			} else {
				String replacedUrl = FreeFlowHelper.replaceHost(MyApplication.getInstance().getApplicationContext(), aacUrl);
				NetUrlItem netItem = new NetUrlItem(replacedUrl);
				item = netItem;
				netItem.setUrl(tempCachePath);
				netItem.codec = 4;
			}
		}

		return item;
	}

	@Override
	public String getCacheFilePath() {
		// With no AAC URL the cache path comes from the audio URL. Otherwise the AAC cache file is
		// used if it exists, then the audio URL's cache file if that exists, and failing both the
		// AAC path is returned.
		String aacUrl = getAACUrl();
		String aacCacheFileName = null;
		String for3GresCacheFileName = null;
		String url = getAudioUrl();
		if (StringUtils.isBlank(aacUrl)) {
			aacCacheFileName = StoragePaths.getInstance().getAudioCachePath(url, "");
		} else {
			aacCacheFileName = StoragePaths.getInstance().getAudioCachePath(aacUrl, "");
			for3GresCacheFileName = StoragePaths.getInstance().getAudioCachePath(url, "");
			if (!new File(aacCacheFileName).exists()) {
				if (new File(for3GresCacheFileName).exists()) {
					aacCacheFileName = for3GresCacheFileName;
				} else {
					aacCacheFileName = StoragePaths.getInstance().getAudioCachePath(aacUrl, "");
				}
			}
		}
		return aacCacheFileName;
	}

	@Override
	public int getResType() {
		// Always 1 for this item.
		return 1;
	}

	/**
	 * check whether this RingResItem has a copyright risk
	 */
	public boolean riskCopyRight() {
		return "1".equals(rt);
	}

	/**
	 * this RingItem need to filter by copyright
	 */
	public boolean needFilted() {
		// Filters only when rt is "1" and the loaded config has risk tips whose tp is 0; a missing
		// config or tips never filters.
		QueryConfigsResult result = MyApplication.getInstance().getQueryConfigsResult();
		if (riskCopyRight() && result != null && result.mRiskRingTips != null && result.mRiskRingTips.tp == 0) {
			return true;
		}
		return false;
	}

	/**
	 * rt: 0:无版权风险 1：有版权风险
	 */
	public String rt;
}
