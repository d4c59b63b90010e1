/*
 * Keeps push messages in one process-wide list, loaded lazily from a private file by Java
 * serialization; callers edit the returned list in place and call save to write it back. The id of
 * the list's first entry is stored separately in shared preferences by saveLastRecInfoId and read
 * by getLastRecInfoId. getUnReadInfoNum counts only what is already in memory, so it returns 0
 * until getPushInfoList has run.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult.PushInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表的缓存，最新的在前。调用者直接修改getPushInfoList返回的列表，再调用save保存；
 * 最后收到的消息id另存，下次查询推送时带上。
 */
public class PushInfoListCache {

	private static final String PUSH_INFO_FILE = "com.iflytek.ringdiyclient.pushinfo.dat";
	private static final String PREF_FILE = "push_info";
	private static final String KEY_LAST_ID = "last_rec_info_id";

	private static PushInfoListCache mInstance;

	private List<PushInfo> mPushInfoList;

	private PushInfoListCache() {
	}

	/**
	 * The context argument is not used; the single instance holds no context.
	 */
	public static synchronized PushInfoListCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushInfoListCache();
		}
		return mInstance;
	}

	/** 从不为null；没有缓存时是空列表 */
	@SuppressWarnings("unchecked")
	public synchronized List<PushInfo> getPushInfoList(Context context) {
		// The list is assigned before reading, so a failed read leaves it empty and the file is
		// not read again in this process.
		if (mPushInfoList == null) {
			mPushInfoList = new ArrayList<PushInfo>();
			ObjectInputStream in = null;
			FileInputStream fileIn = null;
			try {
				fileIn = context.openFileInput(PUSH_INFO_FILE);
				in = new ObjectInputStream(fileIn);
				mPushInfoList.addAll((List<PushInfo>) in.readObject());
			} catch (Exception e) {
				// 没有缓存或缓存不可读：从空列表开始
			} finally {
				// Closing the object stream also closes the file stream beneath it, so the file
				// stream is closed directly only when the object stream was never built.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				} else if (fileIn != null) {
					try {
						fileIn.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
		return mPushInfoList;
	}

	public synchronized void save(Context context) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(PUSH_INFO_FILE, Context.MODE_PRIVATE));
			// Writes an ArrayList copy of the in-memory list, loading it first if needed; an
			// IOException is only printed and the method returns normally.
			out.writeObject(new ArrayList<PushInfo>(getPushInfoList(context)));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** 未读（readState为0）的消息数 */
	public synchronized int getUnReadInfoNum() {
		int count = 0;
		if (mPushInfoList != null) {
			for (PushInfo info : mPushInfoList) {
				if (info.getReadState() == 0) {
					count++;
				}
			}
		}
		return count;
	}

	/** 记下最新一条（列表第一条）消息的id */
	public synchronized void saveLastRecInfoId(Context context) {
		List<PushInfo> list = getPushInfoList(context);
		// With an empty list the stored id is left unchanged.
		if (!list.isEmpty()) {
			context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
					.putString(KEY_LAST_ID, list.get(0).getId()).apply();
		}
	}

	/** 没有收到过消息时为null */
	public String getLastRecInfoId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		return sp.getString(KEY_LAST_ID, null);
	}
}
