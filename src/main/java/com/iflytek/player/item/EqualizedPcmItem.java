/*
 * Reads raw PCM audio from its file list for playback, passing each chunk through a native
 * equalizer instance and an optional fade-in and fade-out before returning it. The constructor
 * checks that the first given path exists, records its length and creates the equalizer handle,
 * which stays allocated until release is called. Seeking works through seekPosition: read opens a
 * file only when none is open, skips that many bytes and resets the field to 0. close drops the
 * open file, so the next read seeks again. bytesPlayed and the fade fields carry progress from one
 * read to the next.
 */
package com.iflytek.player.item;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * PCM格式音频文件
 */
public final class EqualizedPcmItem extends PcmItem
{
    /**
     * Read in order as one stream; read moves on to the next path when one ends.
     */
    private List<String> filePaths = new ArrayList<String>();
    public AudioFormat   format    = new AudioFormat();
    
    private int          fileIndex = 0;
    private long         fileLength = 0;
    
    private RandomAccessFile currentFile;
    
    /**
     * Used as the stream length when placing the fade-out at the end; the constructor sets it from
     * fileLength.
     */
    public long            totalLength;
    
    public int type;
    
    /** 独立均衡器句柄*/
    private long eqHandle=-1;
   
    private long fadeInLength ;
    /**
     * Bytes of fade-in already applied, between 0 and fadeInLength; setFadeIn resets it.
     */
    private long fadeInDone = 0;
    private long fadeOutLength;
    /**
     * Byte offset where the fade-out begins. read recomputes it when it opens the file, and
     * applyFadeOut advances it as faded bytes pass.
     */
    private long fadeOutStart;
    
    /** 已经读取的数据长度*/
    public long bytesPlayed=0;
    /**
     * Byte offset to start from on the next open; read consumes it and sets it back to 0.
     */
    public long seekPosition;
    
    /** 淡入时长，毫秒*/
    private int fadeInMs = 0;
 
    private int fadeOutMs = 0;

    
    /** 音效预设*/
    public int eqPreset=1;
    
    private int sourceId = 1;
    
    /**
     * The bit depth is fixed at 16 whatever the source, and the equalizer instance is created with
     * the given rate and channels.
     */
    public EqualizedPcmItem(String[] filePaths, int sampleRate, int channels)
    {
        this.fileLength = 0;
        for (int i = 0; i <= 0; i++)
        {
            String filePath = filePaths[i];
            File file = new File(filePath);
            if (!file.exists())
            {
                throw new IllegalArgumentException("文件：" + filePath + "不存在");
            }
            fileLength += file.length();
            this.filePaths.add(filePath);
        }
        
        this.format.sampleRate = sampleRate;
        this.format.channels = channels;
        this.format.bitDepth = 16;
        
        totalLength=fileLength;
        bytesPlayed=0;
        
        Equalizer.init();
        eqHandle=Equalizer.EqCreateInst(format.sampleRate, format.channels);
    }

    public void setFadeIn(int fadeMs)
    {
        fadeInMs = fadeMs;
        if (fadeInMs > 0)
        {
        	// Converts milliseconds to bytes as ms × bits × rate × channels / 8000. For 100 ms of
        	// 16-bit 44100 Hz stereo audio: 100 × 16 × 44100 × 2 / 8000 = 17640 bytes. The long
        	// cast keeps the product from overflowing int.
        	fadeInLength = ((long)fadeInMs * format.bitDepth * format.sampleRate * format.channels)/8000l;
        }
        else
        {
            fadeInLength = 0;
        }
        fadeInDone = 0;
    }
    
    public void setFadeOut(int fadeMs)
    {
        fadeOutMs = fadeMs;
        if (fadeOutMs > 0)
        {
        	fadeOutLength = ((long)fadeOutMs * format.bitDepth * format.sampleRate * format.channels)/8000l;

        	// When the fade-out is longer than the audio, fadeOutStart keeps its previous value
        	// here; read sets it to 0 in that case when it opens the file.
        	if (totalLength >= fadeOutLength)
            {
            	fadeOutStart = totalLength - fadeOutLength;
            }
        }
        else
        {
        	fadeOutLength = 0;
        }
    }
    
