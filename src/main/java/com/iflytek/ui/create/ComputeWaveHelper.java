/*
 * Scans a raw audio file on a background thread and builds a coarse waveform with one integer per
 * chunk of mFrameBytes bytes, the largest absolute value among the bytes sampled in that chunk.
 * computePcmWave starts the thread, and cancel sets a shared flag that is checked after each chunk
 * and suppresses the success callback. Listener callbacks run on that worker thread, not on the
 * caller's thread.
 */
package com.iflytek.ui.create;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ComputeWaveHelper
{
    private int mFrameBytes;// 每次从文件中读取的数据,赋值给-bit[]
    private int mChannelCount;
    private OnComputeWaveListener mListener;
    /**
     * Shared with the worker thread and reset to false when each run begins, so a cancel issued
     * before the thread starts has no effect.
     */
    private boolean mCancel = false;
    
    public ComputeWaveHelper(int frameBytes, int channelCount, OnComputeWaveListener listener)
    {
        mFrameBytes = frameBytes;
        mChannelCount = channelCount;
        mListener = listener;
    }
    
    public void cancel()
    {
        mCancel = true;
    }
    
    public void computePcmWave(final String filePath)
    {
        Thread mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mCancel = false;
                
                File file = new File(filePath);
                
                // If the file does not exist, the thread ends without calling either listener
                // method.
                if (file.exists())
                {
                    int fileSize = (int) file.length();
                    
                    int mParse = 0;// 记录已经解析的数据
                    
                    byte[] bite = new byte[mFrameBytes];
                    
                    FileInputStream fin = null;
                    
                    try
                    {
                        fin = new FileInputStream(file);
                        
                        // 存放解析结果
                        ArrayList<Integer> wavesList = new ArrayList<Integer>();
                        int index = 0;
                        
                        // 每次从文件中读取的数据,赋值给-bit[]
                        int size = mFrameBytes;
                        
                        while (mParse < fileSize)
                        {
                            // The last read is shortened to what is left: with fileSize 10000 and
                            // mFrameBytes 4096, the reads are 4096, 4096 and 1808 bytes, giving
                            // three list entries.
                            if ((mParse + size) > fileSize)
                            {
                                // 剩余数据不足一帧时，只读取剩余长度，使本次读取后结束
                                size = fileSize - mParse;
                            }
                            
                            int readSize = fin.read(bite, 0, size);
                            // End of stream or an empty read stops the scan early, and the partial
                            // list is still delivered.
                            if (readSize <= 0)
                            {
                                break;
                            }
                            
                            // Checks one byte every mChannelCount * 4 bytes, starting at index 1,
                            // so with 2 channels the stride is 8 and bytes 1, 9, 17 and so on are
                            // read. Bytes are signed, so each value lies between 0 and 128 after
                            // Math.abs, and tem stays 0 when readSize is 1.
                            int tem = 0;
                            
                            // 取该帧采样中的最大绝对值
                            for (int i = 1; i < readSize; i += mChannelCount * 4)
                            {
                                int temp = bite[i];
                                temp = Math.abs(temp);
                                
                                if (temp > tem)
                                {
                                    tem = temp;
                                }
                            }
                            
                            // index always equals the list size here, so this appends, and each
                            // entry stands for one chunk in file order.
                            wavesList.add(index, tem);
                            
                            index++;
                            
                            // 解析记录的长度加上一次读取的长度
                            mParse += readSize;
                            
                            // Cancel is checked only after a chunk is stored, so a chunk already
                            // being read still completes before the loop stops.
                            if (mCancel)
                            {
                                break;
                            }
                        }
                        
                        // A cancelled scan that ends without an exception reports nothing, neither
                        // success nor error.
                        if (mListener != null && !mCancel)
                        {
                            mListener.onComputeWaveSuccess(wavesList);
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        if (mListener != null)
                        {
                            mListener.onComputeWaveError();
                        }
                    }
                    catch (IOException e)
                    {
                        if (mListener != null)
                        {
                            mListener.onComputeWaveError();
                        }
                    }
                    finally
                    {
                        if (fin != null)
                        {
                            try
                            {
                                fin.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        
        mThread.start();
    }
    
    public interface OnComputeWaveListener
    {
        public void onComputeWaveSuccess(ArrayList<Integer> waveList);
        
        public void onComputeWaveError();
    }
    
}
