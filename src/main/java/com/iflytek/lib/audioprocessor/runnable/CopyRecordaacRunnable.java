/*
 * Copies a recorded file into a ring directory under a name built from the base directory, the
 * file name and the suffix. If that name is taken, a numbered variant is used instead. run checks
 * both paths, searches for a free name, and then fileChannelCopy moves the bytes through a single
 * channel transfer and reports completion or an error code. mOutPath is rewritten during that
 * search, so after run it holds the path that was actually used.
 */
package com.iflytek.lib.audioprocessor.runnable;

import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 复制录音文件
 *
 *
 */
public class CopyRecordaacRunnable extends AudioRunnable {
    private String mRingBaseDir;

    private String mFileName;

    private String mSufix;

    public CopyRecordaacRunnable(String ringBaseDir, String inPath, String fileName, String sufix, OnAudioRunListener listener) {
        super(inPath, null, listener);
        mFileName = fileName;
        mSufix = sufix;
        mRingBaseDir = ringBaseDir;
        // The parts are joined with no separator, so ringBaseDir must end with its own path
        // separator.
        mOutPath = mRingBaseDir + fileName + sufix;
        mType = 9;
    }

    private void fileChannelCopy(File s, File t) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            // Copies in.size() bytes starting at position 0 of the source into the target channel.
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
            notifyComplete();
        } catch (IOException e) {
            // Out-of-space errors map to -3 and all other I/O failures to -1.
            if("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(-3);
            }
            else {
                notifyError(-1);
            }
            e.printStackTrace();
        } finally {
            FileHelper.closeObjectSilent(fi);
            FileHelper.closeObjectSilent(fo);
            FileHelper.closeObjectSilent(in);
            FileHelper.closeObjectSilent(out);
        }
    }

    @Override
    public void run() {
        // A blank input or output path fails at once with -1 and touches no file.
        if (StringUtil.isEmptyOrWhiteBlack(mInPath)
                || StringUtil.isEmptyOrWhiteBlack(mOutPath)) {
            notifyError(-1);
            return;
        }
        File dstFile = new File(mOutPath);
        // For name rec and suffix .aac, if rec.aac exists and is not empty, the next names tried
        // are rec_1.aac, then rec_2.aac, and so on. An existing empty file is reused and
        // overwritten.
        int i = 1;
        while (dstFile.isDirectory() || (dstFile.exists() && dstFile.length() > 0)) {// 如果是文件夹，或者文件存在，文件大小不是0
            mOutPath = mRingBaseDir + mFileName + "_" + i + mSufix;
            dstFile = new File(mOutPath);
            i++;
        }
        File inFile = new File(mInPath);
        fileChannelCopy(inFile, dstFile);
    }

}
