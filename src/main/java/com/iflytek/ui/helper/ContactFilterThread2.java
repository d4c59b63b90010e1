/*
 * Runs contact matching on a background looper thread named "ContactFilter" and reports each
 * result list to one FilterResultListener. An INVOKE_FILTER message carries the query string in
 * msg.obj; a query seen before is answered from filterCache, and any other query scans the contact
 * list and caches the outcome. INVOKE_FIND scans without using the cache. The cache and the
 * listener calls are reached only from handleMessage, so results are delivered on the thread
 * running the handler's looper. The thread starts in the constructor, so its looper is available
 * for a FilterHandler once the object exists.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"DefaultLocale"})
public final class ContactFilterThread2 extends HandlerThread
{
	public final static class Key
	{
		public static final int INVOKE_FILTER = 100;
		public static final int INVOKE_FIND = 101;
	}
	
	@SuppressLint({"DefaultLocale"})
	public interface FilterResultListener
	{
		public void onFilterResult(List<SingleNumContactInfo> cs);
	}

	public FilterHandler handler = null;
	// One shared list is passed to the listener and stored in the cache for every query that
	// matches nothing, so all empty results are the same object.
	public static final List<SingleNumContactInfo> EMPTY_RESULTS = new ArrayList<SingleNumContactInfo>();
	// Maps each query already filtered to its result list; in this class entries are only added,
	// never removed.
	private HashMap<String, List<SingleNumContactInfo>> filterCache = new HashMap<String, List<SingleNumContactInfo>>();
	
	public final List<SingleNumContactInfo> contacts;
	public final FilterResultListener listener;

	public ContactFilterThread2(List<SingleNumContactInfo> mContacts, FilterResultListener listener)
	{
		super("ContactFilter");
		this.contacts = mContacts;
		this.listener = listener;
		start();
	}

	public final class FilterHandler extends Handler
	{
		public FilterHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case ContactFilterThread2.Key.INVOKE_FILTER:
				String filterText = (String) msg.obj;
				
				List<SingleNumContactInfo> layers = contacts;//没有可用的前缀层时为全部联系人
				
				if (filterCache.containsKey(filterText))
				{	
					listener.onFilterResult(filterCache.get(filterText));
				}
				else
				{
					if(!filterCache.isEmpty())
					{
						String previousKey = null;
						int keyLen = 0;

						// Picks the longest cached key that the query starts with: with keys "1"
						// and "13", the query "138" selects "13".
						for (final String key : filterCache.keySet())
						{
							if (filterText.startsWith(key) && key.length() > keyLen)
							{
								keyLen = key.length();
								previousKey = key;
							}
						}
						if (previousKey != null)
						{
							layers = filterCache.get(previousKey);//取最长前缀对应的层
						}
					}
					
					// The prefix layer only drives this shortcut: if a shorter query already
					// matched nothing, the longer one is cached as empty without scanning; the
					// matching below still runs over all contacts.
					if(layers.isEmpty())
					{
						//匹配的是空集合，直接返回空集合
						filterCache.put(filterText, ContactFilterThread2.EMPTY_RESULTS);
						listener.onFilterResult(ContactFilterThread2.EMPTY_RESULTS);
					}
					else
					{
						
						final List<SingleNumContactInfo> matchRes = new ArrayList<SingleNumContactInfo>();
						for (final SingleNumContactInfo mc : contacts)//所有联系人进行匹配，将匹配的放入结果集合进行汇报
						{
							if (ContactFilterThread2.matches(mc, filterText))
							{
								matchRes.add(mc);
							}
						}

						if (matchRes.isEmpty())
						{
							filterCache.put(filterText, ContactFilterThread2.EMPTY_RESULTS);
							listener.onFilterResult(ContactFilterThread2.EMPTY_RESULTS);
						}
						else//存在匹配的则添加到层中
						{
							filterCache.put(filterText, matchRes);
							listener.onFilterResult(matchRes);
						}
					}
				}
				
				
				break;
			case ContactFilterThread2.Key.INVOKE_FIND:
				String findText = (String) msg.obj;

				// Unlike INVOKE_FILTER, an empty contact list or a blank query returns the empty
				// result at once, and nothing is cached.
				if ((contacts.isEmpty()) || (StringUtils.isBlank(findText)))
				{
					listener.onFilterResult(ContactFilterThread2.EMPTY_RESULTS);
					break;
				}

				final List<SingleNumContactInfo> mfind = new ArrayList<SingleNumContactInfo>();
				for (final SingleNumContactInfo mc : contacts)
				{
					if (ContactFilterThread2.matches(mc, findText))
					{
						mfind.add(mc);
					}
				}
				
				if (mfind.isEmpty())
				{
					listener.onFilterResult(ContactFilterThread2.EMPTY_RESULTS);
					break;
				}
				
				listener.onFilterResult(mfind);
				
				break;

			default:
				break;
			}

		}
	}

	private static boolean matches(SingleNumContactInfo info, String query)
	{
		if (info == null)
			return false;
		return info.isMatch(query);
	}

}
