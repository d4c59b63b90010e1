/*
 * Keeps the user's collected scripts in memory and in app-private XML files, and tracks which
 * additions and cancellations still have to be submitted. A lazily created singleton loads itself
 * on first access. It reads the v2 collect file, then merges entries converted from the old v1
 * file and empties that file, then reads the cancel file. mScriptList holds the collected entries
 * in order and mScriptMap indexes the same objects by id; mCancelList holds entries removed after
 * they had a nonzero commit status. Callers change the set through addItem/removeItem, build a
 * submission with setCommitItems, report results through setCommitStatus and persist with save,
 * while sync callbacks refresh counters and save.
 */
package com.iflytek.ringdiyclient.collect;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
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

/**
 * 文件名称: ScriptCollectManager.java<br>
 * 功能描述: 收藏脚本的集合管理类<br>
 */
public class ScriptCollectManager implements ScriptOptSyncManager.OnScriptListSyncListener {
	/**
	 * Created by the first getInstance call and cleared by unInit, so the next getInstance builds
	 * a fresh instance and rereads the files.
	 */
	private static ScriptCollectManager mInstance = null;
	/**
	 * Fired by addItem(info) or addItem(info, true) with COLL_ADD, and by removeItem with
	 * COLL_REMOVE only when the removed entry had a nonzero commit status.
	 */
	public static interface OnCollectChangedListener{
		int COLL_REMOVE = 0;
		int COLL_ADD = 1;

		void onCollectChanged(ScriptInfoV2 info, int collType);
	}

	/**
	 * Current collected-list file: read first by load and rewritten by every save.
	 */
	public static final String COLLECT_FILE_NAME_V2 = "com.iflytek.ringdiyclient.collect.v2.xml";
	/**
	 * Holds mCancelList between runs, in the same XML layout as the collected file.
	 */
	public static final String COLLECT_CANCEL_FILE_NAME = "com.iflytek.ringdiyclient.collect2.v2.xml";
	/**
	 * Old-format file: read only by doLoadv1, which overwrites it with empty content after a
	 * successful parse.
	 */
	public static final String COLLECT_FILE_NAME = "com.iflytek.ringdiyclient.collect.xml";

	/**
	 * Ordered collected entries; addItem inserts at index 0, so the newest entries come first.
	 */
	private List<ScriptInfoV2> mScriptList = new ArrayList<ScriptInfoV2>();
	/**
	 * Same objects as mScriptList keyed by exact id; getItem(String) and isCollected read only
	 * this map, so both structures must be changed together.
	 */
	private Map<String, ScriptInfoV2> mScriptMap = new HashMap<String, ScriptInfoV2>();
	/**
	 * Entries uncollected after they had a nonzero commit status; each stays here until
	 * setCommitStatus(id, 2) or a re-collect removes it.
	 */
	private List<ScriptInfoV2> mCancelList = new ArrayList<ScriptInfoV2>();

	/**
	 * Only one listener is held; setListener replaces any earlier one.
	 */
	private OnCollectChangedListener mListener;

	/**
	 * 取消收藏
	 */
	public static final int COLLECT_REMOVE = -1;
	/**
	 * 收藏状态
	 */
	public static final int COLLECT_ADD = 1;


	private ScriptCollectManager(){}

