/*
 * Collects contacts that have mobile-style numbers into the shared list mInfos and hands that list
 * to a GetContactsListener. getAllContacts and getPhoneContacts each run on a new thread. Both
 * fill mInfos from the ContactsContract provider, and getAllContacts then also reads two SIM URIs,
 * before calling whatever listener is set at that moment. mInfos is created once in the
 * constructor and never cleared, so repeated fetches on one instance append to the same list.
 * Numbers are normalised by formatMobileNumber and accepted only when they are 11 digits starting
 * with 1. getCustomeRingtone is a static helper that resolves one contact's custom ringtone into
 * an AudioInfo.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactsFetcher {
	// 定义一个接口
	public interface GetContactsListener {
		public void onGetContactsComplete(List<ContactInfo> infos);
	}

	private GetContactsListener mListener;
	private Context mContext = null;
	/**
	 * Cursor for the SIM query, kept as a field and closed in the finally block of getSimContact.
	 */
	private Cursor mCursor = null;
	private List<ContactInfo> mInfos = null;
	private RingtoneManagerStanderd mRingtoneManager;
	protected String numberStr = "";
	protected String[] autoContact = null;
	protected String[] wNumStr = null;

	public ContactsFetcher(Context c, GetContactsListener l) {
		mContext = c;
		mInfos = new ArrayList<ContactInfo>();
		this.mListener = l;
		mRingtoneManager = new RingtoneManagerStanderd();
	}

	public void getAllContacts() {
		new Thread(new Runnable() {
			public void run() {
				getContactsHighVersion();
				// The listener is copied to a local, so a cancel between the null check and the
				// call cannot cause a null dereference.
				GetContactsListener listener = mListener;
				if (listener != null)
					listener.onGetContactsComplete(mInfos);
			}
		}).start();
	}

	public void getPhoneContacts() {
		new Thread(new Runnable() {
			public void run() {
				long timt = System.currentTimeMillis();
				getPhoneContactHighVersion();
				
				timt = System.currentTimeMillis() - timt;
				IFlytekLog.e("耗时", "size " + timt);
				
				GetContactsListener listener = mListener;
				if (listener != null)
					listener.onGetContactsComplete(mInfos);
			}
		}).start();
	}

	/**
	 * Cancel only drops the listener; a running thread still finishes its queries and then has no
	 * one to notify.
	 */
	public void cancel() {
		mListener = null;
	}
	/**
	 * 获取手机和SIM卡中的联系人
	 */
	@SuppressWarnings("deprecation")
    public void getContactsHighVersion() {
	        // Phone contacts are added first without a duplicate check, while each SIM pass skips
	        // numbers already in mInfos; both SIM URIs are tried, and a failing one is logged and
	        // skipped.
	        getPhoneContactHighVersion();
		getSimContact("content://icc/adn");
		getSimContact("content://sim/adn");
	}
	
	/**
	 * 使用旧版联系人接口获取联系人列表，包括SIM卡中的联系人
	 */
	@SuppressWarnings("deprecation")
    public void getContactsLowVersion() {
        // Same order as getContactsHighVersion but reads phone contacts through the legacy
        // Contacts.People table.
        getPhoneContactLowVersion();
        getSimContact("content://icc/adn");
        getSimContact("content://sim/adn");
        
    }
	
	/**
     * 使用旧版联系人接口获取手机联系人
     * 
     */
    @SuppressWarnings("deprecation")
    public void getPhoneContactLowVersion() {
        ContentResolver cr = mContext.getContentResolver();// 获得内容提供者
        Cursor cursor = mContext.getContentResolver().query(
                Contacts.People.CONTENT_URI, null, null, null, null);// 进行查询，获得具体数据
        /***
         * 获取联系人主要接口方法
         * @param String uri  联系人的uri
         * @param String[] projection 获取列的名称集，比如一些名字、电话等等
         * @param String selection 获取的条件 null为获取所有
         * @param String[] selectionArgs 获取的条件集
         * @param String sortOrder  排序方式
         * @return 返回值为游标Cursor 理解为行的集合，而对象之间还需要排序
         */
        
        if (cursor.moveToFirst()) {//判空
            do {
                ContactInfo cci = new ContactInfo();
                int idColumn = cursor.getColumnIndex(Contacts.People._ID);// 获得列索引
                int peopleNameIndex = cursor
                        .getColumnIndex(Contacts.People.DISPLAY_NAME);// 获得姓名的索引
                int mobileNumberIndex = cursor
                        .getColumnIndex(Contacts.People.NUMBER);// 获得电话的索引
                String id = cursor.getString(idColumn);// 基于索引获得id
                String name = cursor.getString(peopleNameIndex);// 根据索引获得姓名
                String number = formatMobileNumber(cursor
                        .getString(mobileNumberIndex));// 根据索引获得电话，并进行预处理（去掉分隔符和国家码）
                cci.setContactName(name);// 添加姓名
                cci.setUserNumber(number);// 添加电话
                cci.mChecked = false;
                cci.setId(String.valueOf(id));
                // A row is kept only if its number is new to mInfos and passes the 11-digit check;
                // the duplicate scan walks the whole list for every row.
                if ((!isContain(mInfos, cci.mNumber))
                        && isUserNumber(number)) {// 判断是否包含，排除额外的数据
                    mInfos.add(cci);// 加入集合中
                }
            } while (cursor.moveToNext());//遍历所有
        }
        cursor.close();
    }

    /**
     * Returns an empty AudioInfo when the contact has no custom ringtone. A ringtone URI ending in
     * a number, such as one ending in "/42", is resolved through AudioInfoHelper.getAudioInfo,
     * which can return null. Any other tail becomes the name, and the whole URI becomes the path.
     */
    public static AudioInfo getCustomeRingtone(String contactID, Context c) {

        AudioInfo info = new AudioInfo();
        ContentResolver cr = c.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        Cursor cursor = cr.query(uri, null, ContactsContract.Contacts._ID + "=?",
                new String[] { contactID }, null);

        String ring = null;
        if (cursor.moveToFirst()) {
            int ringColId = cursor
                    .getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
            ring = cursor.getString(ringColId);
        }
        cursor.close();
        if (ring == null) {
            return info;
        }
        // With no slash, index is -1 and lastStr is the whole string.
        int index = ring.lastIndexOf("/");
        String lastStr = ring.substring(index + 1, ring.length());
        int id = -1;
        try {
            // A non-numeric tail makes Integer.valueOf throw, which leaves id at -1 and skips the
            // media lookup.
            id = Integer.valueOf(lastStr);
        } catch (Exception e) {
            info.mName = lastStr;
            info.mPath = ring;
        }
        if (id != -1) {
            info = AudioInfoHelper.getAudioInfo(c, id);
        }

        return info;
    }

    /**
     * 使用ContactsContract接口获取手机联系人的电话号码
     */
    private void getPhoneContactHighVersion() {
       
        
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.CUSTOM_RINGTONE,
                ContactsContract.Contacts.SORT_KEY_PRIMARY};

        // Contacts are sorted by SORT_KEY_PRIMARY with localized collation, and a separate Phone
        // query is then made for each contact.
        Cursor cursor = cr.query(uri, projection, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY
                + " COLLATE LOCALIZED asc");
        //获取所有人的姓名，姓名id，排序id
        
        while (cursor.moveToNext()) {
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            int idCol = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //获取id
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[] { Integer.toString(idCol) }, null);
            //用id查询该联系人下所有的电话号码，但是这里是一个光标，多个号码的迭代的  
            
            while (phone.moveToNext()) {
                String strPhoneNumber = formatMobileNumber(phone.getString(phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // One ContactInfo is added per qualifying number, so a contact with two mobile
                // numbers appears twice under the same id.
                boolean b = isUserNumber(strPhoneNumber);
                if (b) {
                    ContactInfo cci = new ContactInfo();

                    cci.mName = cursor.getString(nameFieldColumnIndex);
                    cci.mNumber = strPhoneNumber;

                    int ringColId = cursor
                            .getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
                    String ring = cursor.getString(ringColId);
                    // Without a custom ringtone, the device's current ringtone from
                    // RingtoneManagerStanderd is used instead.
                    if (ring == null) {
                        AudioInfo ringtone = mRingtoneManager
                                .getCurrentRingtone(mContext);
                        if (ringtone != null) {
                            cci.mRingPath = ringtone.mPath;
                            cci.mRingName = ringtone.mName;
                        }
                    } else {
                        // Same tail parsing as getCustomeRingtone; a numeric id with no matching
                        // media row leaves the ringtone fields unset.
                        int index = ring.lastIndexOf("/");
                        String lastStr = ring
                                .substring(index + 1, ring.length());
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
                    mInfos.add(cci);
                }
                
            }
            phone.close();
        }

        cursor.close();
    }

	/**
	 * 获取SIM卡中的电话号码
	 * 
	 * @param add
	 *            查询SIM卡的uri
	 */
	private void getSimContact(String add) {
		try {
			// 采用uri的方法返回cursor指针
			Intent intent = new Intent();
			// The URI passes through an Intent and comes back out of getData unchanged.
			intent.setData(Uri.parse(add));
			// 得到需要解析/查询的数据源
			Uri uri = intent.getData();
			// Any exception, such as a SIM URI the device does not provide, is logged and ends
			// this pass; rows already added stay in mInfos.
			mCursor = mContext.getContentResolver().query(uri, null, null,
					null, null);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					int nameIndex = mCursor.getColumnIndex("name");
					int numberIndex = mCursor.getColumnIndex("number");
					String number = formatMobileNumber(mCursor.getString(numberIndex));
					if (isUserNumber(number)) {
						ContactInfo sci = new ContactInfo();
						sci.mNumber = number;
						sci.mName = mCursor.getString(nameIndex);

						if (!isContain(mInfos, sci.mNumber)) {
							mInfos.add(sci);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i("eoe", e.toString());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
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
			// Removes dashes and spaces, then one leading "+86" or "86": "+86 139-1234-5678"
			// becomes "13912345678". Null input becomes an empty string.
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
		boolean re = false;
		if (number == null || "".equalsIgnoreCase(number)) {
			re = false;
		} else if (number.length() == 11 && number.startsWith("1")) {
			re = true;
		} else {
			re = false;
		}

		return re;
	}

	// 判断是否包含，使用电话号码判断
	private boolean isContain(List<ContactInfo> infos, String un) {
		boolean re = false;
		for (int i = 0; i < infos.size(); i++) {
			if (un.equals(infos.get(i).mNumber)) {
				re = true;
				break;
			}
		}
		return re;
	}
}
