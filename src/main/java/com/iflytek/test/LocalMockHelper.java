/*
 * Loads text mock data from a localMock folder under the storage root: a name maps to name.txt
 * there, which is read whole, decoded as UTF-8, logged and returned, with null when the file is
 * absent, empty or unreadable.
 */
package com.iflytek.test;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class LocalMockHelper {
	
    private static final String MOCK_DIR;

    static {
        // The StoragePaths singleton is obtained before its root directory is read to build
        // MOCK_DIR.
        StoragePaths.getInstance();
        MOCK_DIR = StoragePaths.getRootDir() + File.separator + "localMock";
    }

	public static String readLocalMock(String fileName) {
		
		File file = new File(MOCK_DIR, fileName + ".txt");
		// Missing and zero-length files both yield null, so callers cannot tell them apart.
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while ((len = fis.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
				baos.flush();
			}
			String result = baos.toString("utf-8");
			baos.close();
			fis.close();
			LogUtils.log("LocalMockHelper", "result:" + result);
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
