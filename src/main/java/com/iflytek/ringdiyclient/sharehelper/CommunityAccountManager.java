/*
 * Keeps the app's list of community share accounts in memory as a lazily created singleton. The
 * first getInstance call loads the list from a private SharedPreferences file. If nothing is
 * stored there, it seeds the list from a bundled XML resource through ShareAccountListParser and
 * writes that list back at once. Each account is stored as a group of keys that end with its
 * position in the list, plus a count key. Lookups by id ignore case. add, update and remove change
 * only memory, so save must be called to persist the change.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.iflytek.ringdiyclient.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommunityAccountManager {
	/**
	 * Holds the number of stored accounts; load reads exactly this many indexed groups, and a
	 * missing count means 0.
	 */
	private static final String ACCOUNT_NUM = "account_num";
	/**
	 * save writes a fixed marker under this prefix for each index; load does not read it back.
	 */
	private static final String ACCOUNT_ITEM_PREFIX = "community_account_item_";
	/**
	 * The account's list position is appended to each of these prefixes, so the id of the account
	 * at index 2 is stored under "community_account_key_2".
	 */
	private static final String ACCOUNT_ID_PREFIX = "community_account_key_";
	private static final String ACCOUNT_USERNAME_PREFIX = "community_account_username_";
	private static final String ACCOUNT_PASSWD_PREFIX = "community_account_passwd_";
	private static final String ACCOUNT_STATUS_PREFIX = "community_account_status_";
	private static final String ACCOUNT_URL_PREFIX = "community_account_url_";
	private static final String ACCOUNT_LOGOPATH_PREFIX = "community_account_logopath_";
	private static final String ACCOUNT_LOGOFROM_PREFIX = "community_account_logofrom_";
	private static final String ACCOUNT_WEB_NAME_PREFIX = "community_account_webname_";
	/**
	 * The single shared instance; getInstance creates and loads it.
	 */
	private static CommunityAccountManager mInstance = null;
	/**
	 * List order decides the numeric suffix each account gets when saved.
	 */
	private List<CommunityAccount> mAccounts = new ArrayList<CommunityAccount>();
	public static final String ACCOUNT_SAVE_FILE = "com.iflytek.share.accounts";

	/**
	 * Only the context passed on the very first call is used for loading; later calls return the
	 * same instance and ignore their argument.
	 */
	public static CommunityAccountManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommunityAccountManager();
			mInstance.load(context);
		}
		return mInstance;
	}

	/**
	 * Returns the first account whose id equals key ignoring case, or null when key is null or
	 * nothing matches.
	 */
	public CommunityAccount getAccount(String key) {
		CommunityAccount ca;
		if (null != key) {
			for (int i = 0; i < mAccounts.size(); i++) {
				ca = mAccounts.get(i);
				if (key.equalsIgnoreCase(ca.getId())) {
					return ca;
				}
			}
		}
		return null;
	}

	/**
	 * An out-of-range index yields null rather than an exception.
	 */
	public CommunityAccount getAccount(int index) {
		CommunityAccount ca = null;
		try {
			ca = mAccounts.get(index);
		} catch (IndexOutOfBoundsException e) {
		}
		return ca;
	}

	/**
	 * Returns the manager's own list, not a copy, so changes made through it affect later lookups
	 * and saves.
	 */
	public List<CommunityAccount> getAccountList() {
		return mAccounts;
	}

	/**
	 * Returns the position of the first id match ignoring case; a null key or no match gives -1.
	 */
	public int indexOf(String key) {
		CommunityAccount ca;
		if (null != key) {
			for (int i = 0; i < mAccounts.size(); i++) {
				ca = mAccounts.get(i);
				if (key.equalsIgnoreCase(ca.getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	public void remove(String key) {
		int index = indexOf(key);
		if (index >= 0) {
			mAccounts.remove(index);
		}
	}

	/**
	 * Adds only when no account with the same id (ignoring case) exists; otherwise the existing
	 * entry is kept. An account with a null id is always added, because indexOf returns -1 for
	 * null.
	 */
	public void add(CommunityAccount ca) {
		int index = indexOf(ca.getId());
		if (index < 0) {
			mAccounts.add(ca);
		}
	}

	/**
	 * Removes any match and appends the new object, so an updated account moves to the end of the
	 * list and is saved under the highest index.
	 */
	public void update(CommunityAccount ca) {
		int index = indexOf(ca.getId());
		if (index >= 0) {
			mAccounts.remove(index);
		}
		mAccounts.add(ca);
	}

	private void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT_SAVE_FILE,
				Context.MODE_PRIVATE);
		int size;
		size = sp.getInt(ACCOUNT_NUM, 0);
		String key, username, passwd, weburl, logopath, logofrom, webname;
		boolean status;
		mAccounts.clear();
		for (int i = 0; i < size; i++) {
			CommunityAccount ca = new CommunityAccount();
			// Missing strings come back as null and a missing status as false.
			key = sp.getString(ACCOUNT_ID_PREFIX + i, null);
			ca.setId(key);
			username = sp.getString(ACCOUNT_USERNAME_PREFIX + i, null);
			ca.setUserName(username);
			passwd = sp.getString(ACCOUNT_PASSWD_PREFIX + i, null);
			ca.setPassword(passwd);
			status = sp.getBoolean(ACCOUNT_STATUS_PREFIX + i, false);
			ca.setBindStatus(status);
			weburl = sp.getString(ACCOUNT_URL_PREFIX + i, null);
			ca.setBindUrl(weburl);
			logopath = sp.getString(ACCOUNT_LOGOPATH_PREFIX + i, null);
			ca.setLogoPath(logopath);
			logofrom = sp.getString(ACCOUNT_LOGOFROM_PREFIX + i, null);
			ca.setLogoFrom(logofrom);
			webname = sp.getString(ACCOUNT_WEB_NAME_PREFIX + i, null);
			ca.setShareWebName(webname);
			mAccounts.add(ca);
		}
		// 第一次加载时
		if (0 == size || mAccounts.size() <= 0) {
			XmlResourceParser parser = null;
			try {
				parser = context.getResources().getXml(
						R.xml.my_share_account_list);
				// If parsing throws, this assignment is skipped and mAccounts stays the empty list
				// cleared above. The else branch then saves a count of 0.
				mAccounts = new ShareAccountListParser().parse(parser);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != parser) {
					parser.close();
				}
			}
			if (null == mAccounts) {
				mAccounts = new ArrayList<CommunityAccount>();
			}else {
				// Saving the seeded list right away means the next load reads it from preferences
				// instead of the XML.
				save(context);
			}
		}
		size = mAccounts.size();
		CommunityAccount ca;
		// Logos are prepared for every account, whether it came from preferences or from the XML.
		for (int i = 0; i < size; i++) {
			ca = mAccounts.get(i);
			ca.decodeBitmapFromResource(context);
		}
		return;
	}

	/**
	 * Writes the count and then every field of each account under its index. Keys left by an
	 * earlier, longer save are not removed, but load ignores them because it reads only up to the
	 * count.
	 */
	public void save(Context context) {
		SharedPreferences sp = context.getSharedPreferences(ACCOUNT_SAVE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int size = mAccounts.size();
		editor.putInt(ACCOUNT_NUM, size);
		CommunityAccount ca;
		for (int i = 0; i < size; i++) {
			ca = mAccounts.get(i);
			editor.putString(ACCOUNT_ITEM_PREFIX + i, "CommunityAccount");
			editor.putString(ACCOUNT_ID_PREFIX + i, ca.getId());
			editor.putString(ACCOUNT_USERNAME_PREFIX + i, ca.getUserName());
			editor.putString(ACCOUNT_PASSWD_PREFIX + i, ca.getPassword());
			editor.putBoolean(ACCOUNT_STATUS_PREFIX + i, ca.isBindAccount());
			editor.putString(ACCOUNT_URL_PREFIX + i, ca.getBindUrl());
			editor.putString(ACCOUNT_LOGOPATH_PREFIX + i, ca.getLogoPath());
			editor.putString(ACCOUNT_LOGOFROM_PREFIX + i, ca.getLogoFrom());
			editor.putString(ACCOUNT_WEB_NAME_PREFIX + i, ca.getShareWebName());
		}
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
}
