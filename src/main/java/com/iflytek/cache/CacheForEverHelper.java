/*
 * Keeps long-lived cached results in two layers, both owned by a lazily made singleton: a disk
 * store named after the package plus ".forever", and a 10-entry LruCache in memory. Writes go
 * through one of three paths. putWithMemory makes an optional memory copy, then submits a
 * CacheWriteTask to AsyncTaskUtils. putToDisk makes a direct call whose return is checked against
 * -1, and putForDays turns days into seconds and writes to disk only. Reads go through getObject,
 * which tries memory first and copies a disk hit into memory only for keys once written with
 * memory on. The typed save and get pairs build keys from fixed prefixes and ids, check types with
 * instanceof, and return null or false when anything is missing.
 */
package com.iflytek.cache;

import android.content.Context;
import androidx.collection.LruCache;

import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryalbumcomment.QueryAlbumCommentResult;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringwithlink.UserLikedAuthors;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.smartcall.detail.model.MatrixUserBizInfo;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.ui.helper.RingCheckCacheData;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * savedKeys lives only in this process: after a restart it starts empty, so disk entries are not
 * copied into memory until their key is written again with memory set.
 */
public final class CacheForEverHelper {

    /**
     * 同时保存在内存缓存中的 key
     */
    private final HashSet<String> savedKeys = new HashSet<String>();

    /**
     * Opens the disk store under the package name plus ".forever", so a package named com.example
     * uses "com.example.forever", apart from the plain-package store of AppCacheHelper.
     */
    private CacheForEverHelper(Context context) {
        this.diskCache = org.a.a.a_2.a(context,
                context.getPackageName() + ".forever");
        // mCache is the same object as diskCache, so both names reach a single store.
        this.mCache = this.diskCache;
        // With androidx LruCache's default sizeOf of 1 per entry, the limit of 10 means at most
        // ten objects; putting an eleventh drops the least recently used one.
        this.memoryCache = new LruCache<String, Object>(10);
    }

    /**
     * Set once by init; getInstance creates it on first use when init was never called.
     */
    private static CacheForEverHelper instance;

