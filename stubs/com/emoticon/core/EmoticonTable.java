// Stand-in for the emoticon library com.emoticon.core, which no package registry serves.
// A small table of common emoticons by name.
package com.emoticon.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fixed map of six emoticons kept in insertion order; find gives null for a null or unknown
 * name.
 */
public final class EmoticonTable {

	private static final Map<String, EmoticonEntry> TABLE = new LinkedHashMap<String, EmoticonEntry>();

	static {
		add("smile", "[smile]", "\uD83D\uDE04");
		add("laughing", "[laughing]", "\uD83D\uDE06");
		add("heart", "[heart]", "\u2764");
		add("+1", "[+1]", "\uD83D\uDC4D");
		add("cry", "[cry]", "\uD83D\uDE22");
		add("angry", "[angry]", "\uD83D\uDE20");
	}

	private EmoticonTable() {
	}

	private static void add(String name, String code, String text) {
		TABLE.put(name, new EmoticonEntry(name, code, text));
	}

	public static EmoticonEntry find(String name) {
		return name == null ? null : TABLE.get(name);
	}

	public static List<EmoticonEntry> getAll() {
		return Collections.unmodifiableList(new ArrayList<EmoticonEntry>(TABLE.values()));
	}
}
