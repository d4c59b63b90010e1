/*
 * Reads raw PCM audio from its file list without processing, starting at a position set in
 * milliseconds. setSeekMs turns the time into a byte offset. The first read after construction or
 * close skips to that offset and clears it; later reads return file data chunk by chunk, moving to
 * the next listed file when one ends. The constructor checks that the first given path exists and
 * stores the rate, channels and bit depth as given.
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
 * PCM格式音频文件
 */
public final class PcmFileItem extends PcmItem
{
    private List<String> filePaths = new ArrayList<String>();
    private AudioFormat  format    = new AudioFormat();
    
    private int          fileIndex = 0;
    private long         totalLength = 0;
    
    private RandomAccessFile currentFile;
    
    private int          seekMs;
    private long         seekOffset;
    
    private int sourceId = 1;
    
    public PcmFileItem(String[] filePaths, int sampleRate, int channels, int bitDepth)
    {
        this.totalLength = 0;
        for (int i = 0; i <= 0; i++)
        {
            String filePath = filePaths[i];
            File file = new File(filePath);
            if (!file.exists())
            {
                throw new IllegalArgumentException("文件：" + filePath + "不存在");
            }
            totalLength += file.length();
            this.filePaths.add(filePath);
        }
        
        this.format.sampleRate = sampleRate;
        this.format.channels = channels;
        this.format.bitDepth = bitDepth;
    }

    /**
     * Computes the byte offset as bits per second × ms / 8000. For 16-bit 16000 Hz mono audio and
     * 500 ms: 256000 × 500 / 8000 = 16000 bytes. The long cast keeps the product from overflowing
     * int.
     */
    public void setSeekMs(int seekMs)
    {
        this.seekMs = seekMs;
        int totalBits = format.bitDepth * format.sampleRate * format.channels;
        this.seekOffset = ((long)totalBits * seekMs)/8000;
    }
    
    @Override
    public int getType()
    {
        return seekMs;
    }
    
    @Override
    public AudioFormat getAudioFormat()
    {
        return format;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException
    {
        
        if (currentFile == null)
        {
            fileIndex = 0;
            
            // The walk stops at the last file even when the offset lies beyond it. skipBytes then
            // stops at end of file, and the next read returns end of stream.
            while (seekOffset > 0)
            {
                String filePath = filePaths.get(fileIndex);
                File file = new File(filePath);
                
                int fileLength = (int) file.length();
                if (seekOffset < fileLength || fileIndex == filePaths.size() - 1)
                {
                    break;
                }
                else
                {
                    seekOffset = seekOffset - fileLength;
                    fileIndex++;
                }
            }
            
            int filePos = (int) seekOffset;
            if (format.bitDepth == 16) // 16位采样时位置须为偶数
            {
                // An odd offset such as 1001 becomes 1002.
                if (filePos % 2 != 0)
                {
                    filePos += 1;
                }
            }
            // Clearing the offset means a read after close starts from the beginning unless
            // setSeekMs is called again.
            seekOffset = 0;
            
            String filePath = filePaths.get(fileIndex);
            currentFile = new RandomAccessFile(filePath, "r");
            currentFile.skipBytes(filePos);
        }
        
        int read = 0;
        while (true)
        {
            read = currentFile.read(buffer);
            if (read > 0)
            {
                return read;
            }
            
            // 读完了 试试下一个文件
            fileIndex++;
            // At the end of the last file, that file stays open and -1 is returned.
            if (fileIndex >= filePaths.size())
            {
                break;
            }
            currentFile.close();
            
            String filePath = filePaths.get(fileIndex);
            currentFile = new RandomAccessFile(filePath, "r");
        }
        
        return -1;
    }
    
    /**
     * Resets reading so the next read opens the first file again and applies any pending seek.
     */
    @Override
    public void close() throws IOException
    {
        fileIndex = 0;
        if (currentFile != null)
        {
            currentFile.close();
            currentFile = null;
        }
    }
    
    @Override
    public int getSize()
    {
        return (int) totalLength;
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
        // Items of another type never compare as the same; PCM file items compare by file paths.
        if (!(item instanceof PcmFileItem))
        {
            return false;
        }
        return this.filePaths.equals(((PcmFileItem) item).filePaths);
    }
    
    @Override
    public boolean isStreaming()
    {
        return false;
    }
    
    @Override
    public boolean isLocal()
    {
        return true;
    }
}