    /**
     * Falls back to the application context from MyApplication when init was not called. If that
     * context is null it throws, and each helper here catches the exception and returns its
     * default.
     */
    public static CacheForEverHelper getInstance() {
        if (instance == null) {
            Context context = MyApplication.getInstance().getApplicationContext();
            if (context != null) {
                init(context);
            } else {
                throw new NullPointerException(
                        "还没有调用初始化函数,并且无法通过Application初始化");
            }
        }
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls are ignored, whatever context they
     * pass.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CacheForEverHelper(context);
        }
    }

    /**
     * Returns true once a disk write task is submitted. When diskCache is null, the requested
     * memory copy is still made but the result is false.
     */
    public static boolean putWithMemory(String key, Serializable object,
                                        int durationInSecond, boolean memory) {
        boolean result = false;
        CacheForEverHelper instance;
        try {
            instance = CacheForEverHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (instance != null) {
            // Recording the key in savedKeys is what later lets getObject copy a disk hit for this
            // key back into memory.
            if (memory) {
                instance.memoryCache.put(key, object);
                instance.savedKeys.add(key);
            }
            if (instance.diskCache != null) {
                // The write runs as a CacheWriteTask through AsyncTaskUtils; the result only says
                // the task was submitted, not that the write succeeded.
                AsyncTaskUtils.execute(new CacheWriteTask(key,
                        object, durationInSecond, instance.diskCache));
                result = true;
            }
        }
        return result;
    }

    /**
     * Writes on the caller's thread and never touches memoryCache, so a memory copy of the same
     * key, if one exists, is still what getObject returns first.
     */
    public static boolean putToDisk(String key, Serializable object,
                                    int durationInSecond) {
        boolean result = false;
        CacheForEverHelper instance;
        try {
            instance = CacheForEverHelper.getInstance();
            if (instance == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (instance.diskCache != null) {
            // Any return value other than -1 counts as success.
            if (instance.diskCache.a(key, object, durationInSecond) != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Converts days to seconds and writes to disk only: 7 days gives 7 * 86400 = 604800 seconds.
     * The int product overflows for more than 24855 days.
     */
    public static boolean putForDays(String key, Serializable object, int days) {
        return putWithMemory(key, object, days * 60 * 60 * 24,
                false);
    }

    /**
     * Objects leave this layer by LRU eviction, by removeEntry, by a type mismatch found in
     * getObject, or by being replaced under the same key.
     */
    private final LruCache<String, Object> memoryCache;
    /**
     * Each helper in this class checks it for null before use.
     */
    public final org.a.a.a_2 diskCache;

    /** The disk cache, under the name the message screen reads it by. */
    public final org.a.a.a mCache;

    /**
     * 先查内存缓存,再查磁盘缓存
     *
     * @param key
     * @param clss 要求的类型,为 null 时不校验类型
     * @return
     */
    public static Object getObject(String key,
                                   Class<?> clss) {
        // The memory layer is tried first. On a miss or a type mismatch the disk store is read on
        // the caller's thread, and the time taken is logged with the key.
        Object result = null;
        CacheForEverHelper helper;
        try {
            helper = CacheForEverHelper.getInstance();
            if (helper == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        Object cached = helper.memoryCache.get(key);
        if (cached != null) {
            if (clss == null) {
                return cached;
            }
            // The check is exact class equality, so a subclass of clss counts as a mismatch; a
            // mismatching memory entry is evicted and the disk copy read instead.
            if (cached.getClass() == clss) {
                return cached;
            }
            helper.memoryCache.remove(key);
        }
        if (helper.diskCache != null) {
            long time = System.currentTimeMillis();
            result = helper.diskCache.a(key);
            // A disk hit is copied into memory only for keys in savedKeys and only when it fits
            // clss. The disk result is returned even when its type differs from clss, so callers
            // still do their own instanceof check.
            if (helper.savedKeys.contains(key) && result != null) {
                if (clss == null || result.getClass() == clss) {
                    helper.memoryCache.put(key, result);
                }
            }
            LogUtils.d("yychai",
                    "加载数据耗时：" + (System.currentTimeMillis() - time)
                            + ", key = " + key);
        }
        return result;
    }

    /**
     * Wraps the list in ListHistoryHelper and keeps it in memory and on disk with duration -1. A
     * null or empty list stores nothing and returns false, leaving the earlier history in place.
     */
    public static boolean saveSearchHistory(ArrayList<SearchKey> list) {
        boolean saved = false;
        if (list != null && !list.isEmpty()) {
            saved = putWithMemory("keywords_history_searchkey",
                    new ListHistoryHelper(list), -1, true);
        }
        return saved;
    }

    /**
     * Drops the memory copy, then passes the key to diskCache.b. The key stays in savedKeys, so if
     * it is later written to disk only, disk reads of it still get copied into memory.
     */
    public static void removeEntry(String key) {
        CacheForEverHelper helper;
        try {
            helper = CacheForEverHelper.getInstance();
            if (helper == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        helper.memoryCache.remove(key);
        if (helper.diskCache != null) {
            helper.diskCache.b(key);
        }
    }

    public static void saveKeywords(QueryKeywordsResult entry) {
        // Skips null or empty results, so an empty reply does not replace the cached keywords.
        if (entry != null && !entry.isEmpty()) {
            putWithMemory("key_word", entry, -1, true);
        }

    }

    public static QueryKeywordsResult getKeywords() {
        // The keywords were saved with memory on, so within one process this read is normally
        // answered from memory.
        Object obj = getObject("key_word", null);
        if (obj != null && obj instanceof QueryKeywordsResult) {
            return (QueryKeywordsResult) obj;
        }
        return null;
    }

    public static void saveVoiceKeywords(SearchTipResult entry) {
        // Kept in memory and on disk with duration -1; a null entry writes nothing.
        if (entry != null) {
            putWithMemory("key_voice_word", entry, -1, true);
        }
    }

    public static SearchTipResult getVoiceKeywords() {
        Object obj = getObject("key_voice_word", null);
        if (obj != null && obj instanceof SearchTipResult) {
            return (SearchTipResult) obj;
        }
        return null;
    }

    public static void saveAppList(QueryAppListResult result) {
        // Disk only with duration -1; a null result writes nothing.
        if (result != null) {
            putWithMemory("apps", result, -1, false);
        }
    }

    public static QueryAppListResult getAppList() {
        Object obj = getObject("apps", null);
        if (obj != null) {
            if (obj instanceof QueryAppListResult) {
                return (QueryAppListResult) obj;
            }
        }
        return null;
    }

    public static void saveAppsRef(String origin) {
        // Keeps the origin string on disk under "apps_ref" with duration -1; null is skipped.
        if (origin != null) {
            putWithMemory("apps_ref", origin, -1, false);
        }
    }

    public static boolean saveSearchRingResult(String key,
                                               SearchRingResult result) {
        if (result != null) {
            // Prefixes the caller's key: "abc" becomes "search_ring_result_abc", the form
            // getSearchRingResult reads.
            key = String.format("search_ring_result_%s", key);
            return putForDays(key, result, 7);
        }
        return false;
    }

    /** The ring list of a category page, kept 7 days under its key. */
    public static boolean saveRingResListResult(String key, QueryRingResListResult result) {
        if (result != null) {
            // Key "12" becomes "ring_res_list_12", which loadRingResListResult reads back; a null
            // result returns false without writing.
            return putForDays(String.format("ring_res_list_%s", key), result, 7);
        }
        return false;
    }

    /** Same as saveRingResListResult. */
    public static boolean save(String key, QueryRingResListResult result) {
        return saveRingResListResult(key, result);
    }

    /** Keeps a result under the key for durationInSecond (-1: for ever); memory as putWithMemory. */
    public static boolean save(String key, Serializable object, int durationInSecond, boolean memory) {
        return putWithMemory(key, object, durationInSecond, memory);
    }

    /** What save(key, ...) kept, if it is of clss; null otherwise (duration and memory as saved). */
    public static Object load(String key, Class<?> clss, int durationInSecond, boolean memory) {
        Object obj = getObject(key, clss);
        // getObject can hand back a disk entry of another type, so this isInstance filter is
        // needed; unlike getObject's memory check, it accepts subclasses of clss.
        return clss == null || clss.isInstance(obj) ? obj : null;
    }

    /** Keeps a result under the key for the given number of days (disk only, see putForDays). */
    public static boolean save(String key, Serializable object, int days) {
        return putForDays(key, object, days);
    }

    /** Keeps the home resources (the recommend tab's list) for good, in memory and on disk. */
    public static boolean save(com.iflytek.http.protocol.queryhomeres.QueryHomeResResult result) {
        // A null result short-circuits to false before any write.
        return result != null && putWithMemory("key_kuring_tab", result, -1, true);
    }

    /** Same as getObject(key, null). */
    public static Object read(String key) {
        return getObject(key, null);
    }

    public static QueryRingResListResult loadRingResListResult(String key) {
        // Forms the same "ring_res_list_" key as saveRingResListResult; the instanceof test also
        // turns a missing entry into null.
        Object obj = getObject(String.format("ring_res_list_%s", key), null);
        if (obj instanceof QueryRingResListResult) {
            return (QueryRingResListResult) obj;
        }
        return null;
    }

    /** Keeps a text value; memory true keeps it in memory too (see putWithMemory). */
    public static boolean saveString(String key, String value, int durationInSecond, boolean memory) {
        return putWithMemory(key, value, durationInSecond, memory);
    }

    /** The last refresh time shown for a category's ring list (saved as "cat_ring_ref_" + id). */
    public static String loadRefreshTime(String id) {
        Object obj = getObject("cat_ring_ref_" + id, null);
        return obj instanceof String ? (String) obj : null;
    }

    public static SearchRingResult getSearchRingResult(String key) {
        // Same key form as saveSearchRingResult.
        Object obj = getObject(String.format("search_ring_result_%s", key),
                null);
        if (obj != null && obj instanceof SearchRingResult) {
            return (SearchRingResult) obj;
        }
        return null;

    }


    public static boolean saveRecommendRingRes(QueryColumnResResult result) {
        if (result == null) {
            return false;
        }
        // Disk only for 7 days, 604800 seconds; a null result returns false.
        return putForDays("category_resource_recommend_ringres", result, 7);
    }

    public static QueryColumnResResult getRecommendRingRes() {
        Object obj = getObject("category_resource_recommend_ringres", null);
        if (obj != null && obj instanceof QueryColumnResResult) {
            return (QueryColumnResResult) obj;
        }
        return null;
    }


    public static void saveUserMakeResult(String userId,
                                          RingWorksResult result) {
        // Keyed per user, so user "u1" gives "key_user_make_result_u1", kept 5 days (432000
        // seconds). An empty userId or null result writes nothing.
        if (StringUtils.isNotEmpty(userId) && result != null) {
            putForDays(String.format("key_user_make_result_%s", userId),
                    result, 5);
        }
    }

    public static void removeUserMakeResult(String userId) {
        // Returns early for ids StringUtils.isEmpty rejects; otherwise removes both copies through
        // removeEntry.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        removeEntry(String.format("key_user_make_result_%s", userId));
    }

    public static RingWorksResult getUserMakeResult(String userId) {
        RingWorksResult result = null;
        // Reads the per-user key saveUserMakeResult writes; an empty id or a missing entry gives
        // null.
        if (StringUtils.isEmpty(userId)) {
            return result;
        }
        Object obj = getObject(String.format("key_user_make_result_%s",
                userId), null);
        if (obj != null && obj instanceof RingWorksResult) {
            return (RingWorksResult) obj;
        }
        return result;
    }

    public static void saveUserMakeTime(String userId, String makeTime) {
        // Both values must be non-empty; the time string is kept 5 days under a per-user key.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(makeTime)) {
            return;
        }
        putForDays(String.format("key_user_make_time_%s", userId),
                makeTime, 5);
    }


    public static String getUserMakeTime(String userId) {
        String result = null;
        if (StringUtils.isEmpty(userId)) {
            return result;
        }
        Object obj = getObject(String.format("key_user_make_time_%s", userId), null);
        // Returns the saved time string, or null when nothing of type String is stored.
        if (obj != null && obj instanceof String) {
            return (String) obj;
        }
        return result;
    }

    public static void saveUserLoveRingResult(String userId,
                                              RingWorksResult result) {
        // Same rules as saveUserMakeResult, under the "key_user_love_ring_result_" prefix.
        if (StringUtils.isNotEmpty(userId) && result != null) {
            putForDays(String.format("key_user_love_ring_result_%s", userId),
                    result, 5);
        }
    }

    public static void removeUserLoveRingResult(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // Counterpart of saveUserLoveRingResult; removes the memory and disk copies through
        // removeEntry.
        removeEntry(String.format("key_user_love_ring_result_%s", userId));
    }

    public static void saveUserLoveRingTime(String userId, String loveRingTime) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(loveRingTime)) {
            return;
        }
        putWithMemory(String.format("key_user_love_ring_time_%s", userId),
                loveRingTime, 5, false);
    }

    public static void saveAskRingSquare(QueryAskRingListResult result) {
        // One shared key kept 7 days on disk, so each call replaces the previous square list.
        putForDays("key_askring_square", result, 7);
    }

    ;

    public static SeekRingAboutMeResult getAskRingAboutMe(String phoneNumber) {
        // The key is plain concatenation, so a null phone number reads "key_askring_aboutme_null".
        Object object = getObject("key_askring_aboutme_" + phoneNumber, null);
        if (object != null && object instanceof SeekRingAboutMeResult) {
            return (SeekRingAboutMeResult) object;
        }
        return null;
    }

    public static void saveAskRingAboutMe(String phoneNumber,
                                          SeekRingAboutMeResult result) {
        // Per phone number, 7 days on disk; the same key getAskRingAboutMe reads.
        putForDays("key_askring_aboutme_" + phoneNumber, result, 7);
    }

    public static void saveBaiduAccount(BaiduUserInfo info) {
        // Kept in memory and on disk with duration -1, which also adds the key to savedKeys.
        putWithMemory("key_baidu_account", info, -1, true);
    }

    public static BaiduUserInfo getBaiduAccount() {
        Object object = getObject("key_baidu_account", null);
        BaiduUserInfo result = null;
        if (object != null && object instanceof BaiduUserInfo) {
            result = (BaiduUserInfo) object;
            // Each successful read saves the account again with memory on. That refreshes the
            // memory copy and savedKeys, so later reads in this process come from memory, at the
            // cost of a disk write task per read.
            saveBaiduAccount(result);
        }
        return result;
    }

    ;

    /**
     * Serializable wrapper that lets a list of push messages be stored as one entry under
     * "key_message_" plus the account; the no-argument constructor leaves mList null.
     */
    public final static class ArrayListPushHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayListPushHelper(ArrayList<BaiduPushMessage> list) {
            mList = list;
        }

        public ArrayListPushHelper() {
        }

        public ArrayList<BaiduPushMessage> mList;
    }

    ;

    public static void savePushMessage(BaiduPushMessage msg, String account) {
        // Appends one message to the account's stored list unless a message with the same mID is
        // already there; an empty message id or account writes nothing.
        if (StringUtils.isEmpty(msg.mID) || StringUtils.isEmpty(account)) {
            return;
        }
        Object object = getObject(String.format("key_message_%s", account), null);
        ArrayList<BaiduPushMessage> list = null;
        boolean exist = false;
        // A missing entry, or one of another type, starts a new empty list.
        if (object != null && object instanceof ArrayListPushHelper) {
            list = ((ArrayListPushHelper) object).mList;
        }
        if (list != null) {
            // Linear scan by mID: with stored ids "a" and "b", a message "b" is dropped, while a
            // message "c" yields the list a, b, c.
            for (BaiduPushMessage message : list) {
                if (msg.mID.equals(message.mID)) {
                    exist = true;
                    break;
                }
            }
        } else {
            list = new ArrayList<BaiduPushMessage>();
        }
        if (exist) {
            return;
        }
        list.add(msg);
        ArrayListPushHelper helper = new ArrayListPushHelper(list);
        // The whole list is rewritten on the caller's thread with no expiry; the memory layer is
        // not updated here.
        putToDisk(String.format("key_message_%s", account),
                helper, -1);
    }

    public static boolean saveAlbumComments(QueryAlbumCommentResult result,
                                            String resId) {
        // A null result or an empty comment list returns false and keeps the previous comments.
        if (result == null || result.mCommentList == null
                || result.mCommentList.isEmpty())
            return false;
        return putForDays(String.format("key_kuring_album_comment_%s", resId), result, 7);
    }

    public static QueryAlbumCommentResult getAlbumComments(String resId) {
        // Reads "key_kuring_album_comment_" plus resId; null when missing or of another type.
        Object obj = getObject(String.format("key_kuring_album_comment_%s",
                resId), null);
        QueryAlbumCommentResult result = null;
        if (obj != null && obj instanceof QueryAlbumCommentResult) {
            result = (QueryAlbumCommentResult) obj;
        }
        return result;
    }

    public static ArrayList<AnalyseEventManager.BaseEvtData> getEventData() {
        ArrayList<AnalyseEventManager.BaseEvtData> result = null;
        Object obj = getObject("key_event_data", null);
        // Unwraps the EvtDataListHelper stored under "key_event_data"; the result is null when
        // nothing is stored, and also when the helper's list is null.
        if (obj != null && obj instanceof EvtDataListHelper) {
            EvtDataListHelper helper = (EvtDataListHelper) obj;
            result = helper.mEvtDataList;
        }
        return result;
    }

    public static boolean post(Runnable task) {
        boolean result = false;
        try {
            // getInstance only serves as a check that the cache can be had; the task is not given
            // the instance. Returns true once the task is handed to AsyncTaskUtils.
            CacheForEverHelper instance = CacheForEverHelper.getInstance();
            if (instance == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        AsyncTaskUtils.execute(task);
        return true;
    }

    /** Same as post: runs the task in the background. */
    public static boolean execute(Runnable task) {
        return post(task);
    }

    public static boolean postTask(Runnable task) {
        return post(task);
    }

    public static boolean runAsync(Runnable task) {
        return post(task);
    }

    /**
     * Runs the task in the background once the cache is open. The disk store opens with the
     * instance, so there is no later load to wait for: false only when the instance cannot be had
     * (no application context yet), and the caller then runs the task itself.
     */
    public static boolean deferUntilLoaded(Runnable task) {
        return post(task);
    }

    /** Same as removeEntry. */
    public static void remove(String key) {
        removeEntry(key);
    }

    /** Same as getObject(key, null). */
    public static Object getCache(String key) {
        return getObject(key, null);
    }

    public static Object get(String key, Class<?> clss) {
        // Same as getObject(key, clss), including its exact-class memory check.
        return getObject(key, clss);
    }

    public static BaiduUserInfo getBaiduUserInfo() {
        // Goes through getBaiduAccount, so a successful read also saves the account again.
        return getBaiduAccount();
    }

    public static QueryKeywordsResult getKeywordsResult() {
        return getKeywords();
    }

    public static SearchRingResult getSearchResult(String key) {
        return getSearchRingResult(key);
    }

    /**
     * Serializable wrapper holding the event list that getEventData reads under "key_event_data".
     */
    public static class EvtDataListHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        public EvtDataListHelper(ArrayList<AnalyseEventManager.BaseEvtData> list) {
            mEvtDataList = list;
        }

        public EvtDataListHelper() {
        }

        public ArrayList<AnalyseEventManager.BaseEvtData> mEvtDataList;
    }

    ;

    public static void saveMacAddress(String macAddress) {
        // Disk only with duration -1; null is skipped.
        if (macAddress != null)
            putWithMemory("key_mac_addr", macAddress,
                    -1, false);
    }

    public static PhoneNoDisturb getPhoneNoDisturb() {
        // Reads the object under "key_phone_white_list"; null when missing or of another type.
        Object result = getObject("key_phone_white_list", null);
        if (result != null && result instanceof PhoneNoDisturb) {
            return (PhoneNoDisturb) result;
        }
        return null;

    }

    public static void saveFreeSendThemes(FreeSendThemeResult result) {
        // Skips null results and empty theme lists; otherwise the themes are kept 7 days.
        if (result == null || result.mFreeSendThemeList == null
                || result.mFreeSendThemeList.isEmpty()) {
            return;
        }
        putForDays("key_freesend_themes", result, 7);
    }

    /**
     * Serializable holder for the voicer name index list, stored whole under "record_name_index".
     */
    public static class RecordWorkNameIndexData implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<VoiceChangeAdapter.VoicerNameIndex> list;
    }

    ;

    public static void saveTtsTemplates(TTSTemplateResult result) {
        // Skipped when result is null or CollectionUtils.isEmpty reports its data empty; otherwise
        // kept 7 days.
        if (result == null || CollectionUtils.isEmpty(result.data)) {
            return;
        }
        putForDays("key_ttstemplate_list", result, 7);
    }

    public static TTSTemplateResult getTtsTemplates() {
        Object object = getObject("key_ttstemplate_list", null);
        if (object != null && object instanceof TTSTemplateResult) {
            return (TTSTemplateResult) object;
        }
        return null;
    }

    public static void saveCategoryResult(QueryCategoryListResult result) {
        // This overload takes a category list reply and writes "key_category_result". The
        // QueryCategoryResult overload writes "key_featured_category_result", which
        // loadCategoryResult reads; the argument's static type picks the overload.
        putWithMemory("key_category_result", result, -1, false);
    }

    /** The ring tab's categories (a category request's reply), kept until replaced. */
    public static void saveCategoryResult(QueryCategoryResult result) {
        putWithMemory("key_featured_category_result", result, -1, false);
    }

    public static QueryCategoryResult loadCategoryResult() {
        // Reads the featured key only, so results saved through the list overload are not returned
        // here.
        Object object = getObject("key_featured_category_result", null);
        return object instanceof QueryCategoryResult ? (QueryCategoryResult) object : null;
    }

    public static void saveRankTop(RankTopResult result) {
        // One shared key, disk only, duration -1.
        putWithMemory("key_ranktop", result, -1, false);
    }

    /** The ring-show columns, read back under the same key by the create square page. */
    public static void save(Q_rw_ranklist_Result result) {
        putWithMemory("key_ringshow_cloumn", result, -1, false);
    }

    public static RankTopResult getRankTop() {
        Object object = getObject("key_ranktop", null);
        if (object != null && object instanceof RankTopResult) {
            return (RankTopResult) object;
        }
        return null;
    }

    public static void saveColumnRes(String columnId,
                                     QueryColumnResResult result) {
        // Per column key "key_column_res_" plus columnId with duration -1, read by getColumnRes.
        if (columnId == null || result == null) {
            return;
        }
        putWithMemory(String.format("key_column_res_%s", columnId), result,
                -1, false);
    }

    /** The ring list of a shortcut page's column, under the key that page reads it back by. */
    public static void save(QueryRankOrColumnResResult result, String colresId) {
        // Writes the same "key_shortcutdetail_colres_" key as saveShortcutColumnRes, but with no
        // duration and without its isEmpty filter, so the later of the two calls decides the
        // stored value.
        if (colresId == null || result == null) {
            return;
        }
        putWithMemory(String.format("key_shortcutdetail_colres_%s", colresId), result, -1, false);
    }

    public static QueryColumnResResult getColumnRes(String columnId) {
        // A null id returns null without a read.
        if (columnId == null) {
            return null;
        }
        Object object = getObject(
                String.format("key_column_res_%s", columnId), null);
        if (object != null && object instanceof QueryColumnResResult) {
            return (QueryColumnResResult) object;
        }
        return null;
    }

    public static QueryConfigsResult getServerConfigs() {
        Object object = getObject("server_configs", null);
        if (object != null && object instanceof QueryConfigsResult) {
            return (QueryConfigsResult) object;
        }
        return null;
    }

    public static void saveServerConfigs(QueryConfigsResult result) {
        // Null results are skipped, so the last stored configs stay cached.
        if (null == result) {
            return;
        }
        putWithMemory("server_configs", result, -1, false);
    }

    public static void saveStringPair(String startState, String caller,
                                      String endState) {
        // The key is startState and caller joined with nothing between, so ("ab", "c") and ("a",
        // "bc") share the key "abc". Nothing is stored when either part is empty.
        if (StringUtils.isEmpty(startState) || StringUtils.isEmpty(caller)) {
            return;
        }
        putWithMemory(startState + caller, endState, -1, false);
    }

    public static String getStringPair(String startState, String caller) {
        String result = "";
        // Returns an empty string rather than null when a part is empty or no String is stored.
        if (StringUtils.isEmpty(startState) || StringUtils.isEmpty(caller)) {
            return result;
        }
        Object object = getObject(startState + caller, null);
        if (object != null && object instanceof String) {
            result = (String) object;
        }
        return result;
    }

    public static RecordWorkNameIndexData getRecordNameIndex() {
        Object object = getObject("record_name_index", null);
        if (object != null && object instanceof RecordWorkNameIndexData) {
            return (RecordWorkNameIndexData) object;
        }
        return null;
    }

    public static void saveRecordNameIndex(RecordWorkNameIndexData data) {
        // A null index writes nothing.
        if (data != null) {
            putWithMemory("record_name_index", data, -1, false);
        }
    }

    public static void resetColorRingTask() {
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        // Writes "0" on the caller's thread under a per-caller key, so caller "x" gives
        // "key_opencolorringtask_x". Without config info or a caller, nothing is written.
        if (configInfo != null && configInfo.hasCaller()) {
            putToDisk(
                    String.format("key_opencolorringtask_%s",
                            configInfo.getCaller()),
                    "0", -1);
        }
    }

    public static boolean isColorRingTaskOpened() {
        boolean result = false;
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        // True only when the stored flag for the current caller equals "1" ignoring case; a
        // missing config, caller or flag gives false.
        if (configInfo != null && configInfo.hasCaller()) {
            Object object = getObject(
                    String.format("key_opencolorringtask_%s",
                            configInfo.getCaller()), null);
            if (object != null && object instanceof String) {
                result = ((String) object).equalsIgnoreCase("1");
            }
        }
        return result;
    }

    public static void resetDiyRingTask() {
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        // Same as resetColorRingTask, for the DIY flag under "key_opendiyringtask_" plus the
        // caller.
        if (configInfo != null && configInfo.hasCaller()) {
            putToDisk(String.format("key_opendiyringtask_%s",
                    configInfo.getCaller()), "0", -1);
        }
    }

    /** Marks the colour ring task opened for the current caller (the flag resetColorRingTask clears). */
    public static void setCRingOpened() {
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.hasCaller()) {
            putToDisk(String.format("key_opencolorringtask_%s",
                    configInfo.getCaller()), "1", -1);
        }
    }

    /** Marks the DIY ring task opened for the current caller (the flag resetDiyRingTask clears). */
    public static void setDiyRingOpened() {
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.hasCaller()) {
            putToDisk(String.format("key_opendiyringtask_%s",
                    configInfo.getCaller()), "1", -1);
        }
    }

    public static boolean isDiyRingTaskOpened() {
        boolean result = false;
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        // Reads the flag setDiyRingOpened writes; same rules as isColorRingTaskOpened.
        if (configInfo != null && configInfo.hasCaller()) {
            Object object = getObject(String.format("key_opendiyringtask_%s",
                    configInfo.getCaller()), null);
            if (object != null && object instanceof String) {
                result = ((String) object).equalsIgnoreCase("1");
            }
        }
        return result;
    }

    public static void saveRecmRes(RecmResResult result) {
        // Disk only with duration -1; null is skipped.
        if (result != null) {
            putWithMemory("KEY_KEY_QUERY_RECMMEND_RES_RESULT",
                    result, -1,
                    false);
        }
    }

    ;

    /** The ring download records, kept on disk with no expiry. */
    public static void saveDownloadRecords(com.iflytek.ringitemdownload.RingDownloadRecords records) {
        // Written on the caller's thread through putToDisk rather than as a submitted task.
        putToDisk("key_ring_download_records", records, -1);
    }

    public static void saveReleaseRingShow(RingShowReleaseItem item) {
        // Kept in memory and on disk, so later reads in this process come from memory.
        if (item != null) {
            putWithMemory("release_ringshow", item, -1, true);
        }
    }

    public static void saveShortcutColumnRes(QueryRankOrColumnResResult result,
                                             String key) {
        // Kept 7 days, skipping null or empty results; save(QueryRankOrColumnResResult, String) is
        // the other writer of this key.
        if (result != null && !result.isEmpty()) {
            putForDays(String.format("key_shortcutdetail_colres_%s", key),
                    result, 7);
        }
    }

    public static RingCheckCacheData getRingCheckData() {
        RingCheckCacheData result = null;
        // Returns the RingCheckCacheData under "key_ringcheck_data", or null.
        Object object = getObject("key_ringcheck_data", null);
        if (object != null && object instanceof RingCheckCacheData) {
            result = (RingCheckCacheData) object;
        }
        return result;
    }

    public static void saveRingCheckData(RingCheckCacheData data) {
        if (data != null) {
            // Kept 1 day, that is 86400 seconds.
            putForDays("key_ringcheck_data", data, 1);
        }
    }

    public static void saveLikedAuthors(String userId,
                                        UserLikedAuthors authors) {
        // Per-user key "key_liked_user_" plus userId, disk only, duration -1; skipped for null
        // authors or an empty id.
        if (authors != null && StringUtils.isNotEmpty(userId)) {
            putWithMemory("key_liked_user_" + userId, authors, -1, false);
        }
    }

    public static UserLikedAuthors getLikedAuthors(String userId) {
        UserLikedAuthors authors = null;
        // An empty id returns null without a read.
        if (StringUtils.isEmpty(userId)) {
            return authors;
        }
        Object obj = getObject("key_liked_user_" + userId, null);
        if (obj != null && obj instanceof UserLikedAuthors) {
            return (UserLikedAuthors) obj;
        }
        return authors;
    }

    public static void saveColResResult(String columnId,
                                        QueryColResResult result) {
        // Per column key, disk only, duration -1; both arguments must be non-null.
        if (columnId != null && result != null) {
            putWithMemory(String.format("key_colres_result_%s", columnId), result,
                    -1, false);
        }
    }

    public static void saveRingShowActDetail(Q_RingShow_Act_Result result, String actId) {
        if (result != null) {
            // A null actId formats as "key_ringshow_actdetail_null"; the entry is kept 7 days.
            String key = String.format("key_ringshow_actdetail_%s", actId);
            putForDays(key, result, 7);
        }
    }

    public static void saveRingShowColumn(Q_rw_ranklist_Result result) {
        //filter
        if (result != null && result.size() > 0) {
            String key = "key_ringshow_cloumn";
            putWithMemory(key, result, -1, false);
        }
    }

    public static void saveRingShowColumnResult(Q_RingShow_Ranking_Result result, String columnId) {
        // Skipped when columnId is empty; the key is "key_ringshowcolumn_result_" plus columnId,
        // with duration -1.
        if (!StringUtils.isEmpty(columnId)) {
            String key = "key_ringshowcolumn_result_" + columnId;
            putWithMemory(key, result, -1, false);
        }
    }

    public static String getLastUpdateTime() {
        String result = null;
        // Returns the String stored under "key_last_update_time", or null.
        Object object = getObject("key_last_update_time", null);
        if (object != null && object instanceof String) {
            result = (String) object;
        }
        return result;
    }

    public static void saveHaibaoUserInfo(MatrixUser userInfo) {
        if (userInfo != null) {
            // Kept in memory and on disk, so getHaibaoUserInfo can be answered from memory.
            putWithMemory("key_haibao_user_info", userInfo, -1, true);
        }
    }

    public static MatrixUser getHaibaoUserInfo() {
        // Passing MatrixUser.class makes getObject evict a memory copy whose exact class differs
        // and read the disk again.
        Object object = getObject("key_haibao_user_info", MatrixUser.class);
        if (object != null && object instanceof MatrixUser) {
            return (MatrixUser) object;
        }
        return null;
    }

    public static void saveHaibaoUserBizInfo(MatrixUserBizInfo bizInfo) {
        if (bizInfo != null) {
            // Same storage as saveHaibaoUserInfo, under its own key.
            putWithMemory("key_haibao_user_bizinfo", bizInfo, -1, true);
        }
    }

    public static final void saveUnreadMsgCount(Q_unread_msgtype_count_Result result, String number) {
        if (result != null && !StringUtils.isEmpty(number)) {
            // Per number key "key_unread_msg_" plus the number, disk only; skipped for null
            // results or empty numbers.
            putWithMemory(String.format("key_unread_msg_%s", number), result, -1, false);
        }
    }


    /**
     * Serializable wrapper for the search history list that saveSearchHistory stores under
     * "keywords_history_searchkey".
     */
    public static class ListHistoryHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Package-private, so only code in this package builds a history wrapper.
         */
        ListHistoryHelper(ArrayList<SearchKey> data) {
            mDataList = data;
        }

        public ArrayList<SearchKey> mDataList;
    }

    /** Keeps the friends' dynamics of a linked account (type: "dymtype_tencent" / "dymtype_sina"). */
    public static boolean saveFriendDynamic(Serializable result, String type, String account) {
        // Type "dymtype_sina" and account "u1" give "key_friend_dym_dymtype_sina_u1"; written on
        // the caller's thread with no duration.
        return putToDisk("key_friend_dym_" + type + "_" + account, result, -1);
    }

    /** Keeps a page of friends' dynamics of a kind (type "dymtype_phone" / "_sina" / "_tencent" / "_enjoy"). */
    public static boolean saveDymResult(com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult result,
            String type, String account) {
        // Delegates to saveFriendDynamic, so loadDymResult finds the result under the same type
        // and account.
        return saveFriendDynamic(result, type, account);
    }

    /** The friends' dynamics kept by saveDymResult / saveFriendDynamic, or null. */
    public static com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult loadDymResult(String type,
            String account) {
        // Rebuilds the saveFriendDynamic key and returns null for anything that is not a
        // QueryFriendDynamicResult.
        Object obj = getObject("key_friend_dym_" + type + "_" + account, null);
        if (obj instanceof com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult) {
            return (com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult) obj;
        }
        return null;
    }

    /** Keeps the DIY square's activities (read back into MyApplication.mCachedDiyActResult). */
    public static void save(com.iflytek.http.protocol.diysquare.DiyActResult result) {
        // The application field is set first, even for null, so it holds the result even when the
        // cache write cannot be submitted.
        MyApplication.getInstance().mCachedDiyActResult = result;
        putWithMemory("key_diy_act", result, -1, false);
    }

    /** Keeps the DIY square's themes. */
    public static void save(com.iflytek.http.protocol.diysquare.DiyThemeResult result) {
        // Same order for themes: the application field first, then disk under "key_diy_theme" with
        // duration -1.
        MyApplication.getInstance().mCachedDiyThemeResult = result;
        putWithMemory("key_diy_theme", result, -1, false);
    }
}
