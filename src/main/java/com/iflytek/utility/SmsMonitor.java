/*
 * Watches the SMS provider and hands the first message that has both a body and an address to a
 * MessageMatcher. SmsChangeObserver.onChange queries the inbox and falls back to all messages when
 * the inbox is empty. It reads rows in the provider's order until it finds such a message. The
 * public matcher and context fields are set from outside; with no matcher, each change is ignored.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**
 * 监听短信
 * 
 */
public final class SmsMonitor {
	public static final Uri SMS_URI = Uri.parse("content://sms/");
	public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

	public MessageMatcher matcher;
	public Context context;
	public SmsChangeObserver observer;

	public static interface MessageMatcher {
		/**
		 * 取得短信时进行匹配。
		 * 
		 * @param content
		 *            short message content , not null.
		 * @param address
		 *            short message address in phone book or phone number, not
		 *            null.
		 * @return true match; false not match.
		 */
		boolean matches(String content, String address);
	}

	public final class SmsChangeObserver extends ContentObserver {

		public SmsChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (matcher == null) {
				return;
			}
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(INBOX_URI, null,
						null, null, null);
				if (cursor != null) {
					// An empty inbox cursor is closed before the variable is reused, so the
					// finally block only has the second cursor to close.
					if (!cursor.moveToFirst()) {
						// 收信箱为空，查看全部
						cursor.close();
						cursor = context.getContentResolver().query(SMS_URI,
								null, null, null, null);
						if (cursor == null || !cursor.moveToFirst()) {
							return;
						}
					}
					while (true) {
						String content = cursor.getString(cursor
								.getColumnIndexOrThrow("body"));
						String address = cursor.getString(cursor
								.getColumnIndexOrThrow("address"));
						if (content != null && address != null) {
							try {
								// Each string makes a round trip through the default charset's
								// bytes and UTF-8 decoding before matching.
								content = new String(content.getBytes(), "utf-8");
								address = new String(address.getBytes(), "utf-8");
								if (matcher.matches(content, address)) {
									// A match stops without logging; a non-match or an encoding
									// error falls through to the log and also stops, so later rows
									// are never offered.
									break;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// 只处理第一条有内容和地址的短信
							LogUtils.log("bkim", "短信1: " + address
									+ ":" + content);
							break;
						}
						// Rows missing a body or an address are skipped; running out of rows
						// returns, and the cursor is still closed in finally.
						if (!cursor.moveToNext()) {
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
