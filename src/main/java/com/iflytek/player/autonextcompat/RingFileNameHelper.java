/*
 * Builds the full storage path for a ring file from the item's title and singer.
 */
package com.iflytek.player.autonextcompat;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.StringUtils;

public final class RingFileNameHelper
{
    public static String buildRingFileName(RingResItem item, String relativeFileName)
    {
        String mRingFileName = null;
        if(item==null){
            return null;
        }
        String songName = item.getTitle();
        String singerName = item.mSinger;
        // A name is built when either the title or the singer is non-blank. For example, "A*B" and
        // "C" become "AxB_<app name>_C", which is then passed through FileNameHelper.format and
        // given the suffix taken from relativeFileName.
        if (!StringUtils.isBlank(songName) || !StringUtils.isBlank(singerName))
        {
            // 歌名或歌手有*号时替换成x号
            if (StringUtils.isNotBlank(songName))
                songName = songName.replaceAll("[*]", "x");
            if (StringUtils.isNotBlank(singerName))
                singerName = singerName.replaceAll("[*]", "x");

            mRingFileName = songName + "_" + MyApplication.getInstance().getString(R.string.app_name)+ "_" + singerName;
            mRingFileName = FileNameHelper.format(mRingFileName);
            mRingFileName = mRingFileName + FileSuffixUtils.getSuffix(relativeFileName);
        }
        // Still null only when the title and the singer are both blank.
        if (mRingFileName == null)
        {
            return null;
        }
        
        // Prefixed with the ring directory from StoragePaths.
        mRingFileName = StoragePaths.getInstance().getRingDir() + mRingFileName;
        return mRingFileName;
    }
}
