package com.iflytek.utility;

import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * A local audio file: its path, display name, title, singer and format.
 */
public class AudioInfo implements Serializable, PlayItemInfo, Comparable<AudioInfo> {

	private static final long serialVersionUID = 1L;

	public long mId;
	public String mPath;
	public String mName;
	public String mTitle;
	public String mSinger;
	/** 0 unknown, 1 MP3, 3 AAC (ADTS), 4 AAC (MP4). */
	public int mAudioFormat;
	public long mDuration;
	public long mSize;
	private String mFileName;
	private String mFileDownloadUrl;

	public AudioInfo() {
	}

	/**
	 * From a path or a content uri: the path is kept, the name is its last segment without the
	 * extension.
	 */
	public AudioInfo(String pathOrUri) {
		mPath = pathOrUri;
		if (pathOrUri != null) {
			String name = pathOrUri;
			int slash = name.lastIndexOf('/');
			if (slash >= 0) {
				name = name.substring(slash + 1);
			}
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				if ("mp3".equalsIgnoreCase(name.substring(dot + 1))) {
					mAudioFormat = 1;
				}
				name = name.substring(0, dot);
			}
			mName = name;
			mTitle = name;
			mFileName = name;
		}
	}

	public AudioInfo(AudioInfo other) {
		if (other != null) {
			mId = other.mId;
			mPath = other.mPath;
			mName = other.mName;
			mTitle = other.mTitle;
			mSinger = other.mSinger;
			mAudioFormat = other.mAudioFormat;
			mDuration = other.mDuration;
			mSize = other.mSize;
			mFileName = other.mFileName;
			mFileDownloadUrl = other.mFileDownloadUrl;
		}
	}

	/** Orders by display name, Chinese names by their pinyin; a missing name sorts first. */
	@Override
	public int compareTo(AudioInfo other) {
		String a = mName == null ? "" : mName;
		String b = other == null || other.mName == null ? "" : other.mName;
		return Collator.getInstance(Locale.CHINA).compare(a, b);
	}

	@Override
	public String getId() {
		return String.valueOf(mId);
	}

	public void setId(long id) {
		mId = id;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/** Sets the name; with stripExt the extension of the name is dropped. */
	public void setName(String name, boolean stripExt) {
		if (stripExt && name != null) {
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(0, dot);
			}
		}
		mName = name;
	}

	@Override
	public String getTitle() {
		return mTitle != null ? mTitle : mName;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSinger() {
		return mSinger;
	}

	public String getFileName() {
		return mFileName != null ? mFileName : mName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public String getFileDownloadUrl() {
		return mFileDownloadUrl;
	}

	public void setFileDownloadUrl(String url) {
		mFileDownloadUrl = url;
	}

	/** True when the name, title or singer contains the input, ignoring case. */
	public boolean isMatch(String input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		String key = input.toLowerCase();
		return contains(mName, key) || contains(mTitle, key) || contains(mSinger, key);
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key);
	}
	/** A local file plays as a LocalMusicItem. */
	@Override
	public PlayableItem createPlayableItem() {
		return new LocalMusicItem(mPath);
	}

	/** The file itself: a local file needs no cache copy. */
	@Override
	public String getCacheFilePath() {
		return mPath;
	}

	/** 0: a local file. */
	@Override
	public int getResType() {
		return 0;
	}
}
