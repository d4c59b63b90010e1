package com.iflytek.utility;

import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The letter index of contact names: the pinyin initials of a name (Chinese characters by the
 * pinyin order of the Chinese collator, Latin letters as they are), and the index letter A-Z
 * ("#" for anything else) under which a contact is listed.
 */
public final class ContactNameIndex {

	/** The first character of each initial's block in pinyin order, parallel to BLOCK_LETTERS. */
	private static final String BLOCK_STARTS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String BLOCK_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private static final Map<String, String> sInitials = new HashMap<String, String>();

	private ContactNameIndex() {
	}

	/** Gives the contact its index letter, from its name's first pinyin initial. */
	public static void addContact(String name, SingleNumContactInfo contact) {
		if (contact == null) {
			return;
		}
		String initials = getPinyinInitial(name);
		char first = initials.length() > 0 ? Character.toUpperCase(initials.charAt(0)) : '#';
		contact.mNamePinYinPrefix = isIndexLetter(first) ? String.valueOf(first) : "#";
	}

	/** The initials of the name, e.g. "ZS" for 张三 and "TOM" for Tom; "" for a blank name. */
	public static String getPinyinInitial(String name) {
		if (name == null) {
			return "";
		}
		synchronized (sInitials) {
			String cached = sInitials.get(name);
			if (cached != null) {
				return cached;
			}
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isWhitespace(c)) {
				continue;
			}
			sb.append(initialOf(c, collator));
		}
		String initials = sb.toString();
		synchronized (sInitials) {
			sInitials.put(name, initials);
		}
		return initials;
	}

	/** True for the letters of the index bar, A to Z. */
	public static boolean isIndexLetter(char c) {
		return c >= 'A' && c <= 'Z';
	}

	private static char initialOf(char c, Collator collator) {
		if (c < 0x4e00 || c > 0x9fa5) {
			return Character.toUpperCase(c);
		}
		String s = String.valueOf(c);
		for (int i = BLOCK_STARTS.length() - 1; i >= 0; i--) {
			if (collator.compare(s, String.valueOf(BLOCK_STARTS.charAt(i))) >= 0) {
				return BLOCK_LETTERS.charAt(i);
			}
		}
		return '#';
	}
}
