/*
 * Extends the script metadata with an id, audio URL, description, text content and author, and
 * parses a whole script element from XML. parseScriptInfo handles the same tags as
 * ScriptAdditionalInfo.parse plus id, textcontent, audiourl, scriptdesc and commit. It hands
 * author or baseuserinfo elements to BaseUserInfo.parse and stops at the closing script tag. The
 * copy constructor and replaceInfo both copy another ScriptInfo, but only the constructor
 * duplicates the author object.
 */
package com.iflytek.http.protocol.scriptlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptInfo extends ScriptAdditionalInfo implements Serializable {

	private BaseUserInfo mAuthorInfo;
	private String mId;
	private String mAudioUrl;
	private String mScriptDesc;
	private String mTextContent;
	
	/**
	 * These constants match the commit status values 0, 1 and 2 documented on the inherited
	 * setCommitStatus.
	 */
	public static final int CMT_STATUS_NOTCOMMIT = 0;
	public static final int CMT_STATUS_COMMITING = 1;
	public static final int CMT_STATUS_COMMITED = 2;

	public ScriptInfo(){
		
	}
	
	/**
	 * Overwrites this object in place. The author reference is shared rather than duplicated, so a
	 * change through either object shows in both. mCheckStatusDesc and mCommitStatus are left
	 * unchanged.
	 */
	public void replaceInfo(ScriptInfo o){
		this.mReleaseTime = o.mReleaseTime;
		this.mRelease = o.mRelease;
		this.mUpCount = o.mUpCount;
		this.mDownCount = o.mDownCount;
		this.mStoreCount = o.mStoreCount;
		this.mShareCount = o.mShareCount;
		this.mTypeStr = o.mTypeStr;
		this.mType = o.mType;
		this.mCheckStatus = o.mCheckStatus;
		this.mIsPreset = o.mIsPreset;
		this.mScriptName = o.mScriptName;

		this.mAuthorInfo = o.mAuthorInfo;
		this.mId = o.mId;
		this.mAudioUrl = o.mAudioUrl;
		this.mScriptDesc = o.mScriptDesc;
		this.mTextContent = o.mTextContent;
	}
	
	/**
	 * super copies the inherited fields. The author is copied through BaseUserInfo's copy
	 * constructor only when present, so the copy never shares it and a null author stays null.
	 */
	public ScriptInfo(ScriptInfo o){
		super(o);
		if (o.mAuthorInfo != null) {
			this.mAuthorInfo = new BaseUserInfo(o.mAuthorInfo);
		}

		this.mId = o.mId;
		this.mAudioUrl = o.mAudioUrl;
		this.mScriptDesc = o.mScriptDesc;
		this.mTextContent = o.mTextContent;
	}
	
	public void setAudioUrl(String audioUrl) {
		this.mAudioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return this.mAudioUrl;
	}

	public void setScriptDesc(String scriptDesc) {
		this.mScriptDesc = scriptDesc;
	}

	public String getScriptDesc() {
		return this.mScriptDesc;
	}

	public void setTextContent(String textContent) {
		this.mTextContent = textContent;
	}

	public String getTextContent() {
		return this.mTextContent;
	}

	public void setAuthorInfo(BaseUserInfo info) {
		this.mAuthorInfo = info;
	}

	public BaseUserInfo getAuthorInfo() {
		return this.mAuthorInfo;
	}
	
	/**
	 * Delegates to the author, or returns null when there is no author.
	 */
	public Bitmap getUserIcon() {
		if (mAuthorInfo != null) {
			return mAuthorInfo.getUserIcon();
		} else {
			return null;
		}
	}

	public void setId(String scriptId) {
		this.mId = scriptId;
	}

	public String getId() {
		return this.mId;
	}

	/**
	 * Works like ScriptAdditionalInfo.parse but stops at the closing script tag. The numeric tags
	 * upcount, downcount, storecount, sharecount and commit all use Integer.parseInt, so
	 * non-numeric text in any of them throws NumberFormatException.
	 */
	public static ScriptInfo parseScriptInfo(XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		ScriptInfo script = new ScriptInfo();
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = pullParser.getName();
			if (name != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(name)) {
						script.setId(XmlTextReader.readText(pullParser, name, null));
					} else if ("textcontent".equalsIgnoreCase(name)) {
						script.setTextContent(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("audiourl".equalsIgnoreCase(name)) {
						script.setAudioUrl(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("scriptdesc".equalsIgnoreCase(name)) {
						script.setScriptDesc(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("releasetime".equalsIgnoreCase(name)) {
						script.setReleaseTime(XmlTextReader
								.readText(pullParser, name, null));
					} else if ("release".equalsIgnoreCase(name)) {
						script.setRelease(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("upcount".equalsIgnoreCase(name)) {
						script.setUpCount(Integer.parseInt(XmlTextReader.readText(
								pullParser, name, null)));
					} else if ("downcount".equalsIgnoreCase(name)) {
						script.setDownCount(Integer.parseInt(XmlTextReader.readText(
								pullParser, name, null)));
					} else if ("storecount".equalsIgnoreCase(name)) {
						script.setStoreCount(Integer.parseInt(XmlTextReader.readText(
								pullParser, name, null)));
					} else if ("sharecount".equalsIgnoreCase(name)) {
						script.setShareCount(Integer.parseInt(XmlTextReader.readText(
								pullParser, name, null)));
					} else if ("scripttype".equalsIgnoreCase(name)) {
						script.setType(XmlTextReader.readText(pullParser, name, null));
					} else if ("checkstatus".equalsIgnoreCase(name)) {
						script.setCheckStatus(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("checkdesc".equalsIgnoreCase(name)) {
						script.setCheckStatusDesc(XmlTextReader.readText(pullParser,
								name, null));
					} else if ("preset".equalsIgnoreCase(name)) {
						script.setPreset(XmlTextReader
								.readText(pullParser, name, null));
					} else if ("commit".equalsIgnoreCase(name)) {
						script.setCommitStatus(Integer.parseInt(XmlTextReader
								.readText(pullParser, name, null)));
					} else if ("scriptname".equalsIgnoreCase(name)) {
						script.setScriptName(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("author".equalsIgnoreCase(name)
							|| "baseuserinfo".equalsIgnoreCase(name)) {
						script.setAuthorInfo(BaseUserInfo.parse(pullParser,
								name));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Only the script end tag stops the loop. End tags of other elements,
					// including the author's, are passed over.
					if ("script".equalsIgnoreCase(name)) {
						break;
					}
				}
			}
			eventType = pullParser.next();
		}
		return script;
	}

}
