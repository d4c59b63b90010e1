/*
 * Extracts every entry of a zip archive into a target directory, creating that directory and any
 * parent folders as needed. Entries whose canonical path falls outside the target are skipped.
 * When isRewrite is false, any entry whose file or folder already exists is left untouched.
 */
package com.iflytek.callshow.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipUtil {

    /**
     * 解压缩文件
     * @param zipFilePath 压缩文件路径
     * @param outputDirectory 解压目录
     * @param isRewrite 是否覆盖原有文件
     * @throws IOException
     */
	public static void unZip(String zipFilePath, String outputDirectory, boolean isRewrite) throws IOException {
		File outFile;
		File outDir = new File(outputDirectory);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		FileInputStream fis = new FileInputStream(zipFilePath);
		ZipInputStream zipInputStream = new ZipInputStream(fis);
		try {
		ZipEntry entry = zipInputStream.getNextEntry();
		// One 1 MiB buffer is reused for every entry. A read on the zip stream returns -1 at the
		// end of the current entry, which ends the copy loop.
		byte[] buf = new byte[1024*1024];

		while (entry != null) {
			// 跳过解压后会落在目标目录之外的条目
			if (!isInsideDirectory(outDir, new File(outputDirectory + File.separator + entry.getName()))) {
				entry = zipInputStream.getNextEntry();
				continue;
			}
			if (entry.isDirectory()) {
				outFile = new File(outputDirectory + File.separator + entry.getName());
				if (isRewrite || !outFile.exists()) {
					outFile.mkdir();
				}
			} else {
				outFile = new File(outputDirectory + File.separator + entry.getName());
				if (isRewrite || !outFile.exists()) {
					createParentDir(outFile);
					outFile.createNewFile();
				} else {
					// Moving to the next entry without reading discards the rest of this entry's
					// data, so the existing file keeps its contents.
					entry = zipInputStream.getNextEntry();
					continue;
				}

                FileOutputStream outputStream = new FileOutputStream(outFile);
                try {
                int readLen = 0;
                while ((readLen = zipInputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, readLen);
                }
                } finally {
                    outputStream.close();
                }
            }

            entry = zipInputStream.getNextEntry();
        }
        } finally {
            zipInputStream.close();
        }
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // The trailing separator keeps a sibling such as "out2" from matching a target named
        // "out". Canonical paths resolve ".." segments before the prefix test.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 创建父目录(递归)
     * @param outFile 文件路径
     */
    private static void createParentDir(File outFile) {
        if (outFile.getParentFile() == null || outFile.getParentFile().exists()) {
            return;
        }

        outFile.getParentFile().mkdirs();
    }

}
