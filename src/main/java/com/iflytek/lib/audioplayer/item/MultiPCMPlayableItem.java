/*
 * Plays a sequence of raw PCM files as one continuous stream for the PCM player. The constructors
 * check that every file exists and sum their sizes. setStartMillis converts a start time into a
 * byte offset. On the first read, skipOffset walks the files to find the starting file and
 * position. read() then moves to the next file whenever the current one is exhausted. close() and
 * rewind() drop the open file so the next read starts over.
 */
package com.iflytek.lib.audioplayer.item;

import com.iflytek.lib.audioplayer.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class MultiPCMPlayableItem extends PCMItemBase {

	private List<String> mFiles;
	private RandomAccessFile mInputStream;
	private PcmProperties mProperties;
	private int mCurIndex;
	private long mDataLength;
	private int mStartMillis;
	/**
	 * Byte offset from setStartMillis. skipOffset zeroes it once it is used, so a read after
	 * rewind begins at the first file unless setStartMillis is called again.
	 */
	private long mStartOffset;
	private int mItemID;
	
	private int skipOffset() {
		mCurIndex = 0;
		
		// The loop never moves past the last file. Example: files of 30000 and 40000 bytes with
		// offset 48000 move to index 1 with 18000 left to skip.
		while (mStartOffset > 0 && mCurIndex < mFiles.size() - 1) {
			String file = mFiles.get(mCurIndex);
			File F = new File(file);
			int fileSize = (int) F.length();
			
			if (mStartOffset < fileSize) {
				break;
			}
			
			mStartOffset -= fileSize;
			mCurIndex++;
		}
		
		int skip = (int) mStartOffset;
		
		// 16比特的，2字节对齐
		if (mProperties.mBitsPerSample == 16 && (skip % 2) != 0) {
			skip++;
		}
		
		mStartOffset = 0;
		return skip;
	}
	
	public MultiPCMPlayableItem(int itemId, String[] files, int rate, int channel, int bits) {
		mFiles = new ArrayList<String>();
		mProperties = new PcmProperties();
		mCurIndex = 0;
		mDataLength = 0;
		
		mItemID = itemId;
		
		// Any missing file throws IllegalArgumentException with the path in the message. This
		// array version adds paths as it checks them, while the list version copies every path
		// before checking.
		for (String file : files) {
			File F = new File(file);
			
			if (F.exists() == false) {
				throw new IllegalArgumentException("\u6587\u4ef6\uff1a" + file + "\u4e0d\u5b58\u5728");
			}
			
			mDataLength += F.length();
			mFiles.add(file);
		}
		
		mProperties.mSampleRateInHz = rate;
		mProperties.mChannel = channel;
		mProperties.mBitsPerSample = bits;
	}
	
	public MultiPCMPlayableItem(int itemID, List<String> files, int rate, int channel, int bits) {
		mItemID = itemID;
		
		mFiles = new ArrayList<String>();
		mFiles.addAll(files);
		
		mProperties = new PcmProperties();
		mCurIndex = 0;
		mDataLength = 0;
		
		for (String file : files) {
			File F = new File(file);
			
			if (F.exists() == false) {
				throw new IllegalArgumentException("\u6587\u4ef6\uff1a" + file + "\u4e0d\u5b58\u5728");
			}
			
			mDataLength += F.length();
		}
		
		mProperties.mSampleRateInHz = rate;
		mProperties.mChannel = channel;
		mProperties.mBitsPerSample = bits;		
	}

	@Override
	public void close() throws IOException {
		rewind();
	}

	@Override
	public int getDataLength() {
		return (int) mDataLength;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_MultiPCM;
	}

	@Override
	public PcmProperties getPcmProperties() {
		return mProperties;
	}

	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypePCM;
	}

	@Override
	public int getStartMillis() {
		return mStartMillis;
	}

	@Override
	public boolean isDependonNetwork() {
		return false;
	}

	@Override
	public boolean isDependonSDCard() {
		return true;
	}

	@Override
	public boolean isTheSame(PlayableItem item) {
		// The caller must pass a MultiPCMPlayableItem, because the cast is unchecked. Identity is
		// the item id alone.
		MultiPCMPlayableItem other = (MultiPCMPlayableItem)item;
		return mItemID == other.mItemID;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A stream is opened lazily, after skipOffset has chosen the file and the bytes to skip.
		if (mInputStream == null) {
			int skip = skipOffset();
			String file = mFiles.get(mCurIndex);
			mInputStream = new RandomAccessFile(file, "r");
			mInputStream.skipBytes(skip);
		}
		
		int read = mInputStream.read(b, off, len);
		
		// An exhausted file is closed and the next one is read. Once the last file is done this
		// returns -1, with mCurIndex equal to the file count until rewind.
		while (read <= 0) {
			if (++mCurIndex >= mFiles.size()) {
				return -1;
			}
		
			mInputStream.close();
			
			String file = mFiles.get(mCurIndex);
			mInputStream = new RandomAccessFile(file, "r");
			read = mInputStream.read(b, off, len);
		}
		
		return read;
	}

	public void rewind() throws IOException {
		mCurIndex = 0;
		if (mInputStream != null) {
			mInputStream.close();
			mInputStream = null;
		}
	}

	public void setStartMillis(int millis) {
		mStartMillis = millis;
		// Bytes per second = bits*rate*channels/8. Example: 16-bit, 16000 Hz, mono, 1500 ms gives
		// 1500*256000/8000 = 48000 bytes.
		mStartOffset = (long)mStartMillis * (mProperties.mBitsPerSample * mProperties.mSampleRateInHz * mProperties.mChannel) / (8 * 1000);
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		if (mInputStream == null) {
			int skip = skipOffset();
			String file = mFiles.get(mCurIndex);
			mInputStream = new RandomAccessFile(file, "r");
			mInputStream.skipBytes(skip);
		}
		
		int read = mInputStream.read(b);
		
		while (read <= 0) {
			if (++mCurIndex >= mFiles.size()) {
				return -1;
			}
		
			mInputStream.close();
			
			String file = mFiles.get(mCurIndex);
			mInputStream = new RandomAccessFile(file, "r");
			read = mInputStream.read(b);
		}
		
		return read;
	}
}
