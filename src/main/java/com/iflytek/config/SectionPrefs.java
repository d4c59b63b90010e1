package com.iflytek.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One section (a SharedPreferences file) of the app's settings, opened by name. Values are read
 * straight from the section; writes are gathered and stored by commit. With no section opened,
 * reads and writes go to "ring_config", the app's main section, while contains and remove take
 * their argument as the name of a whole section.
 */
public class SectionPrefs {

    public static final String DEFAULT_SECTION = "ring_config";

    protected String mName;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public void open(String name) {
        commitEdits();
        mName = name;
        preferences = section(name);
        editor = preferences != null ? preferences.edit() : null;
    }

    public void setConfigName(String name) {
        open(name);
    }

    public void selectFile(String name) {
        open(name);
    }

    public void useSection(String name) {
        open(name);
    }

    public void loadRingInfo(String name) {
        open(name);
    }

    protected static SharedPreferences section(String name) {
        Context context = ConfigContext.get();
        return context != null ? context.getSharedPreferences(name, Context.MODE_PRIVATE) : null;
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            open(DEFAULT_SECTION);
        }
        return preferences;
    }

    private SharedPreferences.Editor edits() {
        if (editor == null) {
            SharedPreferences p = prefs();
            editor = p != null ? p.edit() : null;
        }
        return editor;
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p != null ? p.getBoolean(key, def) : def;
    }

    public int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p != null ? p.getInt(key, def) : def;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        SharedPreferences p = prefs();
        return p != null ? p.getLong(key, def) : def;
    }

    public String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p != null ? p.getString(key, def) : def;
    }

    /**
     * With a section open, whether it holds key; with none, whether the section named key holds
     * anything.
     */
    public boolean contains(String key) {
        if (mName == null) {
            SharedPreferences p = section(key);
            return p != null && !p.getAll().isEmpty();
        }
        return preferences != null && preferences.contains(key);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = edits();
        if (e != null) {
            e.putBoolean(key, value);
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor e = edits();
        if (e != null) {
            e.putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor e = edits();
        if (e != null) {
            e.putLong(key, value);
        }
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor e = edits();
        if (e != null) {
            e.putString(key, value);
        }
    }

    /** Stores a Boolean, Integer, Long, Float or String as itself, anything else as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor e = edits();
        if (e == null) {
            return;
        }
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            e.putString(key, value.toString());
        }
    }

    public void setClickDiscoveryFunny(String key, Boolean clicked) {
        put(key, clicked);
    }

    /**
     * With a section open, removes key from it; with none, empties the whole section named key.
     */
    public void remove(String key) {
        if (mName == null) {
            SharedPreferences p = section(key);
            if (p != null) {
                p.edit().clear().commit();
            }
            return;
        }
        SharedPreferences.Editor e = edits();
        if (e != null) {
            e.remove(key);
        }
    }

    /** Stores the gathered writes; true when there were none or they were stored. */
    public boolean commitEdits() {
        boolean ok = true;
        if (editor != null) {
            ok = editor.commit();
            editor = null;
        }
        return ok;
    }

    /** Stores the gathered writes and closes the section. */
    public boolean closeSection() {
        boolean ok = commitEdits();
        mName = null;
        preferences = null;
        return ok;
    }
}
