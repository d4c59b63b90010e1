/*
 * Holds a process-wide anchor list and the selected anchor's id, restored from a private XML file
 * and shared preferences when the singleton is first created. A background request delivers a
 * fresh list, whose response is posted to the handler's thread and compared with the active list.
 * A differing list is kept as pending rather than shown at once. flip, called directly or by
 * release, promotes the pending list, keeps or resets the selected id, and saves both to disk.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResultParser;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AnchorListCache implements HttpRequestListener
{
	public static final String ANCHOR_LIST_FILE_NAME = "com.iflytek.anchorlist.xml";
	public static final String CURRENT_ANCHOR_FILE_NAME = "com.iflytek.anchorlist.xml";
	public static final String KEY_CURRENT_ANCHOR_ID = "current_anchor_id";
	
	private static AnchorListCache mInstance = null;
	
	/**
	 * mResult is the list in use. mNewResult holds a changed list from the server until flip
	 * promotes it.
	 */
	private QueryAnchorListResult mResult = null;
	private QueryAnchorListResult mNewResult = null;
	private String mCurrentAnchorId = null;
	private boolean mIsAnchorListChanged = false;
	/**
	 * Set only when a response arrives, so each call to requestAnchorListBackground before then
	 * sends a request. An error response leaves it false, which allows a later retry.
	 */
	private boolean mIsRequested = false;
	private BaseRequestHandler mReqHandler;
	/**
	 * Created without a Looper argument, so it posts to the thread that constructed the singleton.
	 */
	private Handler mUIHandler = new Handler();
	
	/**
	 * Creates the instance and loads the saved list on first use. Later calls ignore the context.
	 */
	public static AnchorListCache getInstance(Context context)
	{ 
		if (mInstance == null)
		{
			mInstance = new AnchorListCache();
			mInstance.load(context);
		}
		return mInstance;
	}
	
	public void requestAnchorListBackground(Context context)
	{
		if (!mIsRequested)
		{
			QueryAnchorListRequest req = new QueryAnchorListRequest();
			req.setStart(0);
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			mReqHandler = invoker.execute(req, this, req.getPostContent(), context);
		}
	}
	
	public void setRequested(boolean isRequested)
	{
		mIsRequested = isRequested;
	}
	
	public boolean isAnchorListChanged()
	{
		return mIsAnchorListChanged;
	}
	
	/**
	 * The first list ever set becomes active directly. After that a list counts as changed if its
	 * size differs, or if at any position the id, picture URLs, name, specialty, audio URL,
	 * language or perm differ ignoring case. A null field on the current item also counts as a
	 * change. A name that differs only in letter case is unchanged. Only a changed list is stored
	 * as pending; an unchanged one leaves any earlier pending list in place.
	 */
	public void setAnchorList(final QueryAnchorListResult result)
	{
		if (result != null)
		{
			
			mIsAnchorListChanged = false;
			if (mResult == null)
			{
				mResult = result;
			}
			else
			{
				if (mResult != null && result != null 
						&& mResult.getAnchorListSize() == result.getAnchorListSize())
				{
					int size = mResult.getAnchorListSize();
					List<AnchorItem> currentList = mResult.getAnchorList();
					List<AnchorItem> newList = result.getAnchorList();
					
					for (int i=0;i<size;i++)
					{
						AnchorItem ai = currentList.get(i);
						AnchorItem ai2 = newList.get(i);
						String s1 = ai.mId;
						String s2 = ai2.mId;
						
						if (s1 == null || !s1.equalsIgnoreCase(s2))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(!ai.getPicUrl().equalsIgnoreCase(ai2.getPicUrl()))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(ai.mName == null || !ai.mName.equalsIgnoreCase(ai2.mName))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(ai.mSpecialty == null || !ai.mSpecialty.equalsIgnoreCase(ai2.mSpecialty))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(ai.mAudioUrl == null || !ai.mAudioUrl.equalsIgnoreCase(ai2.mAudioUrl))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(!ai.getSpeakingPicUrl().equalsIgnoreCase(ai2.getSpeakingPicUrl()))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(ai.mLanguage == null || !ai.mLanguage.equalsIgnoreCase(ai2.mLanguage))
						{
							mIsAnchorListChanged = true;
							break;
						}
						
						if(!ai.getPerm().equalsIgnoreCase(ai2.getPerm()))
						{
							mIsAnchorListChanged = true;
							break;
						}
					}
				}
				else if (mResult != null && result != null 
						&& mResult.getAnchorListSize() != result.getAnchorListSize())
				{
					mIsAnchorListChanged = true;
				}
				
				if (mIsAnchorListChanged)
				{
					mNewResult = result;
				}
			}
		}
	}
	
	/**
	 * Does nothing unless a non-empty pending list exists. Cached bitmaps on the new items are
	 * cleared, and the selected id is kept if it still appears (ignoring case). Otherwise it
	 * becomes the first anchor's id. save then writes the list and the id.
	 */
	public void flip(Context context)
	{
		if (mNewResult != null && mNewResult.getAnchorListSize() > 0)
		{
			mResult = mNewResult;
			mNewResult = null;
			mIsAnchorListChanged = false;
			List<AnchorItem> list = mResult.getAnchorList();
			int size = mResult.getAnchorListSize();
			for(int i=0;i<size;i++)
			{
				AnchorItem item = list.get(i);
				item.mBitmap = null;
			}
			
			if (mCurrentAnchorId != null)
			{
				boolean find = false;
				for (int i=0;i<mResult.getAnchorListSize();i++)
				{
					AnchorItem item = list.get(i);
					if (mCurrentAnchorId.equalsIgnoreCase(item.mId))
					{
						find = true;
						break;
					}
				}
				
				if(!find)
				{
					mCurrentAnchorId = list.get(0).mId;
				}
				
			}
			else
			{
				mCurrentAnchorId = list.get(0).mId;
			}
			
			save(context);
		}
	}
	
	public void setCurrentAnchor(AnchorItem item)
	{
		if (item != null)
		{
			mCurrentAnchorId = item.mId;
		}
	}
	
	/**
	 * Matches the id with case-sensitive equals. Returns null when nothing is selected, no list is
	 * loaded, or the id is not in the list.
	 */
	public AnchorItem getCurrentAnchor()
	{
		if (mCurrentAnchorId == null || mResult == null || mResult.getAnchorListSize() <= 0)
		{
			return null;
		}
		
		int size = mResult.getAnchorListSize();
		for (int i=0;i<size;i++)
		{
			AnchorItem item = mResult.getAnchorList().get(i);
			if (mCurrentAnchorId.equals(item.mId))
			{
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Same search as getCurrentAnchor, but returns the position, or -1.
	 */
	public int getCurrentAnchorIndex()
	{
		if (mCurrentAnchorId == null || mResult == null || mResult.getAnchorListSize() <= 0)
		{
			return -1;
		}
		
		int size = mResult.getAnchorListSize();
		for (int i=0;i<size;i++)
		{
			AnchorItem item = mResult.getAnchorList().get(i);
			if (mCurrentAnchorId.equals(item.mId))
			{
				return i;
			}
		}
		return -1;
	}
	
	public void saveCurrentAnchor(Context context)
	{
		if (mCurrentAnchorId != null)
		{
			SharedPreferences sp = context.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_CURRENT_ANCHOR_ID, mCurrentAnchorId);
			editor.commit();
		}
	}
	
	/**
	 * The id is stored only after the XML file write succeeds. An IOException is printed and
	 * swallowed, leaving the earlier preferences unchanged.
	 */
	public void save(Context context)
	{
		if(mResult != null)
		{
			String content = mResult.getXml();
			if ((content != null))
			{
				try
				{
					FileOutputStream fos = context.openFileOutput(ANCHOR_LIST_FILE_NAME, Context.MODE_PRIVATE);
					try
					{
						fos.write(content.getBytes());
					}
					finally
					{
						fos.close();
					}
					
					if (mCurrentAnchorId != null)
					{
						SharedPreferences sp = context.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME,Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(KEY_CURRENT_ANCHOR_ID, mCurrentAnchorId);
						editor.commit();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Falls back to the first anchor when no id was stored, and clears the id when the list is
	 * null or empty. A missing file or a parse or I/O error leaves both the list and the id null,
	 * as on first run.
	 */
	private void load(Context context)
	{
		FileInputStream fis;
		try
		{
			fis = context.openFileInput(ANCHOR_LIST_FILE_NAME);
			QueryAnchorListResultParser parser = new QueryAnchorListResultParser();
			try
			{
				mResult = (QueryAnchorListResult) parser.parse(fis);
			}
			finally
			{
				fis.close();
			}
			
			SharedPreferences sp = context.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME,Context.MODE_PRIVATE);
			mCurrentAnchorId = sp.getString(KEY_CURRENT_ANCHOR_ID, null);
			if (mCurrentAnchorId == null 
					&& mResult != null && mResult.getAnchorListSize() > 0)
			{
				mCurrentAnchorId = mResult.getAnchorList().get(0).mId;
			}
			
			if (mResult == null || mResult.getAnchorListSize() <= 0)
			{
				mCurrentAnchorId = null;
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			mResult = null;
			mCurrentAnchorId = null;
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			mResult = null;
			mCurrentAnchorId = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			mResult = null;
			mCurrentAnchorId = null;
		}
		
	}
	
	public QueryAnchorListResult getResult()
	{
		return mResult;
	}
	
	/**
	 * Promotes any pending list and saves it before dropping the singleton, so the next
	 * getInstance reloads that state from disk.
	 */
	public void release(Context context)
	{
		if (mInstance != null)
		{
			flip(context);
			mInstance = null;
		}
	}

	/**
	 * Runs on the network callback's thread, so the update is posted to mUIHandler to touch the
	 * lists on the owning thread. The cast assumes this listener serves only anchor list requests.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				setRequested(true);
				QueryAnchorListResult r = (QueryAnchorListResult)result;
				setAnchorList(r);
			}
		});
		
	}

	@Override
	public void onHttpRequestError(int errorType, int requestTypeId, String message)
	{
	}
	
	/**
	 * Adds only to the pending list; when none is pending the item is dropped.
	 */
	public void addAnchor(AnchorItem item)
	{
		if (mNewResult != null)
		{
			mNewResult.addAnchorCheck(item);
		}
	}
}
