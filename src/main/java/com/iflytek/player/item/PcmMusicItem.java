/*
 * Describes one raw PCM file for the PCM player: callers set the path and format, then the player
 * pulls bytes with read until -1 and calls close. The file handle opens on the first read and
 * close drops it, so a read after close starts again at byte 0. The format setters write into the
 * single AudioFormat that getAudioFormat returns, so the inherited duration sees changes at once.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One raw PCM file (set by setPcmData) with the format its setters give; 16 kHz, mono, 16 bit
 * unless set otherwise.
 */
public class PcmMusicItem extends PcmItem
{
    /**
     * Starts at 16000 Hz, 1 channel, 16 bit; a 32000-byte file then gives 32000 bytes per second,
     * so getDurationMs returns 1000.
     */
    private final AudioFormat mFormat = new AudioFormat();
    private String mPath;
    private String mItemId;
    private boolean mSelected;
    private RandomAccessFile mFile;

    public void setPcmData(String path)
    {
        mPath = path;
    }

    public String getPcmData()
    {
        return mPath;
    }

    public void setSampleRate(int rate)
    {
        mFormat.sampleRate = rate;
    }

    public void setChannelCount(int channels)
    {
        mFormat.channels = channels;
    }

    public void setBitsPerSample(int bits)
    {
        mFormat.bitDepth = bits;
    }

    public void setItemID(String id)
    {
        mItemId = id;
    }

    public String getItemID()
    {
        return mItemId;
    }

    public void setSelected(boolean selected)
    {
        mSelected = selected;
    }

    public boolean isSelected()
    {
        return mSelected;
    }

    @Override
    public int getType()
    {
        // a plain PCM file: no start position, no processing
        return 0;
    }

    @Override
    public AudioFormat getAudioFormat()
    {
        return mFormat;
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        if (mPath == null)
        {
            return -1;
        }
        if (mFile == null)
        {
            mFile = new RandomAccessFile(mPath, "r");
        }
        int n = mFile.read(buffer);
        // A zero-length buffer reports -1 just like end of file.
        return n > 0 ? n : -1;
    }

    @Override
    public void close() throws IOException
    {
        if (mFile != null)
        {
            mFile.close();
            mFile = null;
        }
    }

    @Override
    public int getSize()
    {
        // Length is read from disk on each call and cast to int; a missing file gives 0.
        return mPath == null ? 0 : (int) new File(mPath).length();
    }

    @Override
    public PlayableItemType getItemType()
    {
        return PlayableItemType.Type_PCM;
    }

    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.TypePCM;
    }

    @Override
    public boolean isSameItem(PlayableItem item)
    {
        // Both the item id and the path must match, each compared null-safely.
        return item instanceof PcmMusicItem
                && (mItemId == null ? ((PcmMusicItem) item).mItemId == null : mItemId.equals(((PcmMusicItem) item).mItemId))
                && (mPath == null ? ((PcmMusicItem) item).mPath == null : mPath.equals(((PcmMusicItem) item).mPath));
    }

    @Override
    public boolean isLocal()
    {
        return true;
    }
}
