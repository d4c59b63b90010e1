package com.iflytek.lib.utility.system;

import com.iflytek.lib.basefunction.file.FolderMgr;

import java.io.File;

/**
 * Directories of the app's stored files.
 */
public class PathManager {

    private static final PathManager sInstance = new PathManager();

    public static PathManager getInstance() {
        return sInstance;
    }

    /**
     * The directory of one MV's pictures (no trailing separator), made when missing.
     */
    public String getMvPicDir(String mvId) {
        String dir = FolderMgr.getInstance().getMvphoneshowDir(mvId);
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        return dir;
    }
}
