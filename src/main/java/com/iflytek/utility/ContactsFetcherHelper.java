/*
 * Gathers contacts and their numbers on a background thread into a fresh list for each run, then
 * passes that list to an OnFetchContactsListener. start reads the phone contacts provider and both
 * SIM URIs, while startOnlyPhone reads only the phone provider. Each run also builds a set of
 * numbers that is used to skip SIM entries whose number is already present. The volatile mCancel
 * flag is checked between phases and inside every cursor loop, and a cancelled run does not call
 * the listener. mIsFetching is set on start and not cleared, so one instance fetches at most once.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录获取的简单封装类，获取所有的联系人集合，
 * 本类可以支持中途停止，停止后不再回调onFetcherContactsComplete。
 * 此类的异常情况没有做处理
 *
 */
public class ContactsFetcherHelper implements Runnable {
	// 定义一个回调接口
	public interface OnFetchContactsListener {
		public void onFetcherContactsComplete(List<ContactInfo> infos);
	}

	private OnFetchContactsListener mListener;
	private Context mContext = null;
	private RingtoneManagerStanderd mRingtoneManager;
	private Thread mFetchThread;
	private volatile boolean mCancel = false;
	private boolean mIsFetching = false;
	private boolean mOnlyPhone = false;

	/**
	 * 获取通讯录，被动模式，启动后会加载通讯录，通讯录加载完毕的时候回调监听器
	 * 
	 * @param c
	 * @param l
	 */
	public void start(Context c, OnFetchContactsListener l) {
		if (mIsFetching)
			return;
		mOnlyPhone = false;
		this.mContext = c;
		mCancel = false;
		mIsFetching = true;
		this.mListener = l;
		mRingtoneManager = new RingtoneManagerStanderd();
		mFetchThread = new Thread(this);
		mFetchThread.start();
	}

	/**
	 * 只获取手机的新建通讯录，不获取sim卡通讯录
	 * 
	 * @param c
	 * @param l
	 */
	public void startOnlyPhone(Context c, OnFetchContactsListener l) {
		if (mIsFetching)
			return;
		mOnlyPhone = true;
		this.mContext = c;
		mCancel = false;
		this.mIsFetching = true;
		this.mListener = l;
		mRingtoneManager = new RingtoneManagerStanderd();
		mFetchThread = new Thread(this);
		mFetchThread.start();
	}

	public void cancel() {
		mCancel = true;
	}

	@Override
	public void run() {
		// Phone contacts are added without a duplicate check; the numbers set only filters the SIM
		// passes that follow.
		List<ContactInfo> infos = new ArrayList<ContactInfo>();
		Set<String> numbers = new HashSet<String>();

		// 获取手机
		if (!mCancel)
			getPhoneContactHighVersion(infos, numbers);

		if (!mOnlyPhone) {
			// 从ICC adn中获取
			if (!mCancel)
				getSimContact("content://icc/adn", infos, numbers);
			// 从sim/adn中获取
			if (!mCancel)
				getSimContact("content://sim/adn", infos, numbers);
		}

		// A cancel at any point discards the partial results.
		if (mCancel)
			return;
		if (mListener != null)
			mListener.onFetcherContactsComplete(infos);
	}

