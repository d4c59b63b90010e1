/*
 * Uploads a list of files as one continuous byte stream cut into 200 KiB blocks, one UploadRequest
 * call per block. start checks the files, totals their sizes, derives the block count and sends
 * block 0. Each successful result callback stores the server's path, advances blockIndex and sends
 * the next block; the result after the last block goes to the listener. MultiFileInputStream maps
 * each block's byte range onto the files it spans. Block position, sizes and progress are instance
 * state that start resets.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.SessionIdUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class MultiFileUploader implements UploadRequest.UploadCallback {
	private Context context;
	List<String> filePaths = new ArrayList<String>();
	private int blockIndex = 0;
	private int blockCount;
	
	long totalSize;
	long fileSizes[];
	int blockSize = 200 * 1024;
	
	private String uploadUrl;
	
	public interface UploadListener {
		public void onUploadProgress(long uploadedBytes, long totalBytes);
		public void onUploadComplete(UploadScriptResult result);
		public void onUploadV5Complete(UploadScriptResultV5 result);
		public void onUploadError(int errorCode);
	}
	
	private UploadRequest uploadHelper;
	
	public UploadListener listener;
	
	public MultiFileUploader() {
		uploadHelper = new UploadRequest();
		uploadHelper.setUploadCallback(this);
	}
	
	/**
	 * A null helper is ignored; a new one is registered to report back to this uploader.
	 */
	public final void setUploadHelper(UploadRequest uploadHelper) {
		if (uploadHelper != null) {
			this.uploadHelper = uploadHelper;
			this.uploadHelper.setUploadCallback(this);
		}
	}
	
	/**
	 * Only paths that exist now are added; start checks again.
	 */
	public final void addFile(final String fpath) {
		if (null != fpath) {
			File file = new File(fpath);
			if (file.exists()) {
				filePaths.add(fpath);
			}
		}
	}
	
	/**
	 * Fails if any file is missing or empty, or if no config is held (also told to the listener).
	 * Returns true once the first block is started, even if
	 * that start fails with an IOException, which is reported only through the listener.
	 */
	public final boolean start(final Context context) {
		boolean result = false;
		blockIndex = 0;
		blockCount = 0;
		this.context = context;
		uploadedBytes = 0;
		int fileCount = filePaths.size();
		if (fileCount > 0) {
			result = true;
			fileSizes = new long[fileCount];
			for (int i = 0, index = 0; i < fileCount; i++) {
				String fpath = filePaths.get(i);
				File file = new File(fpath);
				// An empty file list, or any file that has gone or is empty, makes start return
				// false before any request is sent, without calling the listener.
				if (!file.exists() || file.length() <= 0) {
					fileSizes = null;
					LogUtils.log("jdoe", "文件" + fpath + "不存在");
					result = false;
					break;
				} else {
					fileSizes[index++] = file.length();
				}
			}
		}
		if (!result) {
			return false;
		}
		computeBlockCount();
		try {
			if (!uploadNextBlock()) {
				if (listener != null) {
					listener.onUploadError(-100);
				}
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onUploadError(-100);
			}
		}
		return true;
	}
	
	public final void cancelUpload() {
		if (uploadHelper != null) {
			uploadHelper.cancel();
		}
	}
	
	private void computeBlockCount() {
		totalSize = 0;
		int fileCount = fileSizes.length;
		for (int i = 0; i < fileCount; i++) {
			totalSize += fileSizes[i];
		}
		
		// Ceiling division: files of 153600 and 307200 bytes total 460800, and (460800 + 204799) /
		// 204800 gives 3 blocks, the last holding 51200 bytes.
		blockCount = (int) ((totalSize + blockSize - 1) / blockSize);
	}
	
	private int uploadedBytes = 0;
	
	/**
	 * Reads exactly one block's bytes across the file list. mAvalable is the byte count between
	 * the block's start and end positions.
	 */
	private class MultiFileInputStream extends InputStream {
		//块的索引。
		private int mMyBlkIndex;
		//起始文件的索引。
		private int mStartIndex;
		//起始文件中的偏移。
		private int mStartOffset;
		//结束文件的索引。
		private int mEndIndex;
		//结束文件中的偏移。
		private int mEndOffset;
		//块中数据总大小。
		private int mAvalable = 0;
		//下一个数据将从哪个文件开始读取。
		private int mCurFile;
		
		//读取的数据量。
		private int mReadOffset;
		
		private FileInputStream mFileInputStream;
		
		/**
		 * Example with the files above, block 1: start 204800 lies past the first file, so it is
		 * file 1 at 51200, and end 409600 is file 1 at 256000, giving 204800 bytes. For block 2
		 * the end passes totalSize and is clamped to the end of the last file, giving 51200.
		 */
		public MultiFileInputStream(final int blkIndex) {
			mMyBlkIndex = blkIndex;
			int blkOffset = mMyBlkIndex * blockSize;
			mStartIndex = getFileIndex(blkOffset, true);
			mStartOffset = getFileOffset(blkOffset, true);
			blkOffset += blockSize;
			mEndIndex = getFileIndex(blkOffset, false);
			mEndOffset = getFileOffset(blkOffset, false);
			
			if (mStartIndex == mEndIndex) {
				mAvalable = mEndOffset - mStartOffset;
			} else {
				if (mStartIndex < mEndIndex) {
					mAvalable = (int) fileSizes[mStartIndex] - mStartOffset;
					for (int i = mStartIndex + 1; i < mEndIndex; i++) {
						mAvalable += (int) fileSizes[i];
					}
					mAvalable += mEndOffset;
				} else {
					mAvalable = -1;
				}
			}
			mCurFile = mStartIndex;
			mReadOffset = 0;
		}
		
		/**
		 * Start and end differ only at a file boundary. A start equal to a file's end moves to the
		 * next file at offset 0, while an end there stays in the earlier file at full length.
		 * Positions at or past totalSize map to the last file.
		 */
		public int getFileIndex(final int offset, boolean isStart) {
			if (offset >= totalSize) {
				return fileSizes.length - 1;
			}
			int i = 0;
			int myOffset = (int) fileSizes[0];
			while (true) {
				if (isStart) {
					if (myOffset <= offset) {
						if (++i >= fileSizes.length) {
							break;
						}
						myOffset += fileSizes[i];
					} else {
						break;
					}
				} else {
					if (myOffset < offset) {
						if (++i >= fileSizes.length) {
							break;
						}
						myOffset += fileSizes[i];
					} else {
						break;
					}
				}
			}
			
			return i;
		}
		
		/**
		 * Subtracts whole file sizes until the position falls inside a file, with the same
		 * boundary rule as getFileIndex, so index and offset agree.
		 */
		public int getFileOffset(final int offset, boolean isStart) {
			int rlt = offset;
			if (rlt >= totalSize) {
				rlt = (int) fileSizes[fileSizes.length - 1];
			} else {
				int index = 0;
				if (isStart) {
					while (rlt >= fileSizes[index]) {
						rlt -= fileSizes[index++];
					}
				} else {
					while (rlt > fileSizes[index]) {
						rlt -= fileSizes[index++];
					}
				}
			}
			return rlt;
		}

		@Override
		public int read() throws IOException {
			return 0;
		}
		
		/**
		 * The only read that returns block data. The first call opens the start file and skips to
		 * mStartOffset; later files open from their start. Each call returns bytes from one file
		 * at most, trimmed so the block total stays within mAvalable, and -1 once that is reached
		 * or the end file is used up.
		 */
		@Override
		public int read(byte[] buffer) throws IOException {
			
			if (mReadOffset >= mAvalable) {
				return -1;
			}
			
			int len = -1;
			
			if (null == mFileInputStream) {
				// 打开文件。
				if (mCurFile == mStartIndex) {
					LogUtils.log("rroe", "读取的文件索引" + mCurFile);
					mFileInputStream =
							new FileInputStream(filePaths.get(mCurFile));
					mFileInputStream.skip(mStartOffset);
				} else {
					LogUtils.log("jdoe", "出错了");
					return -2;
				}
			}
			
			
			while (true) {
				len = mFileInputStream.read(buffer);
				if (len > 0) {
					int retVal = len;
					if (mReadOffset + len > mAvalable) {
						retVal = mAvalable - mReadOffset;
						mReadOffset = mAvalable;
					} else {
						mReadOffset += retVal;
					}
					return retVal;
				} else {
					mFileInputStream.close();
					mCurFile++;
					if (mCurFile > mEndIndex) {
						break;
					}
					mFileInputStream =
							new FileInputStream(filePaths.get(mCurFile));
				}
			}
			
			return -1;
		}
		
		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			throw new IOException();
		}
		
		@Override
		public int available() throws IOException {
			return mAvalable;
		}
		
		@Override
		public void close() throws IOException {
			super.close();
			
			if (null != mFileInputStream) {
				mFileInputStream.close();
			}
		}
	}
	
	/**
	 * Fails without a config. Each block gets a fresh session id and carries blockIndex,
	 * blockCount and the path from the latest result, which is null before any result has arrived.
	 */
	private boolean uploadNextBlock() throws IOException {
		ConfigInfo config = SdkManager.getInstance().getConfigInfo();
		if (config == null) {
			return false;
		}
		MultiFileInputStream is = new MultiFileInputStream(blockIndex);
		uploadHelper.setInputStream(is);
		String sessionId = SessionIdUtils.newSessionId();
		String url = config.getBaseUrl();
		String appId = AppConfig.appId;
		String uid = config.getUid();
		uploadHelper.upload(this.context, url, sessionId, appId, uid, uploadUrl,
				blockIndex, blockCount);
		return true;
	}

	/**
	 * The argument is added to a running total that start resets; listeners get that total against
	 * totalSize.
	 */
	@Override
	public final void onProgress(long uploadedBytes) {
		this.uploadedBytes += uploadedBytes;
		if (null != listener) {
			listener.onUploadProgress(this.uploadedBytes, totalSize);
		}
	}

	@Override
	public final void notifyError(int errorCode) {
		if (null != listener) {
			listener.onUploadError(errorCode);
		}
	}
	
	/**
	 * A failed result stops the chain with -1; an empty path is only logged. With blockCount 3,
	 * results for blocks 0 and 1 send the next block, and the result for block 2 completes.
	 */
	@Override
	public final void onUploadResult(UploadScriptResult result) {
		if (!result.requestSuccess()) {
			notifyError(-1);
			return;
		}
		uploadUrl = result.getPath();
		if (null == uploadUrl || "".equalsIgnoreCase(uploadUrl.trim())) {
			LogUtils.log("rroe", "服务器返回的上传目录地址为空");
		}
		if (blockIndex >= blockCount - 1) {
			if (null != listener) {
				listener.onUploadComplete(result);
			}
		} else {
			blockIndex++;
			try {
				boolean readNext = uploadNextBlock();
				if (!readNext) {
					notifyError(-1);
				}
			} catch (IOException e) {
				e.printStackTrace();
				notifyError(-1);
			}
		}
	}

	/**
	 * Same chain as onUploadResult, but the path comes from mUrl and completion goes to
	 * onUploadV5Complete.
	 */
	@Override
    public final void onUploadResultV5(UploadScriptResultV5 result) {
    
	    if (!result.requestSuccess()) {
            notifyError(-1);
            return;
        }
        uploadUrl = result.mUrl;
        if (null == uploadUrl || "".equalsIgnoreCase(uploadUrl.trim())) {
            LogUtils.log("rroe", "服务器返回的上传目录地址为空");
        }
        if (blockIndex >= blockCount - 1) {
            if (null != listener) {
                listener.onUploadV5Complete(result);
            }
        } else {
            blockIndex++;
            try {
                boolean readNext = uploadNextBlock();
                if (!readNext) {
                    notifyError(-1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                notifyError(-1);
            }
        }
	
    }

}
