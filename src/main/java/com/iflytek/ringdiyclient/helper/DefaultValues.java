/*
 * Singleton holding the default ring text and the current anchor. The anchor is kept in memory and
 * also written with Java serialization to a file in the app's private files directory. init reads
 * the text from resources and loads the saved anchor, and setAnchorItem updates memory and the
 * file together. Before init there is no file, so setAnchorItem keeps the anchor in memory only.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.ringdiyclient.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 制作时的缺省值：当前主播（保存在应用私有目录）与缺省的铃音文字
 */
public class DefaultValues {

	private static final String ANCHOR_FILE = "default_anchor.dat";

	private static DefaultValues mInstance;

	private File mAnchorFile;
	private AnchorItem mAnchorItem;
	private String mDefaultRingContent;

	private DefaultValues() {
	}

	public static synchronized DefaultValues getInstance() {
		if (mInstance == null) {
			mInstance = new DefaultValues();
		}
		return mInstance;
	}

	public void init(Context context) {
		mDefaultRingContent = context.getString(R.string.old_default_ring_content);
		mAnchorFile = new File(context.getFilesDir(), ANCHOR_FILE);
		mAnchorItem = loadAnchor();
	}

	public AnchorItem getAnchorItem() {
		return mAnchorItem;
	}

	public void setAnchorItem(AnchorItem item) {
		mAnchorItem = item;
		saveAnchor(item);
	}

	public String getDefaultRingContent() {
		return mDefaultRingContent;
	}

	/**
	 * A missing file, an unreadable file, or a file holding something other than an AnchorItem all
	 * yield null, as if no anchor had been chosen.
	 */
	private AnchorItem loadAnchor() {
		if (mAnchorFile == null || !mAnchorFile.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(mAnchorFile);
			in = new ObjectInputStream(fileIn);
			Object o = in.readObject();
			return o instanceof AnchorItem ? (AnchorItem) o : null;
		} catch (Exception e) {
			return null;
		} finally {
			// Closing the ObjectInputStream also closes the file stream. The file stream is closed
			// on its own only when the ObjectInputStream could not be created.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			} else if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	private void saveAnchor(AnchorItem item) {
		if (mAnchorFile == null) {
			return;
		}
		// A null anchor deletes the file, so the next load also returns null.
		if (item == null) {
			mAnchorFile.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(mAnchorFile));
			out.writeObject(item);
		} catch (IOException e) {
			// Write errors are only logged; the in-memory anchor has already been set.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
