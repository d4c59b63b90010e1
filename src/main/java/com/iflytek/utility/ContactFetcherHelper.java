package com.iflytek.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's (and SIM's) contacts on a worker thread through {@link ContactsFetcherHelper}
 * and hands them to a {@link FetchCallback}: as one entry per number
 * ({@link FetchCallback#onFetcherSingleNubContactsComplete}) or as read
 * ({@link FetchCallback#onFetcherContactsComplete}). Nothing is reported once {@link #cancelled}
 * is set. The callback runs on the worker thread.
 */
public class ContactFetcherHelper extends ContactFetcher {

	public interface FetchCallback {
		/** The contacts, one entry per phone number. */
		void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list);

		/** The contacts as read. */
		void onFetcherContactsComplete(List<ContactInfo> contacts);
	}

	private final ContactsFetcherHelper mFetcher = new ContactsFetcherHelper();

	/**
	 * Starts the fetch.
	 *
	 * @param singleNum true to be told one entry per number, false to be told the contacts as read
	 */
	public void fetch(Context context, final boolean singleNum, final FetchCallback callback) {
		cancelled = false;
		mFetcher.start(context, new ContactsFetcherHelper.OnFetchContactsListener() {
			@Override
			public void onFetcherContactsComplete(List<ContactInfo> infos) {
				if (cancelled || callback == null) {
					return;
				}
				if (!singleNum) {
					callback.onFetcherContactsComplete(infos);
					return;
				}
				List<SingleNumContactInfo> list = new ArrayList<SingleNumContactInfo>();
				if (infos != null) {
					for (ContactInfo info : infos) {
						SingleNumContactInfo single = new SingleNumContactInfo();
						single.mId = info.mId;
						single.mName = info.mName;
						single.mNumber = info.mNumber;
						single.mHasSetRing = info.mHasSetRing;
						list.add(single);
					}
				}
				if (!cancelled) {
					callback.onFetcherSingleNubContactsComplete(list);
				}
			}
		});
	}

	public void cancel() {
		cancelled = true;
		mFetcher.cancel();
	}
}
