/*
 * Copies a file into the ring directory under a name built from a base name and a suffix, without
 * touching the audio data. The constructor fixes the first candidate path and makes sure the
 * directory exists; run() then picks a free name and copies with a single FileChannel transfer,
 * reporting completion or an error to the listener.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 文件拷贝任务，只执行文件的IO操作，不执行音频相关操作。
 * 
 */
public final class FileCopyTask extends FileTask {

	private String baseName;
	private String suffix;

	public FileCopyTask(String srcPath, String baseName, String suffix, TaskListener listener) {
		super(srcPath, null, listener);

		this.baseName = baseName;
		this.suffix = suffix;

		String mRingFolder = StoragePaths.getInstance().getRingDir();
		StoragePaths.ensureDir(mRingFolder);
		targetPath = mRingFolder + baseName + suffix;
		taskType = TASK_COPY_FILE;
	}

	@Override
	public void run() {
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel in = null, out = null;
		File src, newFile;

		try {
			if (StringUtils.isBlank(this.sourcePath) || StringUtils.isBlank(this.targetPath)) {
				reportError(EXCEP_GENERAL);
				return;
			}

			newFile = new File(targetPath);
			int iInc = 1;
			// A candidate is taken when it is not a directory and is either missing or empty;
			// otherwise a counter is appended, so the names tried are baseName + suffix, then
			// baseName_1 + suffix, baseName_2 + suffix and so on.
			while (newFile.isDirectory() || (newFile.exists() && newFile.length() > 0)) {
				targetPath = StoragePaths.getInstance().getRingDir() + baseName + "_" + iInc + suffix;
				newFile = new File(targetPath);
				iInc++;
			}

			src = new File(sourcePath);
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(newFile);
			in = inStream.getChannel();
			out = outStream.getChannel();
			
			// One transferTo call over the whole source size does the copy, and a failure surfaces
			// as the IOException handled below.
			in.transferTo(0, in.size(), out);

			//successful notify to the listener
			reportComplete();

		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage()))
				reportError(EXCEP_LOW_SPACE);
			else
				reportError(EXCEP_GENERAL);
			e.printStackTrace();
		} finally {
			FileUtils2.closeQuietly(inStream);
			FileUtils2.closeQuietly(outStream);
			FileUtils2.closeQuietly(in);
			FileUtils2.closeQuietly(out);
		}
	}
}
