/*
 * Models an album author that can be built from a JSON object or read from an XML pull-parser
 * stream, and can be converted into the account types used elsewhere. Both input paths fill the
 * same public fields and read each flag as true only for the text "1". parse consumes events from
 * the parser's current position until the named end tag closes, so the parser ends up on that end
 * tag. The user-type checks treat "0", "3" or a blank type as normal and only "1" as exclusive.
 * mUserType starts as "0", so an author whose data has no type counts as normal.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthorItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String USERTYPE_NORMAL = "0";

	public static final String USERTYPE_ADMIN = "3";
	/** An exclusive (signed) author, whose page is the exclusive main page. */
	public static final String USERTYPE_EXCLUSIVE = "1";

	public AuthorItem() {
		super();
	}

	public AuthorItem(JSONObject item) {
		if (item.containsKey("userid")) {
			this.mUserId = item.getString("userid");
		}

		if (item.containsKey("usertype")) {
			this.mUserType = item.getString("usertype");
		}

		if (item.containsKey("username")) {
			this.mUserName = item.getString("username");
		}

		if (item.containsKey("userpic")) {
			this.mUserPic = item.getString("userpic");
		}

		if (item.containsKey("userdesc")) {
			this.mUserDesc = item.getString("userdesc");
		}

		// Any value other than "1", including a null value, gives false.
		if (item.containsKey("diyringstatus")) {
			this.mIsDiyRingUser = "1".equals(item.getString("diyringstatus"));
		}

		if (item.containsKey("isuserlike")) {
			this.mIsUserLiked = "1".equals(item.getString("isuserlike"));
		}
		
		if (item.containsKey("workcount")) {
			this.mWorkCount = item.getString("workcount");
		}
		
		if (item.containsKey("fanscount")) {
			this.mFansCount = item.getString("fanscount");
		}

		if (item.containsKey("sex")) {
			this.mSex = item.getString("sex");
		}

		if (item.containsKey("sign")) {
			this.mSign = item.getString("sign");
		}

		if (item.containsKey("usextid")) {
			this.mUserExtId = item.getString("usextid");
		}
		if (item.containsKey("talentdesc")) {
			// Only the JSON path passes talentdesc through StringUtils.replaceEmoticons; the XML
			// parse below stores the raw text.
			this.mTalentdesc = StringUtils.replaceEmoticons(item.getString("talentdesc"));
		}
	}
	
	/**
	 * Copies the id, picture and nickname; account and account type are set to null because
	 * AuthorItem holds no such values.
	 */
	public BindInfo toBindInfo() {
		BindInfo bindInfo = new BindInfo();
		bindInfo.mId = this.mUserId;
		bindInfo.mAccount = null;
		bindInfo.mAccType = null;
		bindInfo.mHeadPicUrl = this.mUserPic;
		bindInfo.mNickName = this.mUserName;
		return bindInfo;
	}
	
	/**
	 * Same mapping as toBindInfo, plus gender, sign and the external user id carried through the
	 * AccountInfo setters.
	 */
	public AccountInfo toAccountInfo() {
		AccountInfo bindInfo = new AccountInfo();
		bindInfo.mId = this.mUserId;
		bindInfo.mAccount = null;
		bindInfo.mAccType = null;
		bindInfo.mHeadPicUrl = this.mUserPic;
		bindInfo.mNickName = this.mUserName;
		bindInfo.setGender(this.mSex);
		bindInfo.setSign(this.mSign);
		bindInfo.setUserExtId(this.mUserExtId);
		return bindInfo;
	}
	
	/**
	 * Compares mSex with each Gender constant's value; any other text, including null, maps to
	 * None.
	 */
	public ViewHelper.Gender getGender() {
		if (ViewHelper.Gender.Male.value.equals(mSex)) {
			return ViewHelper.Gender.Male;
		} else if (ViewHelper.Gender.Female.value.equals(mSex)) {
			return ViewHelper.Gender.Female;
		}
		return ViewHelper.Gender.None;
	}

	public void setGender(String gender) {
		this.mSex = gender;
	}

	public String getSign() {
		return mSign;
	}

	public void setSign(String sign) {
		this.mSign = sign;
	}

	/**
	 * Starts from the parser's current event instead of advancing first, so a START_TAG the parser
	 * already sits on is handled. Tags it does not know are skipped. It returns at the first
	 * END_TAG whose name matches endTag, ignoring case; if the document ends first, it returns the
	 * fields read so far.
	 */
	public static final AuthorItem parse(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		AuthorItem item = new AuthorItem();

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Events that have no name, such as text, are skipped and the loop simply advances.
			if (name != null) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					if ("userid".equalsIgnoreCase(name)) {
						item.mUserId = XmlTextReader.readText(parser, name,
								null);
					} else if ("usertype".equalsIgnoreCase(name)) {
						item.mUserType = XmlTextReader.readText(parser, name,
								null);
					} else if ("username".equalsIgnoreCase(name)) {
						item.mUserName = XmlTextReader.readText(parser, name,
								null);
					} else if ("userpic".equalsIgnoreCase(name)) {
						item.mUserPic = XmlTextReader.readText(parser, name,
								null);
					} else if ("userdesc".equalsIgnoreCase(name)) {
						item.mUserDesc = XmlTextReader.readText(parser, name,
								null);
					} else if ("isuserlike".equalsIgnoreCase(name)) {
						item.mIsUserLiked = "1".equals(XmlTextReader.readText(
								parser, name, null));
					} else if ("diyringstatus".equalsIgnoreCase(name)) {
						item.mIsDiyRingUser = "1".equalsIgnoreCase(XmlTextReader.readText(
								parser, name, null));
					} else if ("workcount".equalsIgnoreCase(name)) {
						item.mWorkCount = XmlTextReader.readText(parser,
								name, null);
					} else if("fanscount".equalsIgnoreCase(name)){
						item.mFansCount = XmlTextReader.readText(parser, name, null);
					} else if ("sex".equalsIgnoreCase(name)) {
						item.mSex = XmlTextReader.readText(parser, name,
								null);
					} else if ("sign".equalsIgnoreCase(name)) {
						item.mSign = XmlTextReader.readText(parser, name,
								null);
					} else if ("usextid".equalsIgnoreCase(name)) {
						item.mUserExtId = XmlTextReader.readText(parser, name,
								null);
					} else if ("talentdesc".equalsIgnoreCase(name)) {
						item.mTalentdesc = XmlTextReader.readText(parser, name, null);
					}
					
					break;

				// An END_TAG with any other name ends the switch and the loop moves on to the next
				// event.
				case XmlPullParser.END_TAG:
					if (endTag.equalsIgnoreCase(name)) {
						return item;
					}
				}
			}
			eventType = parser.next();
		}

		return item;
	}

	/**
	 * For example, "3" and a blank type count as normal, "1" counts as exclusive, and any other
	 * code such as "2" passes neither check.
	 */
	public boolean isNormalAuthor() {
		return USERTYPE_NORMAL.equals(this.mUserType)
				|| USERTYPE_ADMIN.equals(this.mUserType)
				|| StringUtils.isBlank(mUserType);
	}

	public boolean isExculsiveAuthor() {
		return USERTYPE_EXCLUSIVE.equals(this.mUserType);
	}

	public String mUserId;

	public String mUserType = USERTYPE_NORMAL;

	public String mUserName;

	public String mUserPic;

	public String mUserDesc;

	public boolean mIsDiyRingUser;

	public boolean mIsUserLiked;
	
	public String mWorkCount;
	
	public String mFansCount;
	
	public String mSex;
	
	/**
	 * Unlike the other fields it is protected and is read and written through getSign and setSign.
	 */
	protected String mSign;
	
	public String mUserExtId;
	
	public String mTalentdesc;

}