	/**
	 * 单例获取实例，首次获取时从文件加载收藏数据
	 * @return
	 */
	public static ScriptCollectManager getInstance(Context c) {
		// Only the first call uses c to load data; later calls return the existing instance
		// whatever context is passed.
		if(mInstance == null){
			mInstance = new ScriptCollectManager();
			try {
				mInstance.load(c);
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

	/**
	 * 注销实例
	 */
	public void unInit(){
		// Clears only the static reference; changes not written by save are not seen by the next
		// instance, which reloads from the files.
		mInstance = null;
	}

	/**
	 * 设置Listener
	 * @param l
	 */
	public void setListener(OnCollectChangedListener l){
		mListener = l;
	}

	/**
	 * 移除Listener
	 */
	public void removeListener(){
		mListener = null;
	}

	private void load(Context c) throws FileNotFoundException, IOException, XmlPullParserException {
		// The lists are cleared inside doLoad; only the map needs clearing here.
		mScriptMap.clear();

		// Each file has its own try block, so a missing file (openFileInput throws
		// FileNotFoundException, e.g. on first run) does not stop the other loads.
		try {
			doLoad(c, COLLECT_FILE_NAME_V2, mScriptList, true);
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			// Runs after the v2 load so parsev1's isCollected check sees the v2 ids already in the
			// map and skips them.
			doLoadv1(c, COLLECT_FILE_NAME, mScriptList, true);
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			doLoad(c, COLLECT_CANCEL_FILE_NAME, mCancelList, false);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Status 1 is set by setCommitItems when an entry goes into a request; an entry still at 1
		// when loaded was saved before its result arrived, so resetting to 0 makes setCommitItems
		// and getNeedCommitCount pick it up again.
		int size = mScriptList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = mScriptList.get(i);

			if(info.getCommitStatus() == 1){
				info.setCommitStatus(0);
			}
		}

		size = mCancelList == null ? 0 : mCancelList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = mCancelList.get(i);

			if(info.getCommitStatus() == 1){
				info.setCommitStatus(0);
			}
		}
	}

	private void doLoad(Context c, String filename, List<ScriptInfoV2> list, boolean isAdd) throws XmlPullParserException, IOException {
        // Clearing first keeps a repeated load from duplicating entries.
        list.clear();
        FileInputStream is = c.openFileInput(filename);
        try {
            parse(newParser(is), list, isAdd);
        } finally {
            is.close();
        }
    }

	/**
	 * No clear here, unlike doLoad: v1 entries are appended after the v2 entries already in the
	 * list.
	 */
	private void doLoadv1(Context c, String filename, List<ScriptInfoV2> list, boolean isAdd) throws XmlPullParserException, IOException {
		FileInputStream is = c.openFileInput(filename);
		try {
			parsev1(newParser(is), list, isAdd);
		} finally {
			is.close();
		}

		// 旧版数据迁移后清空旧文件
		FileOutputStream os = c.openFileOutput(filename, Context.MODE_PRIVATE);
		os.write("".getBytes());
		os.close();
	}

	/**
	 * A new parser is made for each file; input is decoded as UTF-8.
	 */
	private XmlPullParser newParser(FileInputStream is) throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		return parser;
	}

    /**
     * Walks parser events until end of document or the closing scriptlist tag. Each script start
     * tag is read by ScriptInfoV2.parse and appended; with isAdd it is also indexed in the map.
     * The cancel file passes false so its entries never count as collected.
     */
    private void parse(XmlPullParser parser, List<ScriptInfoV2> list, boolean isAdd) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String tagName = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagName = parser.getName();
            // Events without a name (text, document start) and whitespace-only names are skipped
            // before the type check.
            if (tagName == null || "".equals(tagName.trim())) {
                eventType = parser.next();
                continue;
            }

            if (eventType == XmlPullParser.START_TAG) {
                if ("script".equalsIgnoreCase(tagName)) {
                	ScriptInfoV2 info = ScriptInfoV2.parse(parser, tagName);

                	IFlytekLog.e("hhhhh", "id=" + info.getId() + ", 次数：" + info.getStoreCount() + ", 状态：" + info.getCommitStatus());
                	list.add(info);

                	if(isAdd){
                		mScriptMap.put(info.getId(), info);
                	}
                }
            } else if (eventType == XmlPullParser.END_TAG) {
            	// Stops at the closing scriptlist tag, so anything after it in the file is
            	// ignored.
            	if("scriptlist".equalsIgnoreCase(tagName)){
            		break;
            	}
            }

            eventType = parser.next();
        }
        IFlytekLog.e("xmlparse", "");
    }

	/**
	 * Same walk as parse, but each script element is read in the old ScriptInfo format and
	 * converted to ScriptInfoV2.
	 */
	private void parsev1(XmlPullParser parser, List<ScriptInfoV2> list, boolean isAdd) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		String tagName = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName = parser.getName();
			if (tagName == null || "".equals(tagName.trim())) {
				eventType = parser.next();
				continue;
			}

			if (eventType == XmlPullParser.START_TAG) {
				if ("script".equalsIgnoreCase(tagName)) {
					ScriptInfo infov1 = ScriptInfo.parseScriptInfo(parser);

					// Ids already collected from the v2 file are skipped so migration does not add
					// a second entry for them.
					if (isCollected(infov1.getId())) {
						eventType = parser.next();
						continue;
					}

					IFlytekLog.e("hhhhh", "id=" + infov1.getId() + ", 次数：" + infov1.getStoreCount() + ", 状态：" + infov1.getCommitStatus());
					try {
						// If conversion throws IllegalArgumentException the entry is dropped and
						// parsing continues with the next event.
						ScriptInfoV2 info = new ScriptInfoV2(infov1);

						list.add(info);

						if (isAdd) {
							mScriptMap.put(info.getId(), info);
						}
					} catch (IllegalArgumentException e) {
						eventType = parser.next();
						continue;
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if("scriptlist".equalsIgnoreCase(tagName)){
					break;
				}
			}

			eventType = parser.next();
		}
		IFlytekLog.e("xmlparse", "");
	}

    /**
     * 保存收藏数据
     * @param c
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
	public void save(Context c) throws IllegalArgumentException, IllegalStateException, IOException {
		// Writes the collected file first; if that throws, the cancel file is not written.
		doSave(c, COLLECT_FILE_NAME_V2, mScriptList);
		doSave(c, COLLECT_CANCEL_FILE_NAME, mCancelList);
	}

	/**
	 * Builds the whole document in memory and writes it in one call. openFileOutput with
	 * MODE_PRIVATE replaces the existing content. Null entries are skipped. The tag names match
	 * what parse reads back.
	 */
	private void doSave(Context c, String filename, List<ScriptInfoV2> saveList) throws IllegalArgumentException, IllegalStateException, IOException {
		FileOutputStream os = c.openFileOutput(filename, Context.MODE_PRIVATE);
        XmlPackHelper xml = new XmlPackHelper();
        xml.start("scriptlist");
		for(int i = 0; i < saveList.size(); i++){
			ScriptInfoV2 info = saveList.get(i);
			if(info != null){
	            xml.startTag("script");

		        IFlytekLog.e("hhhhh", "保存：id=" + info.getId() + "，次数：" + info.getStoreCount() + ", 状态：" + info.getCommitStatus());
	            xml.writeNode(info.getId(), "id");
	            xml.writeNode(info.getAudioUrl(), "audiourl");
	            xml.writeNode(info.getReleaseTime(), "releasetime");
	            xml.writeNode(info.getRelease(), "release");
	            xml.writeNode(info.getUpCount(), "upcount");
	            xml.writeNode(info.getDownCount(), "downcount");
	            xml.writeNode(info.getStoreCount(), "storecount");
				xml.writeNode(info.getShareCount(), "sharecount");
 	            xml.writeNode(info.getTypeStr(), "scripttype");
	            // The commit status is written as a decimal string so load can restore it and
	            // reset 1 to 0.
	            xml.writeNode(info.getCommitStatus() + "", "commit");
				xml.writeNode(info.getIsPreset(), "preset");
				xml.writeNode(info.getCheckStatus(), "checkstatus");
				xml.writeNode(info.mScriptDesc, "scriptdesc");

	            xml.startTag("cliplist");
	            List<ScriptItemV2> list = info.getClipList();
	            // The clip list is used without a null check, so every saved entry needs a
	            // non-null clip list.
	            for(int j = 0; j < list.size(); j++){
	            	ScriptItemV2 item = list.get(j);
	            	xml.startTag("scriptitem");
		            xml.writeNode(item.getItemId(), "itemid");
		            xml.writeNode(item.getItemName(), "itemname");
		            xml.writeNode(item.getItemText(), "itemtext");
		            xml.writeNode(item.getItemType(), "itemtype");
		            xml.writeNode(item.getItemAudioUrl(), "itemaudiourl");
		            xml.writeNode(item.getItemPicUrl(), "itempicurl");
		            xml.endTag("scriptitem");
	            }
	            xml.endTag("cliplist");

	            // The author and anchor tags are always written, left empty when the object is
	            // null.
	            xml.startTag("author");
	            BaseUserInfo anthor = info.getAuthorInfo();
	            if(anthor != null){
		            xml.writeNode(anthor.getCaller(), "caller");
		            xml.writeNode(anthor.getNickName(), "nickname");
		            xml.writeNode(anthor.getIconUrl(), "picurl");
	            }
	            xml.endTag("author");

	            xml.startTag("anchor");
	            QueryAnchorListResult.AnchorItem anchor = info.getAnchor();
	            if(anchor != null){
		    		xml.writeNode(anchor.mId, "id");
		    		xml.writeNode(anchor.mName, "name");
		    		xml.writeNode(anchor.mPicUrl, "picurl");
		    		xml.writeNode(anchor.mSpeakingPicUrl, "speakpicurl");
		    		xml.writeNode(anchor.mMainPicUrl, "mainpicurl");
		    		xml.writeNode(anchor.mAudioUrl, "audiourl");
		    		xml.writeNode(anchor.mAge, "age");
		    		xml.writeNode(anchor.mLanguage, "language");
		    		xml.writeNode(anchor.mSex, "sex");
		    		xml.writeNode(anchor.mSpecialty, "specialty");
		    		xml.writeNode(anchor.getPerm(), "perm");
	            }
	            xml.endTag("anchor");

	            xml.endTag("script");
			}
		}

        String text = xml.end();
        os.write(text.getBytes());
        os.close();
	}

	/**
	 * 获取指定位置info
	 * @param location
	 * @return ScriptInfoV2
	 */
	public ScriptInfoV2 getItem(int location)
	{
		// Out-of-range positions such as -1 or size() return null instead of throwing.
		if(location >= 0 && location < size()){
			return mScriptList.get(location);
		}else{
			return null;
		}
	}

	/**
	 * 获取指定id的info
	 * @param id
	 * @return ScriptInfoV2
	 */
	public ScriptInfoV2 getItem(String id)
	{
		// Map lookup with exact, case-sensitive id matching, unlike indexOf and getCancelItem
		// which ignore case. A null id returns null.
		if (null != id)
		{
			try
			{
				return mScriptMap.get(id);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

    /**
     * Linear scan of the cancel list comparing ids while ignoring case; returns the first match or
     * null.
     */
    private ScriptInfoV2 getCancelItem(String id){
    	if(id != null){
    		int size = mCancelList.size();
			for(int i = 0; i < size; i++){
				ScriptInfoV2 item = mCancelList.get(i);
				if(id.equalsIgnoreCase(item.getId())){
					return item;
				}
			}
    	}

    	return null;
    }

	/**
	 * 获取收藏集合的总数
	 * @return int
	 */
	public int size(){
		return mScriptList.size();
	}

	/**
	 * 根据info的成员，判断是否存在于收藏列表中，存在则返回索引，否则返回-1
	 * @param info
	 * @return int
	 */
	public int indexOf(ScriptInfoV2 info){
		// Linear scan ignoring case; returns the first matching position, e.g. 0 for the newest
		// entry, or -1 when there is no match or the id is null.
		int index = -1;
		if(info != null && info.getId() != null){
			String id = info.getId();
			int size = mScriptList.size();

			for(int i = 0; i < size; i++){
				ScriptInfoV2 item = mScriptList.get(i);
				if(id.equalsIgnoreCase(item.getId())){
					index = i;
					break;
				}
			}
		}

		return index;
	}

	private int indexOfCancel(ScriptInfoV2 info){
		int index = -1;
		if(info != null && info.getId() != null){
			String id = info.getId();
			int size = mCancelList.size();

			for(int i = 0; i < size; i++){
				ScriptInfoV2 item = mCancelList.get(i);
				if(id.equalsIgnoreCase(item.getId())){
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * 指定info是否已被收藏
	 * @param info
	 * @return boolean
	 */
	public boolean isCollected(ScriptInfoV2 info){
		if(info != null){
			return isCollected(info.getId());
		}

		return false;
	}

	/**
	 * 指定id的info是否已被收藏
	 * @param id
	 * @return boolean
	 */
	public boolean isCollected(String id){
		// An id counts as collected only if it is present in mScriptMap.
		return getItem(id) != null;
	}

	/**
	 * 添加一条数据
	 * @param info
	 */
	public void addItem(ScriptInfoV2 info){
		// Inserts at the front and notifies the listener with COLL_ADD.
		addItem(info, true);
	}

	/**
	 * 替换一条数据
	 * @param oldInfo
	 * @param newInfo
	 * @param index
	 */
	public void replace(ScriptInfoV2 oldInfo, ScriptInfoV2 newInfo, int index){
		// The index argument is not read; the position comes from indexOf, and replaceInfo copies
		// newInfo into the stored object, so the list slot and map entry keep the same object.
		if(oldInfo != null && newInfo != null
				&& oldInfo.getId() != null && newInfo.getId() != null)
		{

			int dPos = indexOf(oldInfo);
			if(dPos >= 0){
				mScriptList.get(dPos).replaceInfo(newInfo);
			}
		}

	}

	/**
	 * 添加所有数据
	 * @param infoList
	 */
	public void addAll(List<ScriptInfoV2> infoList) {
		// Appends without an id check and without touching commit status; for an id already in the
		// map, the map now points to the newly added object.
		if (infoList != null) {
			int size = infoList.size();
			if (size > 0) {
				mScriptList.addAll(infoList);
				ScriptInfoV2 info = null;
				for (int i = 0; i < size; i++) {
					info = infoList.get(i);
					String key = info.getId();
					mScriptMap.put(key, info);
				}
			}
		}
	}

	/**
	 * 添加所有数据
	 * @param idList
	 * @param infoList
	 */
	public void addAll(List<String> idList, List<ScriptInfoV2> infoList)
	{
		// First collects every entry whose id appears in idList, then removes them, so removal
		// does not shift the scan loop. Removed entries are dropped without going to the cancel
		// list and without listener calls; then infoList is appended.
		List<ScriptInfoV2> delList = new ArrayList<ScriptInfoV2>();
		int size = mScriptList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 item =  mScriptList.get(i);
			if(item == null || item.getId() == null){
				continue;
			}

			String key = item.getId();
			if(idList != null && idList.contains(key)){
				delList.add(item);
			}
		}



		size = delList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = delList.get(i);
			mScriptList.remove(info);

			String key = info.getId();
			mScriptMap.remove(key);

		}

		if (infoList != null)
		{
			size = infoList.size();
			for (int i = 0; i < size; i++)
			{
				ScriptInfoV2 info = infoList.get(i);
				String key = info.getId();
				mScriptList.add(info);
				mScriptMap.put(key, info);
			}
		}


	}

	/**
	 * 添加一条数据到指定位置
	 * @param pos
	 * @param rInfo
	 */

	public void addItem(int pos, ScriptInfoV2 rInfo){
		// Same as addItem(info, false) but inserts at pos, which must lie between 0 and size() or
		// the list throws. An id already collected is left unchanged.
		if(rInfo != null && rInfo.getId() != null){
			ScriptInfoV2 info = getItem(rInfo.getId());
			if(info == null){
				//如果没有收藏，加入至收藏列表
				rInfo.setCommitStatus(0);

				// Re-collecting an entry that waits for cancellation drops the cancel record, so
				// setCommitItems emits only the add item for it.
				int index = indexOfCancel(rInfo);
				if(index >= 0){
					mCancelList.remove(index);
				}

				mScriptList.add(pos, rInfo);
				mScriptMap.put(rInfo.getId(), rInfo);
			}
		}
	}


	/**
	 * 添加一条数据
	 * @param rInfo
	 * @param callListener
	 */
	public void addItem(ScriptInfoV2 rInfo, boolean callListener){
		if(rInfo != null && rInfo.getId() != null){
			ScriptInfoV2 info = getItem(rInfo.getId());
			if(info == null){
				//如果没有收藏，加入至收藏列表
				rInfo.setCommitStatus(0);

				int index = indexOfCancel(rInfo);
				if(index >= 0){
					mCancelList.remove(index);
				}

				// Index 0 keeps the newest collected entry first.
				mScriptList.add(0, rInfo);
				mScriptMap.put(rInfo.getId(), rInfo);

				if(callListener && mListener != null){
					mListener.onCollectChanged(rInfo, ScriptCollectManager.OnCollectChangedListener.COLL_ADD);
				}
			}
		}
	}

	/**
	 * 删除一条数据
	 * @param info
	 */
	public void removeItem(ScriptInfoV2 info){
		// A status-0 entry is simply deleted without notifying. Any other status moves the stored
		// object to the cancel list reset to 0, so the next setCommitItems emits an opt 4 item.
		// Example: add (0), setCommitItems (1), removeItem → cancel list at 0.
		if(info != null && info.getId() != null){

			int dPos = indexOf(info);
			if(dPos >= 0){
				ScriptInfoV2 dInfo = mScriptList.get(dPos);

				if(dInfo.getCommitStatus() == 0){
					//仅存在于收藏列表，没有提交，直接删除
					mScriptList.remove(dPos);
					mScriptMap.remove(info.getId());
				}else{
					//已经提交收藏，移入取消收藏列表
					mScriptList.remove(dPos);
					mScriptMap.remove(info.getId());
					if(mListener != null){
						// The listener receives the caller's info, not the stored object moved to
						// the cancel list.
						mListener.onCollectChanged(info, OnCollectChangedListener.COLL_REMOVE);
					}

					dInfo.setCommitStatus(0);
					mCancelList.add(dInfo);
				}
			}
		}
	}

	/**
	 * 删除一条数据
	 * @param info
	 * @return ScriptInfoV2
	 */
	public ScriptInfoV2 removeItemAndReplaceInfo(ScriptInfoV2 info){
		// Removes the collected entry with this id from both structures without cancel bookkeeping
		// or listener calls, then copies info into the removed object and returns it; null when
		// info, its id or the entry is missing.
		if(info == null){
			return null;
		}

		String id = info.getId();
		if(id == null){
			return null;
		}

		ScriptInfoV2 dInfo = getItem(id);
		if(dInfo == null){
			return null;
		}

		mScriptList.remove(dInfo);
		mScriptMap.remove(dInfo.getId());

		dInfo.replaceInfo(info);

		return dInfo;
	}

	/**
	 * 删除一条数据
	 * @param info
	 * @param callListener
	 */
	public void removeItem(ScriptInfoV2 info, boolean callListener){
		// Same rules as removeItem(info), but the listener is called only when callListener is
		// true.
		if(info != null && info.getId() != null){

			int dPos = indexOf(info);
			if(dPos >= 0){
				ScriptInfoV2 dInfo = mScriptList.get(dPos);

				if(dInfo.getCommitStatus() == 0){
					//仅存在于收藏列表，没有提交，直接删除
					mScriptList.remove(dPos);
					mScriptMap.remove(info.getId());
				}else{
					//已经提交收藏，移入取消收藏列表
					mScriptList.remove(dPos);
					mScriptMap.remove(info.getId());
					if(callListener && mListener != null){
						mListener.onCollectChanged(info, OnCollectChangedListener.COLL_REMOVE);
					}

					dInfo.setCommitStatus(0);
					mCancelList.add(dInfo);
				}
			}
		}
	}

	/**
	 * 清空数据
	 */
	public void clear(){
		// Clears only the collected entries; the cancel list and the files stay as they are until
		// the next save.
		mScriptList.clear();
		mScriptMap.clear();;
	}

	/**
	 * 获取列表数据
	 * @return List<ScriptInfoV2>
	 */
	public List<ScriptInfoV2> getScriptList(){
		// Returns the live backing list; changes made through it do not update mScriptMap.
		return mScriptList;
	}

	/**
	 * 获取提交数量
	 * @return int
	 */
	public int getNeedCommitCount(){
		// Counts status-0 entries in both lists; e.g. two new collects and one pending cancel give
		// 3.
		int count = 0;

		int size = mCancelList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = mCancelList.get(i);
			if(info.getCommitStatus() == 0){
				count++;
			}
		}

		size = mScriptList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = mScriptList.get(i);
			if(info.getCommitStatus() == 0){
				count++;
			}
		}

		return count;
	}

	/**
	 * 设置提交状态
	 * @param id
	 * @param commitStatus
	 */
	public void setCommitStatus(String id, int commitStatus){
		// Updates the collected entry by exact id, then the cancel entry matched ignoring case. On
		// the cancel entry, status 2 removes it; any other value is stored.
		ScriptInfoV2 info = getItem(id);
		if(info != null){
			info.setCommitStatus(commitStatus);
			info = getItem(id);
		}

		info = getCancelItem(id);
		if(info != null){
			if(commitStatus == 2){
				mCancelList.remove(info);
			}else{
				info.setCommitStatus(commitStatus);
			}
		}
	}

	/**
	 * 设置提交列表
	 * @param list
	 */
	public void setCommitItems(List<ScriptOptRequest.ScriptOptItem> list){
		// Appends to the caller's non-null list: status-0 collected entries get opt 3, status-0
		// cancel entries get opt 4. Each is then set to 1 so a second call before results arrive
		// does not submit it again.
		int size = mScriptList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = mScriptList.get(i);
			if(info.getCommitStatus() == 0){
				ScriptOptRequest.ScriptOptItem item = new ScriptOptRequest.ScriptOptItem();
				item.mId = info.getId();
				item.mOpt = 3;

				list.add(item);
				info.setCommitStatus(1);
			}
		}


		size = mCancelList.size();
		for(int i = 0; i < size; i++){
			ScriptInfoV2 info = mCancelList.get(i);
			if(info.getCommitStatus() == 0){
				ScriptOptRequest.ScriptOptItem item = new ScriptOptRequest.ScriptOptItem();
				item.mId = info.getId();
				item.mOpt = 4;
				list.add(item);
				info.setCommitStatus(1);
			}
		}
	}


	/**
	 * 获取显示的收藏数
	 * 统计时，只有将info加至收藏集合后，方能统计，否则直接取值
	 * @param info
	 * @param c
	 * @return int
	 */
	public static final int getShowStoreCount(ScriptInfoV2 info, Context c) {
		// Stored count plus one while the id is collected: storeCount 5 gives 6 if collected,
		// otherwise 5; null info or id gives 0. getInstance may trigger the initial load.
		int count = 0;

		if (info != null && info.getId() != null) {
			String id = info.getId();
			boolean isCollected = getInstance(c).getItem(id) != null;
			count = info.getStoreCount();

			if (isCollected) {
				count++;
			}
		}
		return count;
	}


    public void setOnScriptListSyncListener(Context c){
		// Registers this manager so onScriptListSync receives synced lists;
		// resetOnScriptListSyncListener undoes it.
		ScriptOptSyncManager.getInstance(c).addListener(this);
	}

    public void resetOnScriptListSyncListener(Context c){
		ScriptOptSyncManager.getInstance(c).removeListener(this);
	}

	@Override
	public void onScriptListSync(List<ScriptInfoV2> syncList, Context c) {
		if(syncList != null && syncList.size() > 0){
			int size2 = syncList.size();
			int size3 = mScriptList.size();
			for(int i = 0; i < size2; i++){
				ScriptInfoV2 item2 = syncList.get(i);
				if(item2 != null && item2.getId() != null){
					String id2 = item2.getId();

					ScriptInfoV2 item3 = getItem(id2);

					if(item3 != null){
						item3.setStoreCount(item2.getStoreCount());
						item3.setUpCount(item2.getUpCount());
						item3.setDownCount(item2.getDownCount());
						item3.setShareCount(item2.getShareCount());
					}
				}
			}


		// The cancel list is scanned in full for each synced entry, so every matching cancel entry
		// is updated.
		int size1 = mCancelList.size();
		for(int i = 0; i < size2; i++) {
			ScriptInfoV2 item2 = syncList.get(i);
			if (item2 != null && item2.getId() != null) {
				String id2 = item2.getId();

				for(int j = 0; j < size1; j++){
					ScriptInfoV2 item1 = mCancelList.get(j);
					if(item1 != null && item1.getId() != null){
						String id1 = item1.getId();
						if(id2.equalsIgnoreCase(id1)){
							item1.setStoreCount(item2.getStoreCount());
							item1.setUpCount(item2.getUpCount());
							item1.setDownCount(item2.getDownCount());
							item1.setShareCount(item2.getShareCount());
						}
					}
				}
			}
		}

			// Save failures are only printed; the in-memory updates remain.
			try {
				save(c);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


	}
}
