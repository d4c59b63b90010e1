/*
 * Holds one ring audio resource. The object is either filled from a RingSimple protobuf or created
 * empty, and the same fields serve the player, recommendation, favourite-store and download
 * interfaces. Download state lives in mDownloadProgressHolder: the download getters and updaters
 * pass through to it, and hasDownloaded falls back to checking the disk. Play state and progress
 * are plain fields written through updatePlayState and updatePlayProgress. The download URL and
 * the saved file name both prefer dlUrl over url, so they stay in step. The liked flag is read
 * from RedPointManager during construction and again on every isLiked() call.
 */
package com.iflytek.corebusiness.model.ring;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.PriceUtil;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.recommend.IRecommendData;
import com.iflytek.corebusiness.store.IStoreItem;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.service.entity.CopyrightInfoProtobuf;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf;
import com.iflytek.kuyin.service.entity.RingToneInfoProtobuf;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.http.fileload.Model.DownloadProgressHolder;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.TimeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RingResItem implements Serializable,
		IPlayResItem, IRecommendData, IStoreItem,
		IDownloadItem {

	public static final long serialVersionUID = -5510631680228503358L;
	
	@JSONField(serialize = false)
	public User author;
	
	public String id;
	public String title;
	public String singer;
	public int duration;
	public String usid;
	@JSONField(serialize = false)
	public String durationstr;
	/**
	 * Defaults to "1", the same value as RING_TYPE_DIY, so an item whose type is never set counts
	 * as DIY in getEvtRingType.
	 */
	public String ringtype = "1";
	public String fee;
	/**
	 * Read and written under the JSON name "rt". Its default "0" equals RISK_TYPE_SAFE.
	 */
	@JSONField(name="rt")
	public String riskType = "0";
	public String url;
	public List<Word> hlws;
	public String tfns;
	public String lrc;
	@JSONField(serialize = false)
	public String audioPath;
	public String lrcPath;
	@JSONField(serialize = false)
	public boolean canShow = true;
	@JSONField(serialize = false)
	public boolean canCut = true;
	@JSONField(serialize = false)
	public boolean canCmt = true;
	@JSONField(serialize = false)
	public boolean canShare = true;
	@JSONField(serialize = false)
	public boolean canMV;
	@JSONField(serialize = false)
	public boolean canCollect = true;
	@JSONField(serialize = false)
	public boolean isGray = false;
	@JSONField(serialize = false)
	public boolean canDownloadOrSetLocal;
	@JSONField(serialize = false)
	public int visible;
	public long odrtime;
	public String charge;
	@JSONField(name = "hasmv")
	public boolean hasRelatedMV;
	public long fireCount;
	public long cmtct;
	public boolean isLiked;
	public List<RingToneInfo> rts;

	public static final String RING_TYPE_DIY = "1";
	public static final String RING_TYPE_COPY_RIGHT = "2";
	public static final String RING_TYPE_CR_UNSETABLE = "3";

	public static final String RISK_TYPE_SAFE = "0";
	public static final String RISK_TYPE_UNSAFE = "1";

	public static final String NO_NEED_CHARGE = "0";
	public static final String NEED_CHARGE = "1";

	public static final int VISIBLE_NO_ONE = 0;
	public static final int VISIBLE_ONLY_SELF = 1;
	public static final int VISIBLE_ANY_ONE = 2;

	public static final String USER_TYPE_UGC = "0";

	public String ut;
	public String tc;
	@JSONField(serialize = false)
	public boolean mExpandStatus;
	@JSONField(serialize = false)
	public boolean showSetCrBtn;
	@JSONField(serialize = false)
	public boolean showVipTag;
	@JSONField(serialize = false)
	public boolean showCrTag;
	@JSONField(serialize = false)
	public boolean showFreeTag;
	@JSONField(serialize = false)
	public boolean mBought;
	@JSONField(serialize = false)
	public String dlUrl;
	@JSONField(serialize = false)
	public int mPlayProgress;
	@JSONField(serialize = false)
	public int pageNo;
	@JSONField(serialize = false)
	public List<String> urls;
	@JSONField(name = "crs")
	public List<RingCopyRightInfo> crs;
	@JSONField(serialize = false)
	public boolean copy2SysDir;
	@JSONField(serialize = false)
	public PlayState mPlayState;
	/**
	 * Each instance gets its own holder. Every download getter and updater below reads or writes
	 * this object, so replacing it drops the item's download state and progress.
	 */
	@JSONField(serialize = false)
	public DownloadProgressHolder mDownloadProgressHolder = new DownloadProgressHolder();
	@JSONField(serialize = false)
	public List<TagIcon> ringIcons;
	@JSONField(name = "aword")
	public String aWordDesc;

	public RingResItem(){

	}

	/**
	 * Each repeated protobuf field becomes a list only when it has entries, so an empty input
	 * leaves crs, ringIcons, hlws or rts null. Callers must handle null, as getEvtRingType does
	 * with ListUtils.isNotEmpty. pageNo and token are stored as given.
	 */
	public RingResItem(RingSimpleProtobuf.RingSimple ringSimple, int pageNo, String token) {
		id = ringSimple.getId();
		usid = ringSimple.getUsid();
		title = ringSimple.getTitle();
		singer = ringSimple.getSinger();
		// A duration string that fails to parse becomes 0, and durationstr is then formatted from
		// that 0.
		duration = NumberUtil.parseInt(ringSimple.getDuration(), 0);
		durationstr = TimeUtil.formatDuration(duration);
		ringtype = ringSimple.getRingtype();
		List<CopyrightInfoProtobuf.CopyrightInfo> crsList = ringSimple.getCrsList();
		if(crsList!=null&&!crsList.isEmpty()){
			crs = new ArrayList<>();
			for(CopyrightInfoProtobuf.CopyrightInfo copyrightInfoPb:crsList){
				RingCopyRightInfo ringCopyRightInfo = new RingCopyRightInfo(copyrightInfoPb);
				crs.add(ringCopyRightInfo);
			}
		}

		List<IconProtobuf.Icon> icsList = ringSimple.getIcsList();
		if(icsList!=null&&!icsList.isEmpty()){
			ringIcons = new ArrayList<>();
			for(IconProtobuf.Icon iconPb:icsList){
				TagIcon tagIcon = new TagIcon(iconPb);
				ringIcons.add(tagIcon);
			}
		}
		aWordDesc = ringSimple.getAword();
		riskType = ringSimple.getRt();
		url = ringSimple.getUrl();
		hasRelatedMV = ringSimple.getHasmv() == 1;
		fireCount = ringSimple.getFire();
		cmtct = ringSimple.getCmtct();
		// Reflects the liked set at the moment of construction. isLiked() refreshes it later.
		isLiked = RedPointManager.getInstance().isUserEnjoyRing(id);
		lrc = ringSimple.getLrc();
		List<RecommendWordProtobuf.RecommendWord> hlwsList = ringSimple.getHlwsList();
		if(ListUtils.isNotEmpty(hlwsList)){
			hlws = new ArrayList<>();
			for(RecommendWordProtobuf.RecommendWord recommendWord:hlwsList){
				Word recommendWord1 = new Word(recommendWord);
				hlws.add(recommendWord1);
			}
		}

		visible = ringSimple.getVisible();
		tfns = ringSimple.getTfns();
		ut = ringSimple.getUt();

		this.pageNo = pageNo;
		this.tc = token;
		charge = ringSimple.getCharge();
		fee = ringSimple.getFee();
		List<RingToneInfoProtobuf.RingToneInfo> rtsList = ringSimple.getRtsList();
		if(ListUtils.isNotEmpty(rtsList)){
			rts = new ArrayList<>();
			for(RingToneInfoProtobuf.RingToneInfo ringToneInfo:rtsList){
				rts.add(new RingToneInfo(ringToneInfo));
			}
		}

	}

	/**
	 * Checks the disk only while the state is -1. A missing file writes -1 back, so the check
	 * repeats on every call until the file appears. Once any other state is set, for example by
	 * updateFileLoadState during a download, the file is not checked again. The file checked is
	 * getDestFileSavePath() plus getDestFileSaveName().
	 */
	@JSONField(serialize = false)
	public boolean hasDownloaded() {
		// -1: load state unknown, 1: file downloaded
		if (mDownloadProgressHolder.getFileLoadState() == -1) {
			File file = new File(getDestFileSavePath(), getDestFileSaveName());
			mDownloadProgressHolder.updateFileLoadState(file.exists() ? 1 :
					-1);
		}
		return mDownloadProgressHolder.getFileLoadState() == 1;
	}
	@JSONField(serialize = false)
	public String getDecimalPrice() {
		return PriceUtil.getDecimalPrice(fee);
	}

	@JSONField(serialize = false)
	public String getIntPrice() {
		return PriceUtil.getIntPrice(fee);
	}

	/**
	 * Falls back to "40\"" when durationstr is empty or exactly "0\"". For example, an item with
	 * durationstr "0\"" displays "40\"".
	 */
	@JSONField(serialize = false)
	public String getDurationStr() {
		if (TextUtils.isEmpty(durationstr) || "0\"".equals(durationstr)) {
			return "40\"";
		} else {
			return durationstr;
		}
	}

	/**
	 * Always false while AppConfig.RING_NEED_CHARGE is off. Otherwise true only when charge is
	 * exactly "1".
	 */
	@JSONField(serialize = false)
	public boolean needCharge() {
		if (AppConfig.RING_NEED_CHARGE) {
			return StringUtil.isSameText(NEED_CHARGE, charge);
		}
		return false;
	}

	/**
	 * 不是置灰或有风险的资源（RingItemHelper 把这些标题显示为灰色）
	 */
	@JSONField(serialize = false)
	public boolean isSafeRes() {
		// Any riskType other than "1" passes, including null.
		return !isGray && !RISK_TYPE_UNSAFE.equals(riskType);
	}

	@JSONField(serialize = false)
	public boolean isUgcSource() {
		return TextUtils.equals(USER_TYPE_UGC, ut);
	}

	@JSONField(serialize = false)
	public boolean canLinkMV() {
		return canMV || hasRelatedMV;
	}

	@JSONField(serialize = false)
	public boolean canMVAndDownload() {
		return canMV && canDownloadOrSetLocal;
	}

	/**
	 * Returns false for a null or blank path, a missing file, or a file of 1024 bytes or less. A
	 * file of exactly 1024 bytes fails; one of 1025 bytes passes.
	 */
	@JSONField(serialize = false)
	public static boolean RingFileValid(String path) {
		if (StringUtil.isEmptyOrWhiteBlack(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.length() > 1024;
	}

	/** Ring type used for event statistics; copyright types joined with "|". **/
	@JSONField(serialize = false)
	public String getEvtRingType() {
		if(TextUtils.equals(ringtype, RING_TYPE_DIY)){
			return RING_TYPE_DIY;
		}else if(TextUtils.equals(ringtype, RING_TYPE_COPY_RIGHT)&&ListUtils.isNotEmpty(crs)){
			String evtCopyType = "";
			for(RingCopyRightInfo ringCopyRightInfo:crs){
				int type = ringCopyRightInfo.type;
				if(type==1){
					evtCopyType += "2|";
				}else if(type==2){
					evtCopyType += "3|";
				}else if(type==3){
					evtCopyType += "4|";
				}
			}
			if(!TextUtils.isEmpty(evtCopyType)){
				return evtCopyType.substring(0,evtCopyType.length()-1);
			}
			return evtCopyType;
		}
		return "5";
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * The name is built from the same link that getDownloadUrl returns. Because hasDownloaded
	 * looks for this name, changing title, singer or dlUrl changes which file counts as
	 * downloaded.
	 */
	@Override
	@JSONField(serialize = false)
	public String getDestFileSaveName() {
		String link = StringUtil.isNotEmpty(dlUrl) ? dlUrl : url;
		return FolderMgr.getRingTitle(title, singer, AppConfig.APP_NAME, link);
	}

	@Override
	@JSONField(serialize = false)
	public String getDestFileSavePath() {
		return FolderMgr.getInstance().getRingringBaseDir();
	}

	@Override
	@JSONField(serialize = false)
	public String getDownloadUrl() {
		return StringUtil.isNotEmpty(dlUrl) ? dlUrl : url;
	}

	@Override
	public View getAdView() {
		return null;
	}

	@Override
	@JSONField(serialize = false)
	public int getFileLoadState() {
		return mDownloadProgressHolder.getFileLoadState();
	}

	@Override
	@JSONField(serialize = false)
	public long getTotalSize() {
		return mDownloadProgressHolder.getTotalSize();
	}

	@Override
	@JSONField(serialize = false)
	public long getCurrentSize() {
		return mDownloadProgressHolder.getCurrentSize();
	}

	@Override
	@JSONField(serialize = false)
	public long getDownloadSpeed() {
		return mDownloadProgressHolder.getDownloadSpeed();
	}

	@Override
	@JSONField(serialize = false)
	public void updateFileLoadState(int fileLoadState) {
		mDownloadProgressHolder.updateFileLoadState(fileLoadState);
	}

	@Override
	@JSONField(serialize = false)
	public void updateProgress(long currentSize, long totalSize, long downloadSpeed) {
		mDownloadProgressHolder.updateProgress(currentSize, totalSize, downloadSpeed);
	}

	/**
	 * Returns null when url is empty. Otherwise it returns a File for the audio cache path of url,
	 * which need not exist yet.
	 */
	@Override
	@JSONField(serialize = false)
	public File getCacheFile() {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return new File(getCacheFilePath());
	}

	@JSONField(serialize = false)
	public String getCacheFilePath() {
		return FolderMgr.getInstance().getAudioCacheFilePath(url);
	}

	@Override
	@JSONField(serialize = false)
	public String getResId() {
		return id;
	}

	@Override
	@JSONField(serialize = false)
	public int getType() {
		return 1;
	}

	@Override
	@JSONField(serialize = false)
	public int getResType(){
		return 1;
	}

	@Override
	@JSONField(serialize = false)
	public String getResPlayPath() {
		return url;
	}

	@Override
	@JSONField(serialize = false)
	public int getPlayProgress() {
		return mPlayProgress;
	}

	@Override
	@JSONField(serialize = false)
	public PlayState getPlayState() {
		return mPlayState;
	}

	/**
	 * Multiplies the stored duration by 1000, so 30 becomes 30000.
	 */
	@Override
	public long getDuration() {
		return duration*1000;
	}

	@Override
	@JSONField(serialize = false)
	public void updatePlayState(PlayState playState) {
		mPlayState = playState;
	}

	@Override
	@JSONField(serialize = false)
	public void updatePlayProgress(int progress) {
		mPlayProgress = progress;
	}

	/**
	 * Returns the field as last set, with no lookup. setStoreStatus writes the same field, and
	 * isLiked() overwrites it from RedPointManager.
	 */
	@Override
	@JSONField(serialize = false)
	public boolean getStoreStaust() {
		return isLiked;
	}

	@Override
	@JSONField(serialize = false)
	public void setStoreStatus(boolean changeStoreStatus) {
		isLiked = changeStoreStatus;
	}

	@Override
	public INativeAd getNativeAd() {
		return null;
	}

	/**
	 * Unlike getStoreStaust, this method re-reads the liked state for id and stores the result.
	 * Any value set through setStoreStatus is lost if RedPointManager disagrees.
	 */
	@JSONField(serialize = false)
	public boolean isLiked(){
		isLiked = RedPointManager.getInstance().isUserEnjoyRing(id);
		return isLiked;
	}
}