    @Override
    public int getType()
    {
        return type;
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
            // Progress restarts from the seek point, which keeps the fade-out position in step
            // with where reading starts.
            bytesPlayed = seekPosition;
            fadeOutStart = totalLength >= fadeOutLength ? totalLength - fadeOutLength : 0;
            
            // Walks the seek offset across files. With files of 4000 and 6000 bytes and a
            // seekPosition of 5000, the first file is passed over and reading starts 1000 bytes
            // into the second.
            while (seekPosition > 0 && fileIndex < filePaths.size())
            {
                String filePath = filePaths.get(fileIndex);
                File file = new File(filePath);
                
                int fileLength = (int) file.length();
                if (seekPosition < fileLength)
                {
                    break;
                }
                else
                {
                    seekPosition = seekPosition - fileLength;
                    fileIndex++;
                }
            }
            
            // A seek at or past the end returns end of stream at once and clears the seek.
            if (fileIndex >= filePaths.size())
            {
                seekPosition = 0;
                return -1;
            }
            
            int filePos = (int) seekPosition;
            if (format.bitDepth == 16) // 16位采样时位置须为偶数
            {
                // An odd offset such as 1001 becomes 1002.
                if (filePos % 2 != 0)
                {
                    filePos += 1;
                }
            }
            seekPosition = 0;
            
            String filePath = filePaths.get(fileIndex);
            currentFile = new RandomAccessFile(filePath, "r");
            // 跳过这么多个字节
            currentFile.skipBytes(filePos);
        }
        
        int read = 0;
        while (true)
        {
            read = currentFile.read(buffer);
            if (read > 0)
            {
            	// The equalizer runs only while a handle is held, so after release, reads pass the
            	// audio through without equalizing.
            	if(eqHandle>0){
            		EqualizerProcessor.process(eqHandle, buffer,eqPreset);
            	}
            	
            	// Fade-in runs before fade-out on the same chunk, and both act on the equalized
            	// data.
            	applyFadeIn(buffer,read);
            	applyFadeOut(buffer,read);
            	
                return read;
            }
            
            // 读完了 试试下一个文件
            fileIndex++;
            // Past the last file, the current file is left open and -1 is returned; close resets
            // the item for a fresh open.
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
	 * Adds the chunk to bytesPlayed. Once that count reaches fadeOutStart, it applies the fade
	 * with mode 2 (applyFadeIn uses 1) and moves fadeOutStart forward by the bytes now past it.
	 */
	private void applyFadeOut(byte[] buffer,int length) {
		if (buffer != null && buffer.length > 0) {
			// 追加淡出
			if (fadeOutLength > 0) {
				bytesPlayed+=length;
				if(bytesPlayed>=fadeOutStart){
					int fadeOutBytesDone= (int) (bytesPlayed-fadeOutStart) ;
					
					FadeInAndFadeOut.fadeProcess(buffer, (int)(totalLength - fadeOutStart),(int)fadeOutLength, 2, format.channels);
					fadeOutStart+=fadeOutBytesDone;
				}
			
			}
		}
	}
    
    /**
     * Does not free the equalizer handle; release does.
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
        return (int) fileLength;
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
        // Items of another type never compare as the same; equalized items compare by file paths.
        if (!(item instanceof EqualizedPcmItem))
        {
            return false;
        }
        return this.filePaths.equals(((EqualizedPcmItem) item).filePaths);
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

	/**
	 * Counts how many bytes of this chunk still fall inside the fade-in window, and passes the
	 * bytes already faded as the fade offset. With a fadeInLength of 17640, a fadeInDone of 16384
	 * and a 4096-byte read, fadeInCount is 1256 and fadeInDone reaches 17640. Later chunks are
	 * then left alone.
	 */
	private byte[] applyFadeIn(byte[] buffer,int length) {
		if (buffer != null && buffer.length > 0) {
			// 如果设置了淡入效果
			if (fadeInLength > 0 && fadeInDone < fadeInLength) {
				int fadeInCount = 0;
				for (fadeInCount = 0; fadeInCount < length && fadeInDone + fadeInCount < fadeInLength; fadeInCount++);
				FadeInAndFadeOut.fadeProcess(buffer, (int) fadeInDone, (int) fadeInLength, 1, format.channels);
				fadeInDone += fadeInCount;
			}
		} else {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Frees the native equalizer instance; the handle is set to -1 so repeated calls and later
	 * reads skip it.
	 */
	public void release() {
		if(eqHandle>0){
			Equalizer.EqDestInst(eqHandle);
			eqHandle=-1;
		}
		
	}
}
