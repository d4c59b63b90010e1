/*
 * Reads a list of raw PCM files as one continuous stream. read opens each file in turn, returns
 * its bytes, moves to the next file at its end, and returns -1 after the last. getSize is the sum
 * of the file lengths taken at construction. setStartMillis turns a time into a byte offset that
 * read uses up across files. close rewinds to the first file.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Several raw PCM files played one after another as one item.
 */
public class MultiPCMPlayableItem extends PcmItem
{
    private final int mId;
    private final List<String> mFiles;
    private final AudioFormat mFormat = new AudioFormat();
    private long mTotal;
    private int mIndex;
    private RandomAccessFile mCurrent;
    /** Bytes still to skip from the start before the next read (set by setStartMillis, used once). */
    private long mSkip;

    public MultiPCMPlayableItem(int id, List<String> files, int sampleRate, int channels, int bitDepth)
    {
        mId = id;
        // The list is copied, so later changes by the caller do not affect playback; a null list
        // becomes empty and read returns -1 at once.
        mFiles = files == null ? new ArrayList<String>() : new ArrayList<String>(files);
        for (String f : mFiles)
        {
            // A missing file adds 0, since File.length returns 0 for a path that does not exist.
            mTotal += new File(f).length();
        }
        mFormat.sampleRate = sampleRate;
        mFormat.channels = channels;
        mFormat.bitDepth = bitDepth;
    }

    /** The next read from the start begins this many milliseconds in (whole sample frames). */
    public void setStartMillis(int millis)
    {
        // Bytes per frame: 2 channels of 16 bits give 4. For 1500 ms at 16000 Hz the skip is
        // 1500*16000*4/1000 = 96000, already a whole number of frames. The frame > 0 check
        // prevents a modulo by zero.
        int frame = mFormat.channels * mFormat.bitDepth / 8;
        mSkip = (long) millis * mFormat.sampleRate * frame / 1000;
        if (frame > 0)
        {
            mSkip -= mSkip % frame;
        }
    }

    public List<String> getFiles()
    {
        return mFiles;
    }

    @Override
    public int getType()
    {
        return mId;
    }

    @Override
    public AudioFormat getAudioFormat()
    {
        return mFormat;
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        while (mIndex < mFiles.size())
        {
            if (mCurrent == null)
            {
                mCurrent = new RandomAccessFile(mFiles.get(mIndex), "r");
                if (mSkip > 0)
                {
                    long length = mCurrent.length();
                    // A skip longer than this file moves on to the next one: skipping 96000 with a
                    // 64000-byte first file starts 32000 bytes into the second.
                    if (mSkip >= length)
                    {
                        mSkip -= length;
                        mCurrent.close();
                        mCurrent = null;
                        mIndex++;
                        continue;
                    }
                    mCurrent.seek(mSkip);
                    mSkip = 0;
                }
            }
            // Each call returns bytes from one file only; a result of 0 or -1 is treated as that
            // file's end.
            int n = mCurrent.read(buffer);
            if (n > 0)
            {
                return n;
            }
            mCurrent.close();
            mCurrent = null;
            mIndex++;
        }
        return -1;
    }

    @Override
    public void close() throws IOException
    {
        // Rewinds to the first file but leaves mSkip as it is, so a start offset applies to a
        // later pass only if setStartMillis is called again.
        mIndex = 0;
        if (mCurrent != null)
        {
            mCurrent.close();
            mCurrent = null;
        }
    }

    @Override
    public int getSize()
    {
        // Cast to int, so a total above Integer.MAX_VALUE bytes wraps around.
        return (int) mTotal;
    }

    @Override
    public PlayableItemType getItemType()
    {
        return PlayableItemType.Type_MultiPCM;
    }

    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.TypePCM;
    }

    @Override
    public boolean isSameItem(PlayableItem item)
    {
        // Equal only when the id matches and the same files appear in the same order.
        return item instanceof MultiPCMPlayableItem && ((MultiPCMPlayableItem) item).mId == mId
                && ((MultiPCMPlayableItem) item).mFiles.equals(mFiles);
    }

    @Override
    public boolean isLocal()
    {
        return true;
    }
}
