/*
 * Keeps the user's collected images in memory, stores them in two private XML files and sends
 * pending collect and uncollect operations to the server. getInstance creates the one shared
 * instance and loads both files. addItem and removeItem change the collect list, its id map and
 * the cancel list, then call sync, which sends every entry with commit status 0 in one
 * OperatingImageRequest and marks it 1. The HTTP callbacks set in-flight entries to 2 (or drop
 * cancel entries) on success, or back to 0 on failure so a later sync resends them. Changes reach
 * disk only through save, which onScriptListSync calls itself and other callers must call.
 */
package com.iflytek.ringdiyclient.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.http.protocol.pic.operate.OperatingImageRequest;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.helper.ScriptOptSyncManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImageCollectManager implements ScriptOptSyncManager.OnImageListSyncListener, HttpRequestListener {
	public static final String COLLECT_FILE_NAME   = "com.iflytek.ringdiyclient.image.collect.xml";
	public static final String COLLECT_CANCEL_FILE_NAME = "com.iflytek.ringdiyclient.image.collect2.xml";
	public static final int COLLECT_ADD     = 1;
	public static final int COLLECT_REMOVE  = -1;
	private static final long SYNC_RETRY_DELAY = 30 * 1000;
	
	/**
	 * 收藏夹改变
	 *
	 */
	public static interface OnCollectChangedListener {
		/**
		 * Type values passed to onCollectChanged: 1 after a new collect is added and 0 after a
		 * server-known collect is removed.
		 */
		int COLL_REMOVE = 0;
		int COLL_ADD    = 1;
		void onCollectChanged(YouTuScriptInfo script, int type);
	}
	
	/**
	 * Collected entries in display order; addItem inserts at the front. Every add and remove here
	 * also updates mScriptMap, so the two must stay in step.
	 */
	private List<YouTuScriptInfo> mScriptList = new ArrayList<YouTuScriptInfo>();
	/**
	 * Id-keyed index over mScriptList used by getItem(String) and isCollected. Keys match exactly,
	 * while indexOf and the cancel lookups ignore case.
	 */
	private Map<String, YouTuScriptInfo> mScriptMap = new HashMap<String, YouTuScriptInfo>();
	/**
	 * Commit status for entries in both lists: 0 means waiting to be sent, 1 means part of the
	 * request in flight, 2 means confirmed by the server.
	 */
	private List<YouTuScriptInfo> mCancelList = new ArrayList<YouTuScriptInfo>(); //取消收藏列表
	private OnCollectChangedListener mListener;
	private static ImageCollectManager mInstance = null;
	/**
	 * True while a request from sync is outstanding, so only one request is in flight at a time.
	 * Both HTTP callbacks clear it.
	 */
	private boolean mIsReq = false;
	private BaseRequestHandler mReqHandler;
	private OperatingImageRequest mRequest;
	/**
	 * Last context passed to addItem or removeItem; the HTTP callbacks and the retry reuse it to
	 * call sync.
	 */
	private Context mContext;
	/**
	 * Bound to the main looper, so the delayed retry in onHttpRequestError runs on the main
	 * thread.
	 */
	private Handler mRetryHandler = new Handler(Looper.getMainLooper());

	private ImageCollectManager() {}
	
	/**
	 * The first call loads both files. A load failure is only printed, and the instance is still
	 * returned with whatever lists it holds.
	 */
	public static ImageCollectManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageCollectManager();
			try {
				mInstance.load(context);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		
		return mInstance;
	}
	
	public void unInit() {
		// Only drops the shared reference; the next getInstance builds a new instance and reads
		// the files again.
		mInstance = null;
	}
	
	/**
	 * 设置数据改变的监听器
	 */
	public void setListener(OnCollectChangedListener listener) {
		mListener = listener;
	}
	
	public void removeListener() {
		mListener = null;
	}
	
	private void load(Context context) throws FileNotFoundException, IOException, XmlPullParserException {
		mScriptMap.clear();
		// Only the collect list fills mScriptMap. Cancelled entries stay out of it, so isCollected
		// and getItem(String) never report them. If the collect file fails to load, the cancel
		// file is not read either. A missing cancel file leaves the cancel list empty.
		doLoad(context, COLLECT_FILE_NAME, mScriptList, true);
		// openFileInput throws FileNotFoundException for a missing file, so a first run with no
		// cancel file still goes on to the reset loops.
		try {
			doLoad(context, COLLECT_CANCEL_FILE_NAME, mCancelList, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		//将提交状态重置为未提交
		int size = mScriptList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mScriptList.get(i);
			if (item.getCommitStatus() == 1) {
				item.setCommitStatus(0);
			}
		}
		
		size = mCancelList != null ? mCancelList.size() : 0;
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mCancelList.get(i);
			if (item.getCommitStatus() == 1) {
				item.setCommitStatus(0);
			}
		}
	}
	
	/**
	 * The list is cleared before the file is opened, so a missing file leaves it empty. The stream
	 * is closed in finally even when parsing throws.
	 */
	private void doLoad(Context context, String fileName, List<YouTuScriptInfo> scriptList, boolean storeScript) throws XmlPullParserException, IOException {
		scriptList.clear();
		
		FileInputStream is = context.openFileInput(fileName);
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			parse(parser, scriptList, storeScript);
		} finally {
			is.close();
		}
	}

	/**
	 * Steps through pull events, skipping any event without a tag name (document start, text).
	 * Each script start tag becomes one entry, and the scriptlist end tag that doSave writes ends
	 * the loop.
	 */
	private void parse(XmlPullParser parser, List<YouTuScriptInfo> scriptList, boolean storeScript) throws XmlPullParserException, IOException {
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if (tagName == null || "".equals(tagName.trim())) {
				type = parser.next();
				continue;
			}
			
			if (type == XmlPullParser.START_TAG) {
				if ("script".equalsIgnoreCase(tagName)) {
					YouTuScriptInfo item = YouTuScriptInfo.parseImageInfo(parser, tagName);
					IFlytekLog.e("hhhhh", "id=" + item.mId+", 次数：" + item.getStoreCount() + ", 状态：" + item.getCommitStatus());
					scriptList.add(item);
					
					// Only the collect list is indexed by id; cancel entries are found by a linear
					// scan in getCancelItem.
					if (storeScript) {
						mScriptMap.put(item.mId, item);
					}
				}
			} else if (type == XmlPullParser.END_TAG) {
				if ("scriptlist".equalsIgnoreCase(tagName)) {
					break;
				}
			}
			
			type = parser.next();
		}
		IFlytekLog.e("fgtian", "");
	}
	
	/**
	 * Rewrites both files in full. If the first write throws, the cancel file is not written.
	 */
	public void save(Context context) throws IllegalArgumentException, IllegalStateException, IOException {
		doSave(context, COLLECT_FILE_NAME, mScriptList);
		doSave(context, COLLECT_CANCEL_FILE_NAME, mCancelList);
	}
	
	/**
	 * MODE_PRIVATE replaces the earlier file contents. Null entries are skipped, so they are not
	 * read back.
	 */
	private void doSave(Context context, String fileName, List<YouTuScriptInfo> scriptList) throws IllegalArgumentException, IllegalStateException, IOException {
		FileOutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		
		XmlPackHelper xml = new XmlPackHelper();
		xml.start("scriptlist");
		for (int i=0; i<scriptList.size(); i++) {
			YouTuScriptInfo item = scriptList.get(i);
			if (item != null) {
				item.appendToXML(xml);
			}
		}
		String xmlStr = xml.end();
		
		os.write(xmlStr.getBytes());
		os.close();
	}
	
	public YouTuScriptInfo getItem(int index) {
		// Indexes that are negative or not below size() give null instead of an exception.
		return index>=0 && index < size() ? mScriptList.get(index) : null;
	}
	
	public YouTuScriptInfo getItem(String id) {
		YouTuScriptInfo retItem = null;
		try {
			if (id != null) {
				retItem = mScriptMap.get(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retItem;
	}
	
	/**
	 * Adds with no duplicate check, no status change, no listener call and no sync.
	 */
	public void addItemSimple(YouTuScriptInfo item) {
		mScriptList.add(item);
		mScriptMap.put(item.getId(), item);
	}
	
	/**
	 * Case-insensitive linear search; returns the first match or null.
	 */
	private YouTuScriptInfo getCancelItem(String id) {
		YouTuScriptInfo retItem = null;
		if (id != null) {
			int size = mCancelList.size();
			for (int i=0; i<size; i++) {
				YouTuScriptInfo item = mCancelList.get(i);
				if (id.equalsIgnoreCase(item.mId)) {
					retItem = item;
					break;
				}
			}
		}
		
		return retItem;
	}
	
	public int size() {
		return mScriptList.size();
	}
	
	/**
	 * Compares ids without regard to case; returns -1 for a null item, a null id or no match.
	 */
	public int indexOf(YouTuScriptInfo item) {
		int index = -1;
		if (item != null && item.mId != null) {
			String id = item.mId;
			int size = mScriptList.size();
			for (int i=0; i<size; i++) {
				YouTuScriptInfo iterator = mScriptList.get(i);
				if (id.equalsIgnoreCase(iterator.getId())) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
	private int indexOfCancel(YouTuScriptInfo item) {
		int index = -1;
		if (item != null && item.getId() != null) {
			String id = item.getId();
			int size = mCancelList.size();
			for (int i=0; i<size; i++) {
				YouTuScriptInfo iterator = mCancelList.get(i);
				if (id.equalsIgnoreCase(iterator.getId())) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
	public boolean isCollected(YouTuScriptInfo item) {
		return item != null ? isCollected(item.getId()) : false;
	}
	
	public boolean isCollected(String id) {
		// Uses the exact-match id map, so it is true only for the collect list and never for an
		// entry waiting as a cancel.
		return getItem(id) != null;
	}

	public void addItem(YouTuScriptInfo item, Context context) {
		addItem(item, true, context);
	}
	
	/**
	 * Copies newItem's data into oldItem only when an entry with oldItem's id is in the collect
	 * list; the list and map keep the same object.
	 */
	public void replace(YouTuScriptInfo oldItem, YouTuScriptInfo newItem, int index) {
		if (oldItem != null && newItem != null && oldItem.getId() != null && newItem.getId() != null) {
			int tmpIndex = indexOf(oldItem);
			if (tmpIndex >= 0) {
				oldItem.replaceInfo(newItem);
			}
		}
	}
	
	/**
	 * 将列表中的项全部加入收藏夹列表
	 */
	public void addAll(List<YouTuScriptInfo> scriptList) {
		// Appends without checking duplicates. A repeated id leaves two list entries, and the map
		// points to the later one.
		if (scriptList != null) {
			int size = scriptList.size();
			if (size > 0) {
				mScriptList.addAll(scriptList);
				for (int i=0; i<size; i++) {
					YouTuScriptInfo item = scriptList.get(i);
					String id = item.getId();
					
					mScriptMap.put(id, item);
				}
			}
		}
	}
	
	/**
	 * Removal happens in a second pass so the list is not changed while it is being scanned.
	 * Example: list [a, b, c], old ids [b], new [d] gives [a, c, d], with d at the end.
	 */
	public void addAll(List<String> oldScriptIdList, List<YouTuScriptInfo> newScriptList) {
		//先在本地删除这些老的
		List<YouTuScriptInfo> oldScriptList = new ArrayList<YouTuScriptInfo>();
		int size = mScriptList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mScriptList.get(i);
			if (item != null && item.getId() != null) {
				String id = item.getId();
				if (oldScriptIdList != null && oldScriptIdList.contains(id)) {
					oldScriptList.add(item);
				}
			}
		}
		
		size = oldScriptList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = oldScriptList.get(i);
			mScriptList.remove(item);
			String id = item.getId();
			mScriptMap.remove(id);
		}
		
		//再将新的收藏项增加进来
		if (newScriptList != null) {
			size = newScriptList.size();
			for (int i=0; i<size; i++) {
				YouTuScriptInfo item = newScriptList.get(i);
				String id = item.getId();
				mScriptList.add(item);
				mScriptMap.put(id, item);
			}
		}
	}
	
	/**
	 * Ids already in the map are ignored. A new entry gets status 0, any pending cancel with the
	 * same id is dropped so the two operations do not both go out, and it is inserted at the front
	 * before sync sends it.
	 */
	public void addItem(YouTuScriptInfo item, boolean notify, Context context) {
		mContext = context;
		
		if (item != null && item.getId() != null) {
			if (getItem(item.getId()) == null) {
				item.setCommitStatus(0);
				int index = indexOfCancel(item);
				if (index >= 0) {
					mCancelList.remove(index);
				}
				mScriptList.add(0, item);
				mScriptMap.put(item.getId(), item);
				
				if (notify && mListener != null) {
					mListener.onCollectChanged(item, OnCollectChangedListener.COLL_ADD);
				}
				
				//立即向服务器提交新增操作
				sync(context);
			}
		}
	}
	
	/**
	 * 从收藏夹移除某项操作
	 */
	public void removeItem(YouTuScriptInfo item, Context context) {
		// An entry still at status 0 is just dropped, with no listener call and no cancel queued.
		// An entry at 1 or 2 notifies the listener and is queued as a cancel with status 0, which
		// sync sends at once.
		mContext = context;
		if (item != null && item.getId() != null) {
			int index = indexOf(item);
			if (index >= 0) {
				YouTuScriptInfo localItem = mScriptList.get(index);
				
				if (localItem.getCommitStatus() == 0) {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());
				} else {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());
					if (mListener != null) {
						mListener.onCollectChanged(item, OnCollectChangedListener.COLL_REMOVE);
					}
					localItem.setCommitStatus(0);
					
					//添加到取消收藏列表里去
					mCancelList.add(localItem);
					
					sync(context);//立即向服务器提交删除操作
				}
			}
		}
	}
	
	/**
	 * Takes the entry out of both the list and the map and refreshes it with newItem's data. No
	 * cancel is queued and no listener is called.
	 */
	public YouTuScriptInfo removeItemAndReplaceInfo(YouTuScriptInfo newItem) {
		YouTuScriptInfo oldItem = null;
		if (newItem != null) {
			String id = newItem.getId();
			if (id != null) {
				oldItem = getItem(id);
				if (oldItem != null) {
					mScriptList.remove(oldItem);
					mScriptMap.remove(oldItem.getId());
					oldItem.replaceInfo(newItem);
				}
			}
		}
		return oldItem;//null表示该项还没有被收藏
	}
	
	/**
	 * 从收藏夹移除某项操作
	 */
	public void removeItem(YouTuScriptInfo item, boolean notify) {
		// Same removal rules as removeItem(item, context), but the listener call can be suppressed
		// and sync is not called, so a queued cancel waits for the next sync.
		if (item != null && item.getId() != null) {
			int index = indexOf(item);
			if (index >= 0) {
				YouTuScriptInfo localItem = mScriptList.get(index);
				
				if (localItem.getCommitStatus() == 0) {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());
				} else {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());
					if (notify && mListener != null) {
						mListener.onCollectChanged(item, OnCollectChangedListener.COLL_REMOVE);
					}
					localItem.setCommitStatus(0);
					
					//添加到取消收藏列表里去
					mCancelList.add(localItem);
				}
			}
		}
	}
	
	/**
	 * 清空收藏夹列表
	 */
	public void clear() {
		// The cancel list is untouched and nothing is sent or saved.
		mScriptList.clear();
		mScriptMap.clear();
	}
	
	/**
	 * 获取收藏项目列表
	 */
	public List<YouTuScriptInfo> getScriptList() {
		// Returns the live list, so changes by the caller skip mScriptMap and the listener.
		return mScriptList;
	}
	
	/**
	 * 获取待提交给服务器的操作个数
	 */
	public int getNeedCommitCount() {
		// Counts entries at status 0 in both lists. Example: two unsent collects and one unsent
		// cancel give 3.
		int count = 0;
		int size = 0;
		
		size = mCancelList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mCancelList.get(i);
			if (item.getCommitStatus() == 0) {
				count++;
			}
		}
		
		size = mScriptList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mScriptList.get(i);
			if (item.getCommitStatus() == 0) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * 设置待提交操作的状态
	 * 
	 * @param id
	 * @param commitResult  提交结果，为2时直接从取消收藏列表中删除，否则设置为该状态值
	 */
	public void setCommitStatus(String id, int commitResult) {
		//如果在收藏夹列表中找到了提交的项，
		YouTuScriptInfo item = getItem(id);
		// The entry is looked up in both lists, since the same id may sit in either one.
		if (item != null) {
			item.setCommitStatus(commitResult);
			item = getItem(id);
		}
		
		item = getCancelItem(id);
		if (item != null) {
			// Result 2 means the server confirmed the cancel, so the entry is dropped rather than
			// kept with status 2.
			if (commitResult == 2) {
				mCancelList.remove(item);
			} else {
				item.setCommitStatus(commitResult);
			}
		}
	}
	
	/**
	 * 获取待提交操作列表，用于提交给服务器
	 */
	public void setCommitItems(List<ScriptOptRequest.ScriptOptItem> optList) {
		// Uses the same operation codes as sync, 3 for collect and 4 for cancel, and marks each
		// queued entry 1.
		int size = mScriptList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mScriptList.get(i);
			if (item.getCommitStatus() == 0) {
				ScriptOptRequest.ScriptOptItem optItem = new ScriptOptRequest.ScriptOptItem();
				optItem.mId    = item.getId();
				optItem.mOpt   = 3;
				optList.add(optItem);
				
				//切换状态，防止重复提交
				item.setCommitStatus(1);
			}
		}
		
		size = mCancelList.size();
		for (int i=0; i<size; i++) {
			YouTuScriptInfo item = mCancelList.get(i);
			if (item.getCommitStatus() == 0) {
				ScriptOptRequest.ScriptOptItem optItem = new ScriptOptRequest.ScriptOptItem();
				optItem.mId    = item.getId();
				optItem.mOpt   = 4;
				optList.add(optItem);
				
				//切换状态，防止重复提交
				item.setCommitStatus(1);
			}
		}
	}

	/**
	 * 获取显示的总次数，应将收藏夹中的+1
	 */
	public static final int getShowStoreCount(YouTuScriptInfo info, Context context) {
		// Adds one when this device holds the item as collected. Example: a server count of 5
		// shows as 6 for a collected item and 5 otherwise. Calling it may create and load the
		// shared instance.
		int count = 0;
		if (info != null && info.getId() != null) {
			String id = info.getId();
			YouTuScriptInfo localItem = ImageCollectManager.getInstance(context).getItem(id);
			
			if (localItem != null) {
				count = info.getStoreCount() + 1;
			} else {
				count = info.getStoreCount();
			}
		}
		
		return count;
	}

	@Override
	public void onScriptListSync(List<YouTuScriptInfo> scriptList, Context context) {
		// Copies only the counters onto matching collect and cancel entries, and never adds or
		// removes entries. A null or empty list changes nothing and saves nothing.
		if (scriptList != null && scriptList.size() > 0) {
			int size = scriptList.size();
			int size2 = mScriptList.size();
			for (int i=0; i<size; i++) {
				YouTuScriptInfo item = scriptList.get(i);
				if (item != null && item.getId() != null) {
					String id = item.getId();
					YouTuScriptInfo scriptItem = getItem(id);//来自收藏夹列表
					if (scriptItem != null) {
						//说明该剧本在收藏夹中也有，更新其次数
						scriptItem.setStoreCount(item.getStoreCount());
						scriptItem.setUpCount(item.getUpCount());
						scriptItem.setDownCount(item.getDownCount());
						scriptItem.setShareCount(item.getShareCount());
					} 
				}
			}
			
			// Cancel entries are matched by a case-insensitive compare of ids, like getCancelItem.
			size2 = mCancelList.size();
			for (int i=0; i<size; i++) {
				YouTuScriptInfo item = scriptList.get(i);
				if (item != null && item.getId() != null) {
					String id = item.getId();
					
					for (int j=0; j<size2; j++) {
						YouTuScriptInfo cancelItem = mCancelList.get(j);
						
						if (cancelItem != null && cancelItem.getId() != null) {
							String cancelId = cancelItem.getId();
							if (id.equalsIgnoreCase(cancelId)) {
								cancelItem.setStoreCount(item.getStoreCount());
								cancelItem.setUpCount(item.getUpCount());
								cancelItem.setDownCount(item.getDownCount());
								cancelItem.setShareCount(item.getShareCount());
							}
						}
					}
				}

			}
			
			try {
				save(context);//保存更新后的列表
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void sync(Context context) {
		// While a request is in flight this does nothing; entries added in the meantime stay at 0
		// until the completion handler calls sync again.
		if(!mIsReq){
			List<OperatingImageRequest.ImageOptItem> commitList = new ArrayList<OperatingImageRequest.ImageOptItem>();
			//将收藏夹中将要提交
			for (YouTuScriptInfo item : mScriptList) {
				if (item.getCommitStatus() == 0) {
					OperatingImageRequest.ImageOptItem optItem = new OperatingImageRequest.ImageOptItem();
					optItem.mId = item.mId;
					optItem.mType = item.mTypeId;
					optItem.mOpt = 3;
					commitList.add(optItem);
					item.setCommitStatus(1);
				}
			}
			for(YouTuScriptInfo item : mCancelList){
				if (item.getCommitStatus() != 0) {
					continue;
				}
				OperatingImageRequest.ImageOptItem optItem = new OperatingImageRequest.ImageOptItem();
				optItem.mId = item.mId;
				optItem.mType = item.mTypeId;
				optItem.mOpt = 4;
				commitList.add(optItem);
				item.setCommitStatus(1);
			}
			// When nothing is pending no request goes out and mIsReq stays false. Results come
			// back to this object through the HttpRequestListener methods.
			if(!commitList.isEmpty()){
				mIsReq = true;
				mRequest = new OperatingImageRequest();
				mRequest.setOptList(commitList);
				mRequest.setCaller(App.getInstance().getConfig().getCaller());
				mRequest.setHandleUpgrate(false);
				mReqHandler = HttpRequestInvoker.execute(mRequest, this, mRequest.getPostContent(), context);
			}
		}
	}
	
	/**
	 * Only entries at 1 (in flight) are touched. Status 0 sends them back to the queue in both
	 * lists, and 2 confirms collect entries and drops finished cancel entries. Status 1 changes
	 * nothing.
	 */
	private void setReqItemStatus(int status) {
		if (status != 1) {
			for (YouTuScriptInfo item : mScriptList) {
				if (item.getCommitStatus() == 1) {
					item.setCommitStatus(status);
				}
			}
			
			if (status == 0) {
				for (YouTuScriptInfo item : mCancelList) {
					if (item.getCommitStatus() == 1) {
						item.setCommitStatus(status);
					}
				}
			} else {
				for (int i=0; i<mCancelList.size(); ) {
					YouTuScriptInfo item = mCancelList.get(i);
					if (item.getCommitStatus() == 1) {
						mCancelList.remove(i);
					} else {
						i++;
					}
				}
			}
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		// On success, sync runs again to send anything queued while the request was in flight. A
		// failed result resets in-flight entries to 0 with no retry, so they wait for the next add
		// or remove.
		if (result != null && !result.requestFailed()) {
			mIsReq = false;
			setReqItemStatus(2);
			sync(mContext);
		} else {
			mIsReq = false;
			setReqItemStatus(0);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String messsage) {
		// In-flight entries go back to 0 and are resent by sync after SYNC_RETRY_DELAY, so a
		// network that stays down is not asked again at once, over and over.
		mIsReq = false;
		setReqItemStatus(0);
		// If a new request has started before the delay ends, the mIsReq check makes this sync do
		// nothing.
		mRetryHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sync(mContext);
			}
		}, SYNC_RETRY_DELAY);
	}
}