	/**
	 * 使用ContactsContract接口获取手机联系人的电话号码
	 */
	private void getPhoneContactHighVersion(List<ContactInfo> datas, Set<String> numbers) {
		
		// Only SecurityException is caught here, for example when contacts permission is missing;
		// it ends the phone pass, and the SIM passes still run afterwards.
		try {
			if (mContext == null)
				return;

			ContentResolver cr = mContext.getContentResolver();
			if (cr == null)
				return;

			Uri uri = ContactsContract.Contacts.CONTENT_URI;

			// 获取一个联系人的光标，存放了所有的联系人信息
			Cursor cursor = null;

			// 非OPhone平台按sort_key排序，失败时改按名字排序
			if (!ModelHelper.isOPhone()) {
				// If querying with SORT_KEY_PRIMARY throws, the query is retried without that
				// column and sorted by DISPLAY_NAME.
				try {
					String[] projection = { ContactsContract.Contacts._ID,
							ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.CUSTOM_RINGTONE,
							ContactsContract.Contacts.SORT_KEY_PRIMARY };
					cursor = cr
							.query(uri,
									projection,
									null,
									null,
									ContactsContract.Contacts.SORT_KEY_PRIMARY
											+ " COLLATE LOCALIZED asc");
				} catch (Exception e) {
					String[] projection = { ContactsContract.Contacts._ID,
							ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.CUSTOM_RINGTONE };
					cursor = cr.query(uri, projection, null, null,
							ContactsContract.Contacts.DISPLAY_NAME
									+ " COLLATE LOCALIZED ASC");
				}
			}
			// OPhone平台的特殊处理
			else {
				// On the OPhone platform, the query sorts by DISPLAY_NAME with the LOCALIZED_2
				// collation and requests no sort-key column.
				String[] projection = { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.CUSTOM_RINGTONE };
				cursor = cr.query(uri, projection, null, null,
						ContactsContract.Contacts.DISPLAY_NAME
								+ " COLLATE LOCALIZED_2 ASC");
			}

			// A null cursor ends the phone pass quietly.
			if (cursor == null)
				return;

			while ((!mCancel) && cursor.moveToNext()) {
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				int idCol = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));

				// 获取电话号码
				Cursor phone = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=?",
								new String[] { Integer.toString(idCol) }, null);
				// Cancel is checked per number as well as per contact, so a stop request takes
				// effect mid-contact.
				while ((!mCancel) && phone.moveToNext()) {
					String strPhoneNumber = formatMobileNumber(phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					// isUserNumber here rejects only null or empty values, so any non-empty
					// formatted number is kept, unlike the 11-digit rule in ContactsFetcher.
					boolean b = isUserNumber(strPhoneNumber);
					if (b) {
						ContactInfo cci = new ContactInfo();

						cci.mName = cursor.getString(nameFieldColumnIndex);
						cci.mNumber = strPhoneNumber;

						int ringColId = cursor
								.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
						String ring = cursor.getString(ringColId);
						
						if (ring != null) {
							IFlytekLog.i("devtag", "ring = " + ring);
						}
						
						// On OPhone, the system default ringtone URI counts as no custom ringtone.
						if ("content://settings/system/ringtone".equalsIgnoreCase(ring) && ModelHelper.isOPhone()) {
							ring = null;
						}
						// 没有自定义铃声时清空铃声信息
						if (ring == null) {
							// No custom ringtone leaves both ringtone fields null; the device
							// default is not filled in.
							cci.mRingPath = null;
							cci.mRingName = null;
						} else {
							// A numeric tail is resolved as a MediaStore id, and if no such media
							// row exists, both fields stay null. Any other tail is stored as the
							// name, with the whole URI as the path.
							int index = ring.lastIndexOf("/");
							String lastStr = ring.substring(index + 1,
									ring.length());
							int id = -1;
							try {
								id = Integer.valueOf(lastStr);
							} catch (Exception e) {
								cci.mRingName = lastStr;
								cci.mRingPath = ring;
							}
							if (id != -1) {
								AudioInfo audioInfo = AudioInfoHelper
										.getAudioInfo(mContext, id);
								if (audioInfo != null) {
									cci.mRingName = audioInfo.mName;
									cci.mRingPath = audioInfo.mPath;
								}
							}
						}
						cci.setId(String.valueOf(idCol));
						datas.add(cci);
						// Recorded so that a later SIM entry with the same formatted number is
						// skipped.
						numbers.add(cci.mNumber);
					}

				}
				phone.close();

			}

			cursor.close();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * 获取SIM卡中的电话号码
	 * 
	 * @param add
	 *            查询SIM卡的uri
	 */
	private void getSimContact(String add, List<ContactInfo> datas,
			Set<String> numbers) {
		try {
			// 采用uri的方法返回cursor指针
			Intent intent = new Intent();
			intent.setData(Uri.parse(add));
			// 得到需要解析/查询的数据源
			Uri uri = intent.getData();
			Cursor cursor = mContext.getContentResolver().query(uri, null,
					null, null, null);
			if (cursor != null) {
				while ((!mCancel) && cursor.moveToNext()) {
					int nameIndex = cursor.getColumnIndex("name");
					int numberIndex = cursor.getColumnIndex("number");
					// Validity is checked on the raw SIM number but the duplicate check uses the
					// formatted one, so a SIM "+8613912345678" is skipped when the phone list
					// already holds "13912345678".
					String number = cursor.getString(numberIndex);
					if (isUserNumber(number)) {
						ContactInfo sci = new ContactInfo();
						sci.mNumber = formatMobileNumber(number);
						sci.mName = cursor.getString(nameIndex);
						if (!isContain(numbers, sci.mNumber)) {
							datas.add(sci);
							numbers.add(sci.mNumber);
						}
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			// An exception ends this SIM pass; entries added before it remain in datas and
			// numbers.
			Log.i("eoe", e.toString());
		}
	}

	/**
	 * 本方法用于格式化手机号码，去掉空格和字符
	 * 
	 * @param num
	 * @return
	 */
	private String formatMobileNumber(String num) {
		if (num != null) {
			System.out.println(num);
			// Removes dashes and spaces, then one leading "+86" or "86"; null input becomes an
			// empty string.
			num = num.replaceAll("-", "").replaceAll(" ", "");
			if (num.startsWith("+86")) {
				num = num.substring(3);
			} else if (num.startsWith("86")) {
				num = num.substring(2);
			} else if (num.startsWith("86")) {
				num = num.substring(2);
			}
		} else {
			num = "";
		}
		return num.trim();
	}

	// 判断电话号码的合法性
	private boolean isUserNumber(String number) {
		boolean re = true;
		if (number == null || "".equalsIgnoreCase(number)) {
			re = false;
		}
		return re;
	}

	// 判断是否包含，使用电话号码判断
	private boolean isContain(Set<String> numbers, String un) {
		return numbers.contains(un);
	}
}
