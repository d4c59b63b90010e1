// Stand-in for the emoticon library com.emoticon.core, which no package registry serves.
// An entry joins an emoticon's name, its text form (":name:"), its code form and its character.
package com.emoticon.core;

public class EmoticonEntry {
	public final String name;
	public final String textForm;
	public final String codeForm;
	private final String mText;

	public EmoticonEntry(String name, String codeForm, String text) {
		this.name = name;
		this.textForm = ":" + name + ":";
		this.codeForm = codeForm;
		this.mText = text;
	}

	/** The emoticon's character(s). */
	public String getText() {
		return mText;
	}
}
