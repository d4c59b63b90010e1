/*
 * Builds paths under one save folder on external storage, with every directory path ending in "/".
 * Each path getter creates its directory on demand with mkdirs. Cache file names are the MD5 hex
 * of a URL or text, so the same key always maps to the same file. setSaveFolder changes the folder
 * for all later calls, and unInit restores "ringdiy".
 */
package com.iflytek.ringdiyclient.helper;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件目录管理：所有目录都在存储卡上的保存目录（setSaveFolder设置，由ClientVersion给出）下，
 * 返回的目录以"/"结尾，取目录时保证其存在。
 */
public class FolderMgr {

	private static final String DEFAULT_SAVE_FOLDER = "ringdiy";

	private static FolderMgr mInstance;

	private String mSaveFolder = DEFAULT_SAVE_FOLDER;

	private FolderMgr() {
	}

	public static synchronized FolderMgr getInstance() {
		if (mInstance == null) {
			mInstance = new FolderMgr();
		}
		return mInstance;
	}

	public void setSaveFolder(String folderName) {
		// Null or blank names are ignored and the current folder is kept.
		if (folderName != null && folderName.trim().length() > 0) {
			mSaveFolder = folderName.trim();
		}
	}

	public void unInit() {
		mSaveFolder = DEFAULT_SAVE_FOLDER;
	}

	public boolean isExternalStorageAvailabl() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private String getBaseDir() {
		// e.g. folder "ringdiy" gives "<external storage>/ringdiy/".
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mSaveFolder + "/";
	}

	private String ensureDir(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			// The mkdirs result is not checked here; ensureRingringDirExist reports whether the
			// directory really exists.
			f.mkdirs();
		}
		return dir;
	}

	/** 作品（铃音）保存目录 */
	public String getRingringBaseDir() {
		return ensureDir(getBaseDir() + "ringring/");
	}

	public boolean ensureRingringDirExist() {
		File f = new File(getRingringBaseDir());
		return f.exists() && f.isDirectory();
	}

	/** 作品目录下的完整文件路径 */
	public String getRingringName(String fileName) {
		return getRingringBaseDir() + fileName;
	}

	/** 背景音乐目录 */
	public String getBgmDir() {
		return ensureDir(getBaseDir() + "bgm/");
	}

	public String getTempFileDir() {
		return ensureDir(getBaseDir() + "temp/");
	}

	public String getAudioCacheDir() {
		return ensureDir(getBaseDir() + "audio_cache/");
	}

	/** 按地址（或文本）取音频缓存文件路径，文件名是其MD5 */
	public String getAudioCacheFilePath(String key) {
		return getAudioCacheFilePath(key, "");
	}

	public String getAudioCacheFilePath(String key, String suffix) {
		// A null suffix adds nothing. e.g. suffix ".mp3" gives audio_cache/ followed by 32 hex
		// characters and ".mp3".
		return getAudioCacheDir() + md5(key) + (suffix == null ? "" : suffix);
	}

	public String getSoundEffcetFilePath(String url, String suffix) {
		return ensureDir(getBaseDir() + "sound_effect/") + md5(url) + (suffix == null ? "" : suffix);
	}

	public String getImageDir() {
		return ensureDir(getBaseDir() + "image/");
	}

	/**
	 * 图片缓存路径：tag作为子目录（空则直接在图片目录下），文件名是地址的MD5
	 */
	public String getImageName(String url, String tag) {
		String dir = getImageDir();
		if (tag != null && tag.length() > 0) {
			// The tag subdirectory is created as well.
			dir = ensureDir(dir + tag + "/");
		}
		return dir + md5(url);
	}

	/** 同上，文件名前加上id，同一地址在不同条目下各存一份 */
	public String getImageName(String url, String tag, String id) {
		String path = getImageName(url, tag);
		int slash = path.lastIndexOf('/');
		// Inserts the id after the last "/", e.g. ".../image/t/abc" with id "7" gives
		// ".../image/t/7_abc".
		return path.substring(0, slash + 1) + id + "_" + path.substring(slash + 1);
	}

	public String getUserImgDir() {
		return ensureDir(getBaseDir() + "user/");
	}

	/** 用户头像，按号码（或用户id）与头像地址区分 */
	public String getUserImgPath(String caller, String url) {
		return getUserImgDir() + caller + "_" + md5(url);
	}

	/** 用户背景图 */
	public String getUserBgPath(String userId, String id) {
		return getUserImgDir() + userId + "_bg_" + id;
	}

	/** 上传前裁剪得到的头像临时文件 */
	public String getUserIconTempPath(String caller) {
		return getUserImgDir() + caller + "_temp.jpg";
	}

	public String getRecordFileFolder() {
		return ensureDir(getBaseDir() + "record/");
	}

	/** 录音的PCM文件 */
	public String getRecordFilePath() {
		return getRecordFileFolder() + "record.pcm";
	}

	/**
	 * 制作中的临时文件：type为0时是PCM，为1时是MP3
	 */
	public String getRecordTempFile(int type, String fileName) {
		// Any type other than 0 gives ".mp3".
		return getRecordFileFolder() + fileName + (type == 0 ? ".pcm" : ".mp3");
	}

	/** 制作作品时各片段的目录 */
	public String getVoiceClipDir() {
		return ensureDir(getBaseDir() + "voice_clip/");
	}

	public String getVoiceClipPcmFilePath(String fileName) {
		return getVoiceClipDir() + fileName + ".pcm";
	}

	public String getVoiceClipMp3FilePath(String fileName) {
		return getVoiceClipDir() + fileName + ".mp3";
	}

	/**
	 * 删除目录下的全部内容（目录本身保留）；是文件时删除该文件
	 */
	public void recursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Each child is emptied first and then removed if it is a directory. The top
					// directory itself is kept, while a plain file is deleted directly.
					recursionDeleteFile(child);
					if (child.isDirectory()) {
						child.delete();
					}
				}
			}
		} else {
			file.delete();
		}
	}

	static String md5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 or UTF-8, the decimal text of the hash code is used instead. This name
			// is shorter and may collide.
			return String.valueOf(text.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
