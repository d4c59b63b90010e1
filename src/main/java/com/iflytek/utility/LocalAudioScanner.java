/*
 * Finds local audio in two ways: a static lookup that turns one file or content URI into an
 * AudioInfo, and a background scan of the external audio media store that builds a filtered list
 * and hands it to a listener. startScan stores the context, listener and unknown-format flag, then
 * starts a thread that runs run(). The volatile scanning flag blocks a second scan until the
 * finally block in run clears it. Setting cancelled stops the loop and suppresses the callback,
 * which otherwise runs on the scan thread.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

public final class LocalAudioScanner implements Runnable {
	/**
	 * 本地音频列表扫描完成的回调
	 *
	 */
	public static interface LocalAudioListener {
		/**
		 * Called on the scan thread. The list is null when the media query fails or returns no
		 * rows, and it can be empty when every row is filtered out.
		 */
		void onLoadLocalAudioComplete(final ArrayList<AudioInfo> localAudios);
	}

	private Context context;
	private Thread scanThread;
	private LocalAudioListener listener;
	private volatile boolean scanning = false;

	public void startScan(final Context context, final LocalAudioListener l,
			boolean includeUnknownFormat) {
		// A scan already in progress or a null context makes the call do nothing, so the earlier
		// listener keeps its pending result.
		if (scanning || context == null) {
			return;
		}
		// These fields are set before the thread starts, so run() sees this context, listener and
		// flag.
		this.includeUnknownFormat = includeUnknownFormat;
		scanning = true;
		cancelled = false;
		this.context = context;
		listener = l;
		scanThread = new Thread(this);
		scanThread.start();
	}

	/**
	 * Checked before each row and again before the callback. Once set, the listener is not called
	 * for this scan, and startScan resets it.
	 */
	public volatile boolean cancelled = false;
	private boolean includeUnknownFormat = false;

	/**
	 * Column order matters here: run() reads the title by index 0, while the data and artist
	 * columns are looked up by name.
	 */
	private static final String[] scanColumns = { MediaStore.MediaColumns.TITLE,
		MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.ARTIST};
	public static final String[] audioMimeTypes = new String[] {"audio/mpeg"};
	
	public static synchronized AudioInfo getAudioInfo(Context context, String filePath) {
		if(StringUtils.isBlank(filePath)){
			return null;
		}
		Uri uri = Uri.parse(filePath);
		Cursor c = null;
		String resourcePath = null;
		AudioInfo info = null;
		ContentResolver resolver = context.getContentResolver();
		// Uri{scheme=file host=null path=/mnt/ext_sdcard/1/国际歌.mp3}
		
		if(ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
		{
			String path = uri.getEncodedPath();
			if(StringUtils.isBlank(path)){
				return null;
			}
			// The encoded path is decoded so that escaped characters match the name on disk.
			path = Uri.decode(path);
			if(StringUtils.isNotBlank(path) && new File(path).exists()){
				info = new AudioInfo();
				info.mPath = path;
				String name = new File(info.mPath).getName();
				if(StringUtils.isNotBlank(name) && name.contains(".")){
					name = name.substring(0, name.lastIndexOf("."));
				}
				info.mName = name;
				return info;
			}
		}
		else
		{
			c = resolver.query(uri, null, null, null, null);
		}
		
		//content://media/external/audio/media/957

		if (c != null && c.moveToFirst() && c.getColumnCount() > 0) {
			int pathIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA);
			if(pathIndex >= 0){
				resourcePath = c.getString(pathIndex);
			}
			
			String title = null;
			int titleIndex = c.getColumnIndex(MediaStore.MediaColumns.TITLE);
			if(titleIndex >= 0){
				title = c.getString(titleIndex);
			}
			// A blank title falls back to the display name with its last extension removed, so
			// track.mp3 becomes track.
			if(title == null||"".equals(title.trim())){
				int nameIndex = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
				if(nameIndex >= 0){
					title = c.getString(nameIndex);
				}
				if(StringUtils.isNotBlank(title)
						&& title.contains(".")){
					title = title.substring(0, title.lastIndexOf("."));
				}
			}
			
			info = new AudioInfo();
			info.mPath = resourcePath;
			info.mName = title;
			c.close();
		} else {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return info;
	}
	

	@Override
	public void run() {
		final ScanTimer scanTimer = new ScanTimer();
		try {
			Cursor c = null;
			try {
				c = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, scanColumns, null,
						null, null);
			} catch (SQLiteDiskIOException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}

			// A failed query leaves c null. The listener then gets null, and the finally block
			// still clears scanning.
			if (c == null) {
				if (!cancelled && listener != null)
					listener.onLoadLocalAudioComplete(null);
				return;
			}

			ArrayList<AudioInfo> localAudios = null;

			final int cnt = c.getCount();
			if (cnt <= 0) {
				localAudios = null;
			} else {
				localAudios = new ArrayList<AudioInfo>(
						cnt);
				int idxDataCol = c.getColumnIndex(MediaStore.MediaColumns.DATA);
				int artistColu = c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);

				AudioInfo audioInfo = null;
				File audioFile = null;
				while (!cancelled && c.moveToNext()) {
					
					String resourcePath = c.getString(idxDataCol);
					// Only paths ending in .mp3, .aac or .m4a, in any letter case, are kept.
					if (resourcePath == null || resourcePath.equalsIgnoreCase("")
							|| !(resourcePath.toLowerCase(Locale.getDefault()).endsWith(".mp3")
									|| resourcePath.toLowerCase(Locale.getDefault()).endsWith(".aac")
									|| resourcePath.toLowerCase(Locale.getDefault()).endsWith(".m4a")))
						continue;
					
					audioInfo = new AudioInfo();
					audioInfo.mPath = resourcePath;

					int idxExtension = audioInfo.mPath.lastIndexOf(".");
					int idxSplit = audioInfo.mPath.lastIndexOf("/");
					// Index 0 is the title column from scanColumns. When it names an existing
					// file, that file's base name without its extension is used.
					String title = c.getString(0);
					
					if (StringUtils.isNotBlank(title)) {
						File file = new File(title);
						if (file.exists()) {
							title = file.getName();
							int idxLastExtension = title.lastIndexOf(".");
							if (idxLastExtension > 0 && idxLastExtension < title.length()) {
								title = title.substring(0, idxLastExtension);
							}
						}
					}

					// When the path has a dot after its last slash with at least one character
					// between them, the title becomes the file's base name, overriding the column
					// value. Example: /music/a/song.mp3 has its last slash at 8 and its dot at 13,
					// so the title is song, while /music/.mp3 keeps the column title.
					if (idxExtension >= 0 && idxSplit >= 0
							&& idxSplit < idxExtension - 1) {
						title = audioInfo.mPath
								.substring(idxSplit + 1, idxExtension);
					}
					audioInfo.setTitle(title);
					if(artistColu > 0){
						final String artist = c.getString(artistColu);
						if(StringUtils.isNotBlank(artist) && !artist.toLowerCase().equalsIgnoreCase("<unknown>") ){
							audioInfo.mSinger = artist;
						}
					}

					if (title == null || "".equalsIgnoreCase(title.trim())) {
						continue;
					}

					audioInfo.setName(title, true);

					audioFile = new File(audioInfo.mPath);
					if (!audioFile.exists())
						continue;

					FileInputStream fis;
					try {
						fis = new FileInputStream(audioFile);
						// Only the first eight bytes are read and compared with fixed signatures.
						// With no match, a path ending in mp3 still gets format 1 and anything
						// else gets 0.
						byte[] buffer = new byte[8];
						fis.read(buffer);
						if (buffer[0] == 0x49 && buffer[1] == 0x44
								&& buffer[2] == 0x33) {// ID3
							audioInfo.mAudioFormat = 1; // MP3
						} else if (buffer[0] == 0x000 && buffer[1] == 0x000
								&& buffer[2] == 0x000 && buffer[3] == 0x020
								&& buffer[4] == 0x066 && buffer[5] == 0x074
								&& buffer[6] == 0x079 && buffer[7] == 0x070) {// MP4
							audioInfo.mAudioFormat = 4; // AAC
						} else if (buffer[0] == -1 && (buffer[1] >> 4) == -1
								&& (buffer[1] & 0x6) == 0) {// AAC_ADST
							audioInfo.mAudioFormat = 3; // AAC_ADST
						} else if (audioInfo.mPath.toLowerCase().endsWith("mp3")) {
							audioInfo.mAudioFormat = 1; // MP3
						} else {
							audioInfo.mAudioFormat = 0; // 未知格式
						}
						fis.close();
					} catch (Exception e) {
						// 读取文件头失败时忽略
					}

					// If reading the header threw, mAudioFormat keeps whatever AudioInfo gave it.
					// Format 0 entries are listed only when startScan was asked to include unknown
					// formats.
					try {
						if (audioInfo.mAudioFormat != 0) {
							localAudios.add(audioInfo);
						} else if(includeUnknownFormat) {
							localAudios.add(audioInfo);
						}
					} catch (Exception e) {
						// 添加失败时结束扫描
						return;
					}
				}
			}
			c.close();
			c = null;

			if (!cancelled && listener != null)
				listener.onLoadLocalAudioComplete(localAudios);
			
		}catch (Exception e){
			// 扫描出错时直接结束
		} finally {
			scanTimer.printElapsed("扫描耗时：");
			// Cleared on every exit path, including the early returns, so a later startScan can
			// begin.
			scanning = false;
		}
	}
}
