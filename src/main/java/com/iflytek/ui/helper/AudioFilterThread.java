/*
 * Filters a list of AudioInfo entries on a background HandlerThread and delivers the outcome to an
 * AudioFilterCallback. Each entry is tested with AudioInfo.isMatch against the upper-cased,
 * trimmed input. The constructor starts the thread, and filter() lazily builds the handler on that
 * thread's looper and posts the query as message 101. Blank input is answered at once, on the
 * caller's thread, with the full list. The handler also accepts message 100, which uses a
 * per-instance cache keyed by query. Whenever nothing matches, the shared static allAudios list is
 * delivered instead of an empty result.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class AudioFilterThread extends HandlerThread {

    /**
     * Static and shared by every instance, and delivered whenever a filter finds nothing, so
     * receivers all get this same list object.
     */
    public static final ArrayList<AudioInfo> allAudios = new ArrayList<AudioInfo>();

    /**
     * Maps a query string to the list last delivered for it. It is read and written only inside
     * handleMessage, so only on this thread.
     */
    private HashMap<String, ArrayList<AudioInfo>> resultCache = new HashMap<String, ArrayList<AudioInfo>>();
    /**
     * Held by reference, so later changes the caller makes to this list show up in later filters.
     */
    private final ArrayList<AudioInfo> audioList;
    private final AudioFilterCallback callback;

    private AudioFilterHandler handler;

    public AudioFilterThread(ArrayList<AudioInfo> audiolist, AudioFilterCallback callback) {
        super("ContactFilter");
        this.audioList = audiolist;
        this.callback = callback;
        // Starting here lets filter() call getLooper(), which blocks until the thread has prepared
        // its looper.
        start();
    }

    public final void filter(String input) {
        if (handler == null) {
            // Built on first use rather than in the constructor; messages run on this thread's
            // looper.
            handler = new AudioFilterHandler(getLooper());
        }

        if (StringUtils.isBlank(input)) {
            // 空的输入直接显示全部
            callback.onFilterResult(audioList);
        } else {
            // Upper-casing happens before trimming; the DefaultLocale suppression on the class
            // covers this locale-dependent call. Example: " ab " becomes "AB".
            String task = input.toUpperCase().trim();
            // Code 101 selects the uncached full scan below.
            Message msg = handler.obtainMessage(101, task);
            handler.sendMessage(msg);
        }
    }

    private final class AudioFilterHandler extends Handler {

        public AudioFilterHandler(Looper looper) {
            super(looper);
        }

        /**
         * Messages run one at a time on the filter thread, so queries are answered in the order
         * they were posted, and callbacks arrive on this thread.
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    String task1 = (String) msg.obj;
                    List<AudioInfo> audios1 = audioList;
                    String cached = null;
                    int maxLen = 0;
                    // Exact hit: the stored list, which may be allAudios, is delivered without
                    // scanning.
                    if (resultCache.containsKey(task1)) {
                        callback.onFilterResult(resultCache.get(task1));
                    } else {
                        // Picks the longest cached key that prefixes the query; with "A" and "AB"
                        // cached, the query "ABC" selects "AB".
                        if (!resultCache.isEmpty()) {
                            for (String key : resultCache.keySet()) {
                                if (task1.startsWith(key)) {
                                    int len = key.length();
                                    if (len > maxLen) {
                                        cached = key;
                                        maxLen = len;
                                    }
                                }
                            }
                            if (cached != null) {
                                audios1 = resultCache.get(cached);
                            }
                        }
                        // The prefix-narrowed list only decides whether a scan happens; when it is
                        // empty, allAudios is cached and delivered.
                        if (audios1.isEmpty()) {
                            resultCache.put(task1, allAudios);
                            callback.onFilterResult(allAudios);
                        } else {
                            ArrayList<AudioInfo> result1 = new ArrayList<AudioInfo>();
                            // The scan runs over the whole audioList, not the narrowed list.
                            for (AudioInfo contact : audioList) {
                                if (matches(contact, task1)) {
                                    result1.add(contact);
                                }
                            }
                            // An empty match set is stored as allAudios, so a later exact hit
                            // returns the fallback too.
                            if (result1.isEmpty()) {
                                resultCache.put(task1, allAudios);
                                callback.onFilterResult(allAudios);
                            } else {
                                resultCache.put(task1, result1);
                                callback.onFilterResult(result1);
                            }
                        }
                    }
                    break;

                case 101:
                    String task2 = (String) msg.obj;
                    // No caching here: an empty source list or blank query delivers allAudios, and
                    // so does a scan that matches nothing.
                    if (!audioList.isEmpty() && !StringUtils.isBlank(task2)) {
                        List<AudioInfo> result2 = new ArrayList<AudioInfo>();
                        for (AudioInfo contact : audioList) {
                            if (matches(contact, task2)) {
                                result2.add(contact);
                            }
                        }
                        if (result2.isEmpty()) {
                            callback.onFilterResult(allAudios);
                        } else {
                            callback.onFilterResult(result2);
                        }
                    } else {
                        callback.onFilterResult(allAudios);
                    }
                    break;
            }

        }

    }

    /**
     * Null entries never match; otherwise the result rests entirely on AudioInfo.isMatch.
     */
    private static boolean matches(AudioInfo audio, String input) {
        if (audio == null) {
            return false;
        }
        return audio.isMatch(input);
    }

    public interface AudioFilterCallback {
        void onFilterResult(List<AudioInfo> audios);
    }

}
