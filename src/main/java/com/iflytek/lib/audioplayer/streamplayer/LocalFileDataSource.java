/*
 * Streams a local file to listeners on a background thread, like a network stream. open() reports
 * the file length and an mp3 format, then starts a thread that reads dataSize-byte chunks and
 * pushes about one every 100 ms. close() stops the thread and releases the stream and buffer.
 */
package com.iflytek.lib.audioplayer.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalFileDataSource extends BaseDataSource implements Runnable {

    /**
     * volatile so the reader thread sees close() without delay.
     */
    public volatile boolean mIsClosed = false;

    public FileInputStream mFileStream = null;
    public byte[] mDataBuffer = null;

    public Thread mReadDataThread = null;

    @Override
    public void close() throws IOException {
        mIsClosed = true;
        if (null != mReadDataThread) {
            mReadDataThread.interrupt();
            mReadDataThread = null;
        }

        if (null != mFileStream) {
            // The field is cleared before closing so later calls skip it. The reader holds its own
            // reference, and a read after this close throws IOException, which ends the loop
            // without an end event.
            FileInputStream fileStream = mFileStream;
            mFileStream = null;
            fileStream.close();
        }
        mDataBuffer = null;
    }

    @Override
    public int open(String url, int dataSize, boolean bByte) throws FileNotFoundException {
        File localFile = new File(url);
        if (localFile.exists()) {
            mFileStream = new FileInputStream(localFile);
            mDataBuffer = new byte[dataSize];
            mIsClosed = false;

            notifyDataSourceLength(localFile.length());
            // The format is always reported as mp3, whatever the file holds.
            notifyFormat("mp3");

            mReadDataThread = new Thread(this);
            mReadDataThread.start();

            return 0;
        } else {
            notifyDataSourceError(-1);
            return -1;
        }
    }

    @Override
    public void run() {
        boolean bError = false;
        // Local copies keep the loop working after close() nulls the fields.
        FileInputStream fileStream = mFileStream;
        byte[] dataBuffer = mDataBuffer;
        while (!mIsClosed && !Thread.interrupted()) {
            try {
                int dataLen = fileStream.read(dataBuffer);
                if (dataLen == -1) {
                    break;
                }
                // The same buffer is reused for every chunk, so listeners must use or copy the
                // bytes before the next read.
                notifyStreamData(dataBuffer, dataLen);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                bError = true;
                break;
            }
        }
        // End is reported after a normal end of file and also after close(), but not after a read
        // error.
        if (!bError) {
            notifyDataSourceEnd();
        }
    }
}
