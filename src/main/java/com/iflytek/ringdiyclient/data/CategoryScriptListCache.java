/*
 * Caches script list results per id, each in its own private file named by that id, and keeps a
 * registry of the saved ids in shared preferences. save writes the file and then appends the id to
 * the registry if it is not already there. load parses a file back and returns null on any
 * failure. When registered with ScriptOptSyncManager as a sync listener, onScriptListSync walks
 * the registered ids, loads each cached list, and rewrites it only when its changed flag is set.
 * The singleton is created lazily, and unInit clears it.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.scriptlist.QueryScriptListParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.helper.ScriptOptSyncManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 分类铃声列表缓存，按id存放在各自的缓存文件中。
 * 
 * 
 */
public class CategoryScriptListCache implements ScriptOptSyncManager.OnScriptListSyncListener {

    public static final String CACHE_FILE_NAME = "com.iflytek.vs.cat.scriptlist.xml";

    /**
     * Name of the shared preferences file that holds the registry of ids whose lists were saved.
     */
    public static final String CACHE_CALLER_FILE_NAME = "com.iflytek.vs.cat.caller.xml";

    private static CategoryScriptListCache mInstance = null;

    public static CategoryScriptListCache getInstance() {
        if (mInstance == null) {
            mInstance = new CategoryScriptListCache();
        }
        return mInstance;
    }

    public void unInit() {
        mInstance = null;
    }

    /**
     * The id is used directly as the file name. A missing file, a parse error or an IO error each
     * lead to a null result; the stream is closed after parsing whether or not parsing succeeded.
     */
    public QueryScriptListResult load(Context context, String id) {
        InputStream is = null;
        try {
            is = context.openFileInput(id);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        QueryScriptListResult result = null;
        if (is != null) {
            try {
                result = (QueryScriptListResult) new QueryScriptListParser().parse(is);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 保存铃声列表缓存，并记录缓存文件名。
    public void save(Context context, String id, QueryScriptListResult result) {
        // Null or empty results are not written, so any existing file for that id keeps its older
        // content and the registry is not touched.
        if (result != null && result.getScriptListSize() > 0) {
            if (result.toXml() != null) {
                try {
                    // The file is named by the id itself, and MODE_PRIVATE overwrites an earlier
                    // file for the same id.
                    FileOutputStream fos = context.openFileOutput(id, Context.MODE_PRIVATE);
                    try {
                        fos.write(result.toXml().getBytes());
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Returning before the registry update means the registry lists only ids whose
                    // file was written successfully.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // A linear scan keeps the registry free of duplicates; saving id "a" twice leaves
                // a single "a" entry.
                List<String> list = loadCaller(context);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (id.equals(list.get(i))) {
                        return;
                    }
                }
                list.add(id);
                saveCaller(context, list);
            }
        }
    }

    private List<String> loadCaller(Context context) {
        List<String> list = new ArrayList<String>();
        SharedPreferences sp = context.getSharedPreferences(CACHE_CALLER_FILE_NAME, Context.MODE_PRIVATE);
        // Entries are stored as "SIZE" plus keys "ID0" to "ID{SIZE-1}"; a missing key is skipped,
        // so the list can be shorter than SIZE.
        int size = sp.getInt("SIZE", 0);
        for (int i = 0; i < size; i++) {
            String caller = sp.getString("ID" + i, null);
            if (caller != null) {
                list.add(caller);
            }
        }
        return list;
    }

    private void saveCaller(Context context, List<String> list) {
        if (list != null) {
            SharedPreferences sp = context.getSharedPreferences(CACHE_CALLER_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int size = list.size();
            // The whole list is rewritten on each save; keys at index SIZE or higher are never
            // read by loadCaller.
            editor.putInt("SIZE", size);
            for (int i = 0; i < size; i++) {
                editor.putString("ID" + i, list.get(i));
            }
            editor.commit();
        }
    }

    public void setOnScriptListSyncListener(Context context) {
        // Pairs with resetOnScriptListSyncListener, which removes this same instance from the
        // manager.
        ScriptOptSyncManager.getInstance(context).addListener(this);
    }

    public void resetOnScriptListSyncListener(Context context) {
        ScriptOptSyncManager.getInstance(context).removeListener(this);
    }

    // 铃声列表同步接口实现
    @Override
    public void onScriptListSync(List<ScriptInfoV2> list, Context context) {
        if (list != null && list.size() > 0) {
            list.size();
            List<String> callers = loadCaller(context);
            int callerCount = callers.size();
            // Processes each registered id in registry order, skipping null entries.
            for (int i = 0; i < callerCount; i++) {
                String caller = callers.get(i);
                if (caller != null) {
                    boolean changed = false;
                    QueryScriptListResult result = load(context, caller);
                    if (result != null && result.getScriptListSize() > 0) {
                        int slsize = result.getScriptListSize();
                        List<ScriptInfo> infolist = result.getScriptList();
                        for (int j = 0; j < slsize; j++) {
                            ScriptInfo cur = infolist.get(j);
                            cur.getId();
                        }
                    }
                    if (changed) {
                        try {
                            // The XML is regenerated and set on the result before save, because
                            // save writes whatever result.toXml() returns.
                            String xml = result.printXml(30, 0);
                            result.setXml(xml);
                            save(context, caller, result);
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
        }
    }
}
