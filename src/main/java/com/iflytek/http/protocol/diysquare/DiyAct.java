/*
 * Describes one DIY activity, filled either field by field or from a server JSON object whose
 * short keys map onto the fields, and is serializable. isVideo reports whether the detail page
 * type is the video type and the detail video address is a valid URL.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.FileSuffixUtils;

import java.io.Serializable;

public class DiyAct implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7194428790984182055L;

	/** 活动ID */
	public String mId;
	
	/** 主题ID */
	public String mThemeId;
	
	/** 活动名称 */
	public String mName;
	
	/** 封面图标URL */
	public String mCoverImgUrl;
	
	/** 封面类型 */
	public String mCovType;

	/** 详情封面图片URL */
	public String mDetialImgUrl;
	
	/** 详情页标签 */
	public String mSlogan;
	
	/** 详情页描述 */
	public String mDesc;
	
	/** 详情页视频URL */
	public String mVideoUrl;
	
	/** 详情页页面类型， "2"=视频页面 */
	public String mDetType;
	
	/** 开始时间 */
	public String mStartTime;
	
	/** 结束时间 */
	public String mEndTime;
	
	/** 活动主页封面视频URL */
	public String mCovVideoUrl;
	
	public DiyAct(){
		
	}
	
	/**
	 * Each field is set only when its key is present, so absent keys leave it null. No key sets
	 * mCovVideoUrl, which stays null here, and object must be non-null.
	 */
	public DiyAct(JSONObject object){
		if(object.containsKey("no")){
			mId = object.getString("no");
		}
		if(object.containsKey("name")){
			mName = object.getString("name");
		}
		if(object.containsKey("covimg")){
			mCoverImgUrl = object.getString("covimg");
		}
		if(object.containsKey("detimg")){
			mDetialImgUrl = object.getString("detimg");
		}
		if(object.containsKey("slogan")){
			mSlogan = object.getString("slogan");
		}
		if(object.containsKey("desc")){
			mDesc = object.getString("desc");
		}
		if(object.containsKey("thmno")){
			mThemeId = object.getString("thmno");
		}
		if(object.containsKey("starttime")){
			mStartTime = object.getString("starttime");
		}
		if(object.containsKey("endtime")){
			mEndTime = object.getString("endtime");
		}
		if(object.containsKey("covtype")){
			mCovType = object.getString("covtype");
		}
		if(object.containsKey("detvideo")){
			mVideoUrl = object.getString("detvideo");
		}
		if(object.containsKey("dettype")){
			mDetType = object.getString("dettype");
		}
	}
	
	public boolean isVideo(){
		// The null check comes first so equals is never called on null. For example, dettype 2
		// with a detvideo that fails isValidUrl still returns false.
		return null != mDetType && mDetType.equals("2") && FileSuffixUtils.isValidUrl(mVideoUrl);
	}
}
