/*
 * Stand-in backend (see StandInServer): what earlier requests stored. Marks are on/off relations of a
 * kind ("like", "collect", "follow", "setring", ...) from a user to an item, newest first; records are
 * appended rows of a kind (comments, feedback, ...); sign-in codes, access tokens and the user signed in last.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Store {

    private final Map<String, List<String[]>> mMarks = new HashMap<>();
    private final Map<String, List<Map<String, String>>> mRecords = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Random mRandom = new Random();
    private String mSignedIn;

    /** Sets or clears the mark of kind from user to item. */
    public synchronized void mark(String kind, String user, String item, boolean on) {
        List<String[]> marks = mMarks.computeIfAbsent(kind, k -> new ArrayList<>());
        marks.removeIf(m -> m[0].equals(user) && m[1].equals(item));
        if (on) {
            marks.add(0, new String[] {user, item});
        }
    }

    public synchronized boolean isMarked(String kind, String user, String item) {
        for (String[] m : mMarks.getOrDefault(kind, new ArrayList<>())) {
            if (m[0].equals(user) && m[1].equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** How many users marked item. */
    public synchronized int count(String kind, String item) {
        int n = 0;
        for (String[] m : mMarks.getOrDefault(kind, new ArrayList<>())) {
            n += m[1].equals(item) ? 1 : 0;
        }
        return n;
    }

    /** The items user marked, newest first. */
    public synchronized List<String> marked(String kind, String user) {
        List<String> items = new ArrayList<>();
        for (String[] m : mMarks.getOrDefault(kind, new ArrayList<>())) {
            if (m[0].equals(user)) {
                items.add(m[1]);
            }
        }
        return items;
    }

    /** The users who marked item, newest first. */
    public synchronized List<String> markers(String kind, String item) {
        List<String> users = new ArrayList<>();
        for (String[] m : mMarks.getOrDefault(kind, new ArrayList<>())) {
            if (m[1].equals(item)) {
                users.add(m[0]);
            }
        }
        return users;
    }

    /** Appends a record of kind; it gets an "id" when it has none. Returns it. */
    public synchronized Map<String, String> record(String kind, Map<String, String> row) {
        List<Map<String, String>> rows = mRecords.computeIfAbsent(kind, k -> new ArrayList<>());
        Map<String, String> copy = new LinkedHashMap<>(row);
        copy.putIfAbsent("id", kind + (rows.size() + 1));
        rows.add(copy);
        return copy;
    }

    /** A record's fields from name/value pairs. */
    public static Map<String, String> fields(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** The records of kind whose field equals value (every record when field is null), oldest first. */
    public synchronized List<Map<String, String>> records(String kind, String field, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : mRecords.getOrDefault(kind, new ArrayList<>())) {
            if (field == null || String.valueOf(value).equals(row.get(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Issues a new six-digit sign-in code for the phone number; the server's log shows it. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        StandInServer.LOG.info("sign-in code for " + phone + ": " + code);
        return code;
    }

    /** Whether code is the one issued to phone; a right code is used up. */
    public synchronized boolean takeCode(String phone, String code) {
        if (code != null && code.equals(mCodes.get(phone))) {
            mCodes.remove(phone);
            return true;
        }
        return false;
    }

    /** A new access token for the user. */
    public synchronized String newToken(String userId) {
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(System.nanoTime());
        mTokens.put(token, userId);
        return token;
    }

    /** The client's session: the user who signed in last. */
    public synchronized void signIn(String userId) {
        mSignedIn = userId;
    }

    /** The user who signed in last, or null. */
    public synchronized String signedIn() {
        return mSignedIn;
    }

    /** The user of a token, or null. */
    public synchronized String userOfToken(String token) {
        return token == null ? null : mTokens.get(token);
    }
}
