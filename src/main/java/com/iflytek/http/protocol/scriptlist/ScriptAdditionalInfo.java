/*
 * Holds a script's metadata: release flag and time, up, down, store and share counters, script
 * type, check status, preset flag, name and commit status. It can be filled from an XML pull
 * parser. Type and check status arrive as numeric strings. setType keeps the raw text and also
 * maps it to the ScriptType enum, and the is* predicates compare mCheckStatus with the
 * CHECK_STATUS constants. parse reads child elements until the closing scriptadditionalinfo tag.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptAdditionalInfo implements Serializable {

	/**
	 * setType maps "0" through "3" to Text, Record, SingTTS and TTS. Any other value, including
	 * null, gives Unknow.
	 */
	public static enum ScriptType {
		Unknow, Text, Record, SingTTS, TTS
	};

	protected String mReleaseTime;
	/**
	 * Defaults to "1", so an object never given a release value reports isRelease() as true.
	 */
	protected String mRelease = "1";
	protected int mUpCount;
	protected int mDownCount;
	protected int mStoreCount;
	protected int mShareCount;
	protected String mTypeStr;
	protected ScriptType mType;
	protected String mCheckStatus;
	protected String mIsPreset;
	protected String mCheckStatusDesc;
	protected String mScriptName;
	private int mCommitStatus = 0;

	public static final String CHECK_STATUS_NOT_COMMIT = "0";
	public static final String CHECK_STATUS_WAITFOR_COMMIT = "1";
	public static final String CHECK_STATUS_CHECKING = "2";
	public static final String CHECK_STATUS_OK = "3";
	public static final String CHECK_STATUS_NOT_PASS = "4";

	public ScriptAdditionalInfo(){
		
	}
	
	/**
	 * Copies every field except mCheckStatusDesc and mCommitStatus, which stay null and 0 in the
	 * new object.
	 */
	public ScriptAdditionalInfo(ScriptAdditionalInfo o){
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
	}
	
	public void setCheckStatus(String checkStatus) {
		this.mCheckStatus = checkStatus;
	}

	public String getCheckStatus() {
		return this.mCheckStatus;
	}

	public void setPreset(String isPreset) {
		this.mIsPreset = isPreset;
	}

	public String getIsPreset() {
		return this.mIsPreset;
	}

	public boolean isCheckFailed() {
		return CHECK_STATUS_NOT_PASS.equals(mCheckStatus);
	}

	public boolean isUnCheck() {
		return "1".equals(mIsPreset);
	}

	public boolean isPreset() {
		return "1".equals(mIsPreset);
	}

	public boolean isCheckPass() {
		return CHECK_STATUS_OK.equals(mCheckStatus);
	}

	public boolean isNotCommitToCheck() {
		return CHECK_STATUS_NOT_COMMIT.equals(mCheckStatus);
	}

	public boolean isWaitingCheck() {
		return CHECK_STATUS_WAITFOR_COMMIT.equals(mCheckStatus);
	}

	public boolean isChecking() {
		return CHECK_STATUS_CHECKING.equals(mCheckStatus);
	}

	public String getTypeStr() {
		return mTypeStr;
	}

	public ScriptType getType() {
		return this.mType;
	}

	/**
	 * mTypeStr keeps the input exactly as given, while mType holds its mapping. For example, "2"
	 * gives SingTTS with mTypeStr "2", and "7" gives Unknow with mTypeStr "7".
	 */
	public void setType(String type) {
		this.mTypeStr = type;
		if ("0".equals(type)) {
			mType = ScriptType.Text;
		} else if ("1".equals(type)) {
			mType = ScriptType.Record;
		} else if ("2".equals(type)) {
			mType = ScriptType.SingTTS;
		} else if ("3".equals(type)) {
			mType = ScriptType.TTS;
		} else {
			mType = ScriptType.Unknow;
		}
	}

	public void setReleaseTime(String releaseTime) {
		this.mReleaseTime = releaseTime;
	}

	public String getReleaseTime() {
		return this.mReleaseTime;
	}

	/**
	 * Only "1" and "0" are stored. Any other value, including null or "yes", resets the flag to
	 * "1".
	 */
	public void setRelease(String release) {
		if ("1".equals(release) || "0".equals(release)) {
			this.mRelease = release;
		} else {
			this.mRelease = "1";
		}
	}
	
	/**
	 * Boolean form of the same flag: true stores "1" and false stores "0", so getRelease and
	 * isRelease agree with the string setter.
	 */
	public void setRelease(boolean release) {
		this.mRelease = release ? "1" : "0";
	}

	public String getRelease() {
		return this.mRelease;
	}

	public boolean isRelease() {
		return "1".equals(this.mRelease);
	}

	public void setUpCount(int upCount) {
		this.mUpCount = upCount;
	}

	public int getUpCount() {
		return this.mUpCount;
	}

	public void setDownCount(int downCount) {
		this.mDownCount = downCount;
	}

	public int getDownCount() {
		return this.mDownCount;
	}

	public void setStoreCount(int storeCount) {
		this.mStoreCount = storeCount;
	}

	public int getStoreCount() {
		return this.mStoreCount;
	}

	public void setShareCount(int shareCount) {
		this.mShareCount = shareCount;
	}

	public int getShareCount() {
		return this.mShareCount;
	}

	public void setScriptName(String name) {
		this.mScriptName = name;
	}

	public String getScriptName() {
		return this.mScriptName;
	}

	public String getCheckStatusDesc() {
		return this.mCheckStatusDesc;
	}

	public void setCheckStatusDesc(String desc) {
		mCheckStatusDesc = desc;
	}

	/**
	 * @param cmtStatus
	 *            状态: 0(未提交审核), 1(提交审核中), 2(已提交)
	 */
	public void setCommitStatus(int cmtStatus) {
		mCommitStatus = cmtStatus;
	}

	/**
	 * @return 状态: 0(未提交审核), 1(提交审核中), 2(已提交)
	 */
	public int getCommitStatus() {
		return mCommitStatus;
	}

	/**
	 * Reading starts from the parser's current event, so the caller positions it at or before the
	 * scriptadditionalinfo start tag. Tags it does not recognise are ignored. The four counters go
	 * through Integer.parseInt, so non-numeric text there throws NumberFormatException and
	 * abandons the whole parse.
	 */
	public static final ScriptAdditionalInfo parse(XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		ScriptAdditionalInfo script = new ScriptAdditionalInfo();
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName returns null for text events, so only start and end tags are examined.
			String name = pullParser.getName();
			if (name != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("releasetime".equalsIgnoreCase(name)) {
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
					} else if ("preset".equalsIgnoreCase(name)) {
						script.setPreset(XmlTextReader
								.readText(pullParser, name, null));
					} else if ("scriptname".equalsIgnoreCase(name)) {
						script.setScriptName(XmlTextReader.readText(pullParser, name,
								null));
					} else if ("checkdesc".equalsIgnoreCase(name)) {
						script.setCheckStatusDesc(XmlTextReader.readText(pullParser,
								name, null));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Breaking here leaves the parser on this end tag, so the caller's next call
					// to next() moves past the element. Without this tag, the loop runs to the end
					// of the document.
					if ("scriptadditionalinfo".equalsIgnoreCase(name)) {
						break;
					}
				}
			}
			eventType = pullParser.next();
		}

		return script;
	}

}
